/*
 * Drives the no-network path of BRHttpListener.checkNetwork, which returns false and shows an
 * error dialog. The dialog's first button opens a second dialog with the same message and hides
 * the first. Its second button hands the error dialog to the retry callback.
 */
package com.welvolor.android.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.view.View;

import com.welvolor.android.R;
import com.welvolor.android.SdkTestCase;
import com.welvolor.android.ui.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BRHttpListenerTest extends SdkTestCase {

    @Test
    public void noNetworkShowsTheErrorDialogWithDetectAndRetry() {
        List<ErrorDialog> retried = new ArrayList<>();
        setNetwork(false);
        assertFalse(new BRHttpListener() {
        }.checkNetwork(retried::add));
        idle();
        Dialog error = latestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.welvolor_disconnect_error), text(error, R.id.brMessage));

        // Detect hides the error dialog's window instead of dismissing it, so closing the check
        // dialog can make it visible again.
        click(error, R.id.brFirst); // detect
        Dialog check = latestDialog();
        assertNotSame(error, check);
        assertEquals(View.GONE, error.getWindow().getDecorView().getVisibility());
        assertEquals(text(error, R.id.brMessage), text(check, R.id.brMessage));
        click(check, R.id.brFirst);
        assertFalse(check.isShowing());
        assertEquals(View.VISIBLE, error.getWindow().getDecorView().getVisibility());

        // assertSame confirms that the retry callback receives the error dialog object itself.
        click(error, R.id.brSecond); // retry
        assertEquals(1, retried.size());
        assertSame(error, retried.get(0));
    }
}
