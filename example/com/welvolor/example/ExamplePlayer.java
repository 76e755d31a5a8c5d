/*
 * Runs ExampleGame under Robolectric and answers its dialogs. The test loop advances the main
 * looper, looks at the latest dialog and answers each showing dialog once, until the game finishes
 * or a minute passes. answer tells dialogs apart by type and content: the pay confirmation gets
 * its second button, any other ErrorDialog gets its first, and a dialog with a submit button has
 * its account form filled and submitted.
 */
package com.welvolor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.data.WeltaNiaConfig;
import com.welvolor.android.ui.ErrorDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs ExampleGame in its host, Robolectric, against the server at -DsdkHost, and plays the
 * player's part: agrees to the protocol, fills the account form, cancels the pay dialog and
 * confirms the exit. Started by example/run.sh.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamplePlayer {

    @Test
    public void play() throws InterruptedException {
        // A -DsdkHost system property replaces the configured host; without it the current value
        // stays.
        WeltaNiaConfig.sdkHost = System.getProperty("sdkHost", WeltaNiaConfig.sdkHost);
        ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
        Set<Dialog> answered = new HashSet<>();
        long end = System.currentTimeMillis() + 60_000;
        while (!game.isFinishing() && System.currentTimeMillis() < end) {
            // Runs 100 ms of queued main-looper work, then sleeps in real time so work off the
            // looper, such as the enqueued HTTP calls, can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The set keeps a dialog from being answered twice while it is still showing.
            if (dialog != null && dialog.isShowing() && answered.add(dialog)) {
                answer(game, dialog);
            }
        }
    }

    private static void answer(ExampleGame game, Dialog dialog) {
        if (dialog instanceof ErrorDialog) {
            String message = ((TextView) dialog.findViewById(R.id.brMessage)).getText().toString();
            boolean pay = message.equals(game.getString(R.string.welvolor_pay_confirm));
            System.out.println("player taps " + (pay ? "cancel" : "the first button") + " on: " + message);
            dialog.findViewById(pay ? R.id.brSecond : R.id.brFirst).performClick();
        } else if (dialog.findViewById(R.id.brSubmit) != null) {
            System.out.println("player logs in as player/secret");
            ((EditText) dialog.findViewById(R.id.brName)).setText("player");
            ((EditText) dialog.findViewById(R.id.brSecret)).setText("secret");
            dialog.findViewById(R.id.brSubmit).performClick();
        }
    }
}
