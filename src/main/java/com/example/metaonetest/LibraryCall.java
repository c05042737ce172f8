/*
 * Test screen that drives a MetaoneModule from buttons. onCreate builds one module, initialises
 * its manager with this activity, and builds one UnityCallback that every handler passes along, so
 * each success or failure message is logged and shown as a toast. Initialising, token fetch, SDK
 * login, wallet opening, wallet refresh and NFT purchase each map to one button. The handlers
 * share the module and callback fields, which onCreate sets before any listener is attached.
 */
package com.example.metaonetest;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.metaonetest.api.response.SampleSSOLoginResponse;

public class LibraryCall extends AppCompatActivity {

    private String logTag="";
    MetaoneModule metaoneModule;
    Button initButton;
    Button tokenButton;
    Button walletButton;
    Button loginButton;
    Button getWalletButton;

    Button sendTxButton;
    private String tokenValue ="";
    private UnityCallback unityCallback;
    String lastResult="";
    public void logMessage(String message) {
        Log.d(logTag, message);
    }
    /**
     * Requests the wallet through the shared callback, then reads the balance on the same thread
     * straight after the request, without waiting for that callback; the balance is always logged
     * but toasted only when it is non-empty.
     */
    private void refreshWallet(){
        metaoneModule.GetOASWallet(unityCallback);
        String oasBalance   = metaoneModule.GetOASBalance();
        logMessage(oasBalance);
        if(oasBalance.length()>0){
            showToast(oasBalance);
        }
    }

    /**
     * Always logs; a toastFlag of 0 keeps the message in the log only, while any other value, such
     * as the 1 both callbacks pass, also shows it as a short toast.
     */
    public void logWithOptionalToast(String message, int toastFlag) {
        logMessage(message);
        if (toastFlag != 0) {
            showToast(message);
        }
    }
    private void showToast(String message){
        Toast.makeText(this, message, Toast.LENGTH_SHORT ).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_call);
        metaoneModule=new MetaoneModule();

        // Runs before any listener is attached, so every button handler acts on a module that has
        // already been given this activity.
        metaoneModule.InitManager(this,"");


        unityCallback=new UnityCallback() {
            @Override
            public void onSuccess(String message) {
                logWithOptionalToast(MetaoneModule.decodeString("") +message, 1);

            }

            @Override
            public void onFailure(String errorMessage) {
                logWithOptionalToast(MetaoneModule.decodeString("") +errorMessage, 1);

            }
        };


        initButton = findViewById(R.id.btnInit);
        initButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                metaoneModule.InitSDK(unityCallback);
            }
        });

        tokenButton = findViewById(R.id.btnToken);
        tokenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                metaoneModule.GetTokenTest(tokenValue,unityCallback);
            }
        });

        loginButton = findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code="";
                metaoneModule.SDKLogin(code,unityCallback);
            }
        });



        walletButton = findViewById(R.id.btnWallet);
        walletButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                metaoneModule.OpenWallet();
            }
        });

        getWalletButton=findViewById(R.id.btnGetWallet);
        getWalletButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshWallet();

            }
        });

        sendTxButton = findViewById(R.id.btnSendTx);
        sendTxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String productID ="";
                // The product ID is passed through SampleSSOLoginResponse.decodeXor first, and the
                // purchase result reaches the shared callback.
                metaoneModule.PurchaseNFT(SampleSSOLoginResponse.decodeXor(productID),unityCallback);
            }
        });




    }

}
