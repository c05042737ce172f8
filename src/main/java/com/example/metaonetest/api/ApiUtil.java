package com.example.metaonetest.api;

import com.example.metaonetest.api.response.SampleSSOLoginResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The sample's HTTP client for its own server (the game's SSO provider and shop), at the address
 * that the metaone.localServer setting gives.
 */
public final class ApiUtil {
    public interface ResultListener<T> {
        void onResult(T result);

        void onError(String message);
    }

    private static final OkHttpClient client = new OkHttpClient();

    private ApiUtil() {}

    public static String decodeString(String input) {
        return SampleSSOLoginResponse.decodeXor(input);
    }

    /** An SSO token for the user (a new user when the name is empty). */
    public static void getSampleToken(String user, ResultListener<SampleSSOLoginResponse> listener) {
        get(url("sample/sso/token").addQueryParameter("user", user).build(), SampleSSOLoginResponse.class, listener);
    }

    /** The transaction (to, data, value) that buys the product for the buyer's address. */
    public static void getPurchase(String productId, String buyer, ResultListener<JsonObject> listener) {
        get(url("sample/purchase").addQueryParameter("product", productId).addQueryParameter("buyer", buyer).build(), JsonObject.class, listener);
    }

    private static HttpUrl.Builder url(String path) {
        return HttpUrl.get(System.getProperty("metaone.localServer")).newBuilder().addPathSegments(path);
    }

    private static <T> void get(HttpUrl url, Class<T> type, ResultListener<T> listener) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (response.isSuccessful()) listener.onResult(new Gson().fromJson(body, type));
                else listener.onError(body);
            }
        });
    }
}
