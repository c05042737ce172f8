/*
 * Checks the sample app end to end. The first test presses LibraryCall's buttons in the order the
 * SDK needs them: init, token, login, wallet setup with a PIN, wallet lookups, then a purchase
 * confirmed with the PIN. It asserts on the toasts and screens shown, then on the NFT recorded on
 * the server. The second test starts LoginActivity twice, first without a code and then with an
 * SSO token, and checks the session status after each start.
 */
package com.example.metaonetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import ventures.aag.metaonesdk.Sdk;
import ventures.aag.metaonesdk.models.SessionActivityStatus;
import ventures.aag.metaonesdk.services.StorageService;

@RunWith(RobolectricTestRunner.class)
public class SampleAppTest {
    private static String joined(List<String> shown) {
        return String.join("\n", shown);
    }

    @Test
    public void libraryCallButtonsDriveTheSdkThroughMetaoneModule() {
        AppDriver.Session app = new AppDriver.Session();
        // Each press returns the lines that the step showed, joined so that a substring check can
        // match any one of them.
        assertTrue(joined(app.press("Init")).contains("toast: SDK initialized"));
        assertTrue(joined(app.press("Token")).contains("toast: token sso-"));
        assertTrue(joined(app.press("Login")).contains("toast: logged in"));
        assertTrue(joined(app.press("Wallet")).contains("screen: ventures.aag.metaonesdk.activities.CreateSignatureActivity"));
        assertTrue(joined(app.press("Pin:135790")).contains("screen: ventures.aag.metaonesdk.activities.WalletActivity"));
        assertTrue(joined(app.press("GetWallet")).contains("toast: OAS wallet 0x"));
        assertTrue(joined(app.press("GetWallet")).contains("toast: 1")); // the balance of the found wallet
        assertTrue(joined(app.press("SendTx")).contains("screen: ventures.aag.metaonesdk.activities.ConfirmTransactionActivity"));
        assertTrue(joined(app.press("Pin:135790")).contains("toast: purchased sword"));
        app.press("GetWallet"); // shows the balance found before, and finds the wallet again
        assertTrue(joined(app.press("GetWallet")).contains("toast: 0.99")); // the sword's 0.01 OAS is taken off
        // Searches every user on the server that Sdk exposes for an NFT named Sword, because the
        // test holds no user id.
        assertTrue(Sdk.INSTANCE.getServer().usersById.values().stream().anyMatch(u -> u.nfts.stream()
                .anyMatch(n -> n.getAsJsonObject("nft").get("name").getAsString().equals("Sword"))));
    }

    @Test
    public void loginActivityLogsInWithTheCodeFromItsIntentAndRefusesAnEmptyOne() {
        // Logging out first means the UNAUTHORISED check reflects this activity alone, not a
        // session left by earlier setup.
        Sdk.INSTANCE.initialized().logout();
        Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ShadowLog.getLogsForTag("").stream().anyMatch(l -> l.msg.contains("Token is empty")));
        assertEquals(SessionActivityStatus.UNAUTHORISED, StorageService.INSTANCE.getSessionActivityStatus());

        // Sdk.ssoToken gives a token for the user login-screen, passed as a string extra with the
        // key shown.
        Intent withCode = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("", Sdk.INSTANCE.ssoToken("login-screen", null));
        Robolectric.buildActivity(LoginActivity.class, withCode).setup();
        // The test passes only once the login makes the session ACTIVE. The first argument bounds
        // the wait.
        Sdk.INSTANCE.await(15, () -> StorageService.INSTANCE.getSessionActivityStatus() == SessionActivityStatus.ACTIVE);
    }
}
