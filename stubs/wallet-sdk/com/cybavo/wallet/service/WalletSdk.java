// Stand-in for the outside wallet SDK (not served by any registry): only the members the SDK calls.
package com.cybavo.wallet.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.cybavo.wallet.service.api.Callback;
import com.cybavo.wallet.service.auth.BackupChallenge;
import com.cybavo.wallet.service.wallet.ApiHistoryItem;
import com.cybavo.wallet.service.wallet.Currency;
import com.cybavo.wallet.service.wallet.Wallet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps the configuration and, in memory, the accounts of the users signed up by id token. */
public final class WalletSdk {
    public static Configuration configuration;
    /** Accounts by the id token they signed up with; the signed-in one. */
    public static final Map<String, Account> accounts = new HashMap<>();
    public static Account signedIn;

    private WalletSdk() {}

    public static void init(Context context, Configuration configuration) {
        WalletSdk.configuration = configuration;
    }

    public static final class Configuration {
        public final String endpoint;
        public final String apiCode;

        public Configuration(String endpoint, String apiCode) {
            this.endpoint = endpoint;
            this.apiCode = apiCode;
        }
    }

    public static final class Account {
        public String pin;
        public BackupChallenge[] challenges;
        public final List<Wallet> wallets = new ArrayList<>();
        public final List<Currency> currencies = new ArrayList<>();
        public final List<ApiHistoryItem> history = new ArrayList<>();
    }

    /** The signed-in account, or null after reporting the error to the callback. */
    public static Account account(Callback<?> callback) {
        if (configuration == null) return fail(callback, 101, "Wallet SDK not initialised");
        if (signedIn == null) return fail(callback, 116, "Not signed in");
        return signedIn;
    }

    /** The signed-in account whose PIN is pinSecret, or null after reporting the error. */
    public static Account account(String pinSecret, Callback<?> callback) {
        Account account = account(callback);
        if (account == null) return null;
        if (account.pin == null) return fail(callback, 134, "PIN not set");
        if (!account.pin.equals(pinSecret)) return fail(callback, 135, "Incorrect PIN");
        return account;
    }

    /** Hands the result to the callback on the main thread, where the wallet SDK answers. */
    public static <T> void answer(Callback<T> callback, T result) {
        if (callback != null) onMain(() -> callback.onResult(result));
    }

    /** Reports "(code) message", the form the SDK parses wallet errors from, on the main thread. */
    public static <T> T fail(Callback<?> callback, int code, String message) {
        Throwable error = new Throwable("(" + code + ") " + message);
        if (callback != null) onMain(() -> callback.onError(error));
        return null;
    }

    private static void onMain(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
