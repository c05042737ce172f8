/*
 * Screen that signs in through the SDK as soon as it is created. onCreate reads an optional login
 * code from the launching intent, keeping an empty code when the extra is absent, then calls
 * performLogin. performLogin hands the code to the sdkManager inherited from BaseActivity and
 * reports each outcome through the log and, for errors, a toast.
 */
package com.example.metaonetest;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.example.metaonetest.api.ApiUtil;
import com.example.metaonetest.api.response.SampleSSOLoginResponse;

import ventures.aag.metaonesdk.models.ErrorResponse;
import ventures.aag.metaonesdk.models.M1EnqueueCallback;

public class LoginActivity extends BaseActivity {

    private String logTag="";
    private String loginCode="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The extra is read twice; the null check keeps loginCode at its initial value when the
        // intent lacks it.
        if(getIntent().getStringExtra(SampleSSOLoginResponse.decodeXor(""))!=null){
            loginCode=getIntent().getStringExtra(SampleSSOLoginResponse.decodeXor(""));
        }
        performLogin();
    }

    private void showToast(String message){
        Toast.makeText(this, message, Toast.LENGTH_SHORT ).show();
    }

    public void logMessage(String message) {
        Log.d(logTag, message);
    }

    public void logWithOptionalToast(String message, int toastFlag) {
        logMessage(message);
        if (toastFlag != 0) {
            showToast(message);
        }
    }

    private void performLogin(){
        try {
            // A true result logs and toasts a message, while false only logs; SDK errors and
            // failures are logged with their detail while the toast shows a fixed text, and an
            // exception thrown by the call itself is only logged.
            sdkManager.login(loginCode,this, new M1EnqueueCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean success) {

                    if (success){
                        logWithOptionalToast(SampleSSOLoginResponse.decodeXor(""),1);
                        return;
                    }
                    logMessage(ApiUtil.decodeString(""));
                }

                @Override
                public void onError(ErrorResponse errorResponse) {

                    String errorMessage = SampleSSOLoginResponse.decodeXor("")+errorResponse.getError();
                    logMessage(errorMessage);
                    showToast(ApiUtil.decodeString(""));
                }

                @Override
                public void onFailure(String errorMessage) {
                    errorMessage=SampleSSOLoginResponse.decodeXor("")+errorMessage;
                    logMessage(errorMessage);
                    showToast(ApiUtil.decodeString(""));

                }
            });
        }catch (Exception ex){
            logMessage(SampleSSOLoginResponse.decodeXor("")+ex.getMessage());
        }
    }
}
