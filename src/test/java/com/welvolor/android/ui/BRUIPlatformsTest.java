/*
 * Exercises the platform-choice login dialog against an init result with loginMode "1" and a
 * single google platform, installed before each test. The tests cover which buttons are visible
 * and where they lead. They also cover hiding the dialog while the Google login activity runs, and
 * the back key cancelling login.
 */
package com.welvolor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.welvolor.android.R;
import com.welvolor.android.SdkTestCase;
import com.welvolor.android.core.WeltaNiaCore;
import com.welvolor.android.data.BRInitResult;
import com.welvolor.android.utils.BRJson;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class BRUIPlatformsTest extends SdkTestCase {
    private BRUIPlatforms platforms;

    @Before
    public void showPlatforms() {
        // Keys of the platforms map decide which platform buttons are visible, and the value
        // "Google" is the label expected in brLibrary.
        WeltaNiaCore.getInstance().setInitResult(BRJson.fromJson(
                "{\"loginMode\":\"1\",\"platforms\":{\"google\":\"Google\"}}", BRInitResult.class));
        platforms = new BRUIPlatforms(true);
        platforms.login();
        idle();
    }

    private boolean visible(int id) {
        return platforms.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTheMappedPlatformsAndOpensTheLoginForm() {
        assertTrue(visible(R.id.brGoogle));
        assertFalse(visible(R.id.brFacebook));
        assertTrue(visible(R.id.brLogin));
        assertEquals("Google", text(platforms, R.id.brLibrary));

        // A platform missing from the map answers a click with the not-supported toast instead of
        // starting a login.
        click(platforms, R.id.brFacebook);
        assertEquals(platforms.getString(R.string.welvolor_not_support), ShadowToast.getTextOfLatestToast());

        // The account form opens as a separate BRUIDialog while this dialog stays showing
        // underneath.
        click(platforms, R.id.brLogin);
        Dialog form = latestDialog();
        assertEquals(BRUIDialog.class, form.getClass());
        assertEquals(platforms.getString(R.string.welvolor_hint_account), ((android.widget.TextView) form.findViewById(R.id.brName)).getHint().toString());
        assertTrue(platforms.isShowing());
    }

    @Test
    public void googleHidesItUntilGoogleLoginEnds() {
        // The dialog is hidden rather than dismissed while GoogleLogin starts. Taking that
        // activity through pause, stop and destroy is what makes it visible again.
        click(platforms, R.id.brGoogle);
        assertEquals(View.GONE, platforms.getWindow().getDecorView().getVisibility());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BRUIPlatforms.GoogleLogin.class.getName(), intent.getComponent().getClassName());

        ActivityController<BRUIPlatforms.GoogleLogin> google = Robolectric.buildActivity(BRUIPlatforms.GoogleLogin.class, intent).setup();
        google.pause().stop().destroy();
        idle();
        assertEquals(View.VISIBLE, platforms.getWindow().getDecorView().getVisibility());
    }

    @Test
    public void backClosesItAndCancelsTheLogin() {
        // Back dismisses the dialog and records exactly one login:cancel in the events list
        // inherited from SdkTestCase.
        platforms.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(platforms.isShowing());
        assertEquals(Collections.singletonList("login:cancel"), events);
    }
}
