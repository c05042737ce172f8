// Stand-in for the outside wallet SDK (not served by any registry): only the members the SDK calls.
package com.cybavo.wallet.service.auth;

import com.cybavo.wallet.service.WalletSdk;
import com.cybavo.wallet.service.WalletSdk.Account;
import com.cybavo.wallet.service.api.Callback;
import com.cybavo.wallet.service.auth.results.GetRestoreQuestionsResult;
import com.cybavo.wallet.service.auth.results.GetUserStateResult;
import com.cybavo.wallet.service.auth.results.RestorePinCodeResult;
import com.cybavo.wallet.service.auth.results.SetupBackupChallengeResult;
import com.cybavo.wallet.service.auth.results.SetupPinCodeResult;
import com.cybavo.wallet.service.auth.results.SignInResult;
import com.cybavo.wallet.service.auth.results.SignUpResult;
import com.cybavo.wallet.service.auth.results.ValidatePinCodeResult;
import com.cybavo.wallet.service.auth.results.VerifyRestoreQuestionsResult;

/** Sign-in, PIN and backup challenges of the accounts kept by WalletSdk; answers on the main thread, calls hold its lock. */
public final class Auth {
    private static final Auth INSTANCE = new Auth();

    public static Auth getInstance() {
        return INSTANCE;
    }

    public synchronized SignInState getSignInState() {
        return WalletSdk.signedIn != null ? SignInState.SIGNED_IN : SignInState.SIGNED_OUT;
    }

    public synchronized void signIn(String token, String identityProvider, Callback<SignInResult> callback) {
        if (WalletSdk.configuration == null) { WalletSdk.fail(callback, 101, "Wallet SDK not initialised"); return; }
        // The token is only matched as an exact key among the tokens given to signUp, and
        // identityProvider is ignored. Sign-in therefore needs the very string used at sign-up.
        // The real SDK sends the token to the wallet service, which checks it, and it keeps no
        // accounts in the app.
        Account account = WalletSdk.accounts.get(token);
        if (account == null) { WalletSdk.fail(callback, 157, "User not found"); return; }
        WalletSdk.signedIn = account;
        WalletSdk.answer(callback, new SignInResult());
    }

    public synchronized void signUp(String token, String identityProvider, Callback<SignUpResult> callback) {
        if (WalletSdk.configuration == null) { WalletSdk.fail(callback, 101, "Wallet SDK not initialised"); return; }
        if (token == null || token.isEmpty()) { WalletSdk.fail(callback, 102, "Invalid token"); return; }
        if (WalletSdk.accounts.containsKey(token)) { WalletSdk.fail(callback, 158, "User already exists"); return; }
        // The account lives only in the static map, so every user, PIN and wallet is lost when the
        // process ends.
        WalletSdk.accounts.put(token, new Account());
        WalletSdk.answer(callback, new SignUpResult());
    }

    public synchronized void signOut() {
        WalletSdk.signedIn = null;
    }

    public synchronized void getUserState(Callback<GetUserStateResult> callback) {
        Account account = WalletSdk.account(callback);
        if (account == null) return;
        GetUserStateResult result = new GetUserStateResult();
        result.userState = new UserState();
        result.userState.setPin = account.pin != null;
        result.userState.setSecurityQuestions = account.challenges != null;
        WalletSdk.answer(callback, result);
    }

    public synchronized void setupPinCode(String pinSecret, Callback<SetupPinCodeResult> callback) {
        Account account = WalletSdk.account(callback);
        if (account == null) return;
        if (account.pin != null) { WalletSdk.fail(callback, 136, "PIN already set"); return; }
        account.pin = pinSecret;
        WalletSdk.answer(callback, new SetupPinCodeResult());
    }

    public synchronized void validatePinCode(String pinSecret, Callback<ValidatePinCodeResult> callback) {
        if (WalletSdk.account(pinSecret, callback) != null) WalletSdk.answer(callback, new ValidatePinCodeResult());
    }

    public synchronized void setupBackupChallenge(String pinSecret, BackupChallenge c1, BackupChallenge c2, BackupChallenge c3,
                                     Callback<SetupBackupChallengeResult> callback) {
        Account account = WalletSdk.account(pinSecret, callback);
        if (account == null) return;
        account.challenges = new BackupChallenge[] {c1, c2, c3};
        WalletSdk.answer(callback, new SetupBackupChallengeResult());
    }

    public synchronized void getRestoreQuestions(Callback<GetRestoreQuestionsResult> callback) {
        Account account = WalletSdk.account(callback);
        if (account == null) return;
        if (account.challenges == null) { WalletSdk.fail(callback, 351, "Backup challenges not set"); return; }
        GetRestoreQuestionsResult result = new GetRestoreQuestionsResult();
        result.question1 = account.challenges[0].question;
        result.question2 = account.challenges[1].question;
        result.question3 = account.challenges[2].question;
        WalletSdk.answer(callback, result);
    }

    public synchronized void verifyRestoreQuestions(BackupChallenge c1, BackupChallenge c2, BackupChallenge c3,
                                       Callback<VerifyRestoreQuestionsResult> callback) {
        if (verified(c1, c2, c3, callback) != null) WalletSdk.answer(callback, new VerifyRestoreQuestionsResult());
    }

    public synchronized void restorePinCode(String pinSecret, BackupChallenge c1, BackupChallenge c2, BackupChallenge c3,
                               Callback<RestorePinCodeResult> callback) {
        Account account = verified(c1, c2, c3, callback);
        if (account == null) return;
        account.pin = pinSecret;
        WalletSdk.answer(callback, new RestorePinCodeResult());
    }

    /** The signed-in account when each answer matches its question, else null after reporting (352). */
    private static Account verified(BackupChallenge c1, BackupChallenge c2, BackupChallenge c3, Callback<?> callback) {
        Account account = WalletSdk.account(callback);
        if (account == null) return null;
        if (account.challenges == null) return WalletSdk.fail(callback, 351, "Backup challenges not set");
        BackupChallenge[] given = {c1, c2, c3};
        for (int i = 0; i < 3; i++) {
            BackupChallenge set = account.challenges[i];
            if (given[i] == null || !set.question.equals(given[i].question)
                    || !set.answer.trim().equalsIgnoreCase(given[i].answer == null ? "" : given[i].answer.trim())) {
                return WalletSdk.fail(callback, 352, "Incorrect backup answers");
            }
        }
        return account;
    }
}
