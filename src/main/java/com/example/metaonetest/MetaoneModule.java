/*
 * Exposes MetaOne SDK operations to a game engine, with each result sent back through a
 * UnityCallback. InitManager must run first, because it stores the Activity used for resource
 * lookups and creates the MetaOneSDKManager that the SDK calls need. Later calls share state
 * through two fields: GetTokenTest fills token for SDKLogin, and GetOASWallet fills oasWallet for
 * GetOASBalance and PurchaseNFT. SDK callbacks are adapted by report. Replies from ApiUtil arrive
 * on OkHttp's threads, so onMain posts them to the main looper before the engine or the SDK sees
 * them.
 */
package com.example.metaonetest;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.example.metaonetest.api.ApiUtil;
import com.example.metaonetest.api.response.SampleSSOLoginResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import ventures.aag.metaonesdk.managers.MetaOneSDKManager;
import ventures.aag.metaonesdk.models.ErrorResponse;
import ventures.aag.metaonesdk.models.M1EnqueueCallback;
import ventures.aag.metaonesdk.models.SDKConfig;
import ventures.aag.metaonesdk.models.Wallets;
import ventures.aag.metaonesdk.models.api.WalletsAPIModel;

/** The bridge a game engine calls: each call drives the SDK and reports to the engine's callback. */
public class MetaoneModule {
    private static final String TAG = "MetaoneModule";
    private Activity activity;
    private MetaOneSDKManager sdkManager;
    /**
     * Stays empty until GetTokenTest succeeds. SDKLogin sends it whenever the engine passes an
     * empty code.
     */
    private String token = "";
    /**
     * Null until GetOASWallet finds a wallet, and null again when a later lookup finds none. An
     * SDK error leaves the previous value in place, because the lookup lambda never runs.
     */
    private Wallets.UserWallet oasWallet;

    public static String decodeString(String input) {
        return SampleSSOLoginResponse.decodeXor(input);
    }

    public void InitManager(Activity activity, String name) {
        this.activity = activity;
        sdkManager = new MetaOneSDKManager(activity);
        Log.d(TAG, "manager for " + name);
    }

    public void InitSDK(UnityCallback callback) {
        // Each config value is read from a string resource by name at run time. A name missing
        // from the app's resources throws in string(), not at build time.
        SDKConfig config = new SDKConfig(string("sdk_realm"), string("sdk_environment"), string("sdk_config_url"),
                string("sdk_api_client_reference"), string("sdk_api_key_phrase"), string("sdk_version"));
        sdkManager.initialize(config, report(callback, "SDK initialized"));
    }

    public void GetTokenTest(String user, UnityCallback callback) {
        ApiUtil.getSampleToken(user, new ApiUtil.ResultListener<SampleSSOLoginResponse>() {
            @Override
            public void onResult(SampleSSOLoginResponse result) {
                // Stored on the HTTP callback thread, before the post, so a SDKLogin that runs
                // after the engine sees this success already has the token.
                token = result.getToken();
                // The engine callback is moved to the main thread because ApiUtil calls back on
                // OkHttp's background thread.
                onMain(() -> callback.onSuccess("token " + token));
            }

            @Override
            public void onError(String message) {
                onMain(() -> callback.onFailure(message));
            }
        });
    }

    /** Logs in with the code, or with the token GetTokenTest got when the code is empty. */
    public void SDKLogin(String code, UnityCallback callback) {
        // A null code throws here, before the SDK is reached.
        sdkManager.login(code.isEmpty() ? token : code, activity, report(callback, "logged in"));
    }

    public void OpenWallet() {
        // Any exception from openWallet is only logged, so the engine receives no failure for this
        // call.
        try {
            sdkManager.openWallet();
        } catch (Exception e) {
            Log.e(TAG, "openWallet: " + e.getMessage());
        }
    }

    public void GetOASWallet(UnityCallback callback) {
        sdkManager.getApiManager().getWallets(report(callback, (WalletsAPIModel.UserWalletsResponse response) -> {
            // Cleared before the scan so a wallet from an earlier lookup does not outlive a reply
            // without OAS. When several wallets have the symbol OAS, the last one in the list is
            // kept, since each match overwrites the field.
            oasWallet = null;
            for (Wallets.UserWallet wallet : response.getWallets())
                if ("OAS".equals(wallet.getCurrencySymbol())) oasWallet = wallet;
            if (oasWallet != null) callback.onSuccess("OAS wallet " + oasWallet.getAddress());
            else callback.onFailure("no OAS wallet");
        }));
    }

    /** The balance of the OAS wallet GetOASWallet found, or "" before it found one. */
    public String GetOASBalance() {
        return oasWallet == null ? "" : oasWallet.getBalance();
    }

    public void PurchaseNFT(String productId, UnityCallback callback) {
        // Fails at once, with no network call, when no OAS wallet has been found yet.
        if (oasWallet == null) {
            callback.onFailure("no OAS wallet");
            return;
        }
        // Copied to a local so the whole purchase uses the wallet that was current at the start,
        // even if GetOASWallet replaces the field while the request is in flight.
        Wallets.UserWallet wallet = oasWallet;
        ApiUtil.getPurchase(productId, wallet.getAddress(), new ApiUtil.ResultListener<JsonObject>() {
            @Override
            public void onResult(JsonObject purchase) {
                Map<String, Object> tx = new HashMap<>();
                tx.put("from", wallet.getAddress());
                // The server reply is expected to carry to, data, value and product. These keys
                // are read without presence checks.
                tx.put("to", purchase.get("to").getAsString());
                tx.put("data", purchase.get("data").getAsString());
                tx.put("value", purchase.get("value").getAsString());
                Map<String, Object> request = new HashMap<>();
                // The request id is the current time in milliseconds, written as a string.
                request.put("id", String.valueOf(System.currentTimeMillis()));
                request.put("jsonrpc", "2.0");
                request.put("name", "eth_sendTransaction");
                request.put("method", "eth_sendTransaction");
                request.put("object", tx);
                // The same metaone.localServer property that ApiUtil uses as its base address.
                request.put("url", System.getProperty("metaone.localServer"));
                onMain(() -> {
                    // Signing starts on the main thread. An exception thrown synchronously by
                    // signCustomTransaction reaches the engine as a failure, with the text "null"
                    // when the exception has no message.
                    try {
                        sdkManager.signCustomTransaction(wallet, new Gson().toJson(request), "Purchase " + purchase.get("product").getAsString(),
                                report(callback, "purchased " + purchase.get("product").getAsString()));
                    } catch (Exception e) {
                        callback.onFailure(String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onError(String message) {
                onMain(() -> callback.onFailure(message));
            }
        });
    }

    private M1EnqueueCallback<Boolean> report(UnityCallback callback, String success) {
        // The Boolean value is ignored, so a false result still reports the fixed success text.
        return report(callback, (Boolean done) -> callback.onSuccess(success));
    }

    /** Hands the result to onResult and any error to the engine's callback. */
    private <T> M1EnqueueCallback<T> report(UnityCallback callback, Consumer<T> onResult) {
        return new M1EnqueueCallback<T>() {
            @Override
            public void onSuccess(T response) {
                onResult.accept(response);
            }

            @Override
            public void onError(ErrorResponse errorBody) {
                // Both SDK failure kinds go to the engine's single onFailure. For an
                // ErrorResponse, only its error text is passed on.
                callback.onFailure(errorBody.getError());
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        };
    }

    private String string(String name) {
        // Looks up the resource by name in the app's own package, so activity must already be set
        // by InitManager.
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    private void onMain(Runnable action) {
        // Posts to the main looper in FIFO order, so actions posted from one thread run in the
        // order they were posted.
        new Handler(Looper.getMainLooper()).post(action);
    }
}
