/*
 * Runs LibraryCall under Robolectric and replays a sequence of steps, recording what each one
 * shows; SampleAppTest reuses the same Session. A Session installs HostStandIns, starts the shared
 * BackendServer and builds LibraryCall. press clicks a named button, or types a PIN into the
 * current screen. It then advances the main looper in 20 ms slices, and collect gathers new
 * toasts, untagged log lines and started activities until output stops. collect also builds each
 * started activity, so a later Pin step can type into it. run reads the steps from app.buttons,
 * and main runs the class through JUnitCore and exits with its outcome.
 */
package com.example.metaonetest;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.example.metaonetest.host.HostStandIns;
import com.example.metaonetest.server.BackendServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import ventures.aag.metaonesdk.R;
import ventures.aag.metaonesdk.activities.CreateSignatureActivity;

/**
 * The start: runs LibraryCall under Robolectric with the server and host stand-ins, presses the
 * buttons named in app.buttons (Init Token Login Wallet GetWallet SendTx, and Pin:NNNNNN to enter a
 * PIN on the signature screen shown) and prints what the app shows. Not a test (no Test in its name).
 */
@RunWith(RobolectricTestRunner.class)
public class AppDriver {
    /**
     * Each Pin step follows the press that opens a PIN screen: Wallet opens the signature screen
     * and SendTx opens the confirmation screen.
     */
    static final String DEFAULT_STEPS = "Init Token Login Wallet Pin:135790 GetWallet GetWallet SendTx Pin:135790 GetWallet GetWallet";

    /** LibraryCall and the screens it opened, driven step by step; what each step showed. */
    public static final class Session {
        public final LibraryCall app;
        /**
         * The activity most recently started and built by collect. enterPin types into it.
         */
        private Activity screen;
        /**
         * The counts of toasts and log lines already reported, so each press lists only new ones.
         */
        private int toasts;
        private int logs;

        public Session() {
            HostStandIns.install();
            BackendServer.shared();
            // setup() drives the activity through create, start and resume, so its buttons can be
            // clicked straight away.
            app = Robolectric.buildActivity(LibraryCall.class).setup().get();
        }

        public List<String> press(String step) {
            if (step.startsWith("Pin:")) {
                // A Pin step with no open screen returns one line instead of throwing, so a
                // misplaced step shows up in the output.
                if (!enterPin(step.substring(4))) return List.of("no PIN screen is shown");
            } else {
                app.findViewById(button(step)).performClick();
            }
            // what the step shows, until the app has been quiet for a second (or 20 s have passed)
            List<String> shown = new ArrayList<>();
            // Example: a toast at 300 ms resets quietSince, so the press ends about one quiet
            // second later, near 1300 ms, unless more output arrives. The 20 s deadline caps the
            // wait in every case.
            long deadline = System.currentTimeMillis() + 20_000, quietSince = System.currentTimeMillis();
            while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - quietSince < 1000) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                int before = shown.size();
                collect(shown);
                // For a Pin step, quietSince is reset on every pass while nothing has been shown.
                // Such a step therefore waits up to the 20 s deadline for its first output instead
                // of stopping after one quiet second.
                if (shown.size() > before || shown.isEmpty() && System.currentTimeMillis() - quietSince < 5000 && step.startsWith("Pin")) {
                    quietSince = System.currentTimeMillis();
                }
            }
            return shown;
        }

        private void collect(List<String> shown) {
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                shown.add("toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Only lines logged with an empty tag are collected. The logs index keeps its place
            // across calls.
            List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("");
            for (; logs < log.size(); logs++) shown.add("log: " + log.get(logs).msg);
            for (Activity from : new Activity[] {app, screen}) {
                // The app is also checked at the application level, which catches activities
                // started through the application context rather than the activity.
                Intent next = from == null ? null : Shadows.shadowOf(from).getNextStartedActivity();
                if (next == null) next = from == app ? Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() : null;
                if (next != null && next.getComponent() != null) {
                    shown.add("screen: " + next.getComponent().getShortClassName());
                    // Each started activity is built with its own intent, so its extras reach it,
                    // and it replaces screen.
                    screen = open(next);
                }
            }
        }

        @SuppressWarnings("unchecked")
        private Activity open(Intent intent) {
            try {
                return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Types the PIN on the signature screen shown (twice, after its intro, when a signature is created); false when none is. */
        private boolean enterPin(String pin) {
            // The looper is idled first so that pending work, such as a screen being finished, has
            // settled before the check.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (screen == null || screen.isFinishing()) return false;
            boolean create = screen instanceof CreateSignatureActivity;
            // The intro button is pressed first on CreateSignatureActivity to bring up its
            // keyboard.
            if (create) screen.findViewById(R.id.createSignatureBtn).performClick();
            for (int time = 0; time < (create ? 2 : 1); time++) {
                // The looper is idled before each entry so the keyboard for the screen's current
                // state exists before it is looked up.
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                View keyboard = screen.findViewById(R.id.virtualKeyboardView);
                if (keyboard == null) return false;
                int[] keys = {R.id.key0, R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6, R.id.key7, R.id.key8, R.id.key9};
                // Each character maps to a key by subtracting '0': for example, '7' - '0' is 7,
                // which selects R.id.key7. Any character other than a digit falls outside the
                // ten-entry array and throws.
                for (char digit : pin.toCharArray()) keyboard.findViewById(keys[digit - '0']).performClick();
            }
            return true;
        }

        private static int button(String name) {
            switch (name) {
                // Maps each step name to its LibraryCall view id. Any other name throws
                // IllegalArgumentException.
                case "Init": return com.example.metaonetest.R.id.btnInit;
                case "Token": return com.example.metaonetest.R.id.btnToken;
                case "Login": return com.example.metaonetest.R.id.btnLogin;
                case "Wallet": return com.example.metaonetest.R.id.btnWallet;
                case "GetWallet": return com.example.metaonetest.R.id.btnGetWallet;
                case "SendTx": return com.example.metaonetest.R.id.btnSendTx;
                default: throw new IllegalArgumentException("no button " + name);
            }
        }
    }

    @Test
    public void run() {
        Session session = new Session();
        System.out.println("[app] started LibraryCall");
        // Steps are split on runs of whitespace, so "Init  Token" gives two steps. Leading and
        // trailing spaces are trimmed first.
        for (String step : System.getProperty("app.buttons", DEFAULT_STEPS).trim().split("\\s+")) {
            System.out.println("[app] press " + step);
            for (String line : session.press(step)) System.out.println("[app]   " + line);
        }
    }

    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("app.buttons", String.join(" ", args));
        // Set before the runner is created, since the runner reads it at startup.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(AppDriver.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // The process exits with 0 only when every test in the run passed.
        System.out.println("[app] ok=" + result.wasSuccessful());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
