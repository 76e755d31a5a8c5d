/*
 * Checks the floating service button. Showing it attaches it at the bottom-right corner, and a
 * rotation recomputes that corner from the new width. Its first child opens a three-item menu
 * dialog, and hiding it detaches it from the window.
 */
package com.welvolor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.welvolor.android.SdkTestCase;
import com.welvolor.android.utils.BRUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BRUIServiceTest extends SdkTestCase {

    @Test
    public void buttonShowsAtTheBottomRightAndOpensTheServiceMenu() {
        BRUIService service = BRUIService.getInstance();
        service.setShown(true);
        idle();
        assertTrue(service.isAttachedToWindow());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.getLayoutParams();
        // x is the screen width minus the 48dp button width. For example, a width of 1080 px at
        // density 3 gives 1080 - 144 = 936. y is the full screen height.
        assertEquals(BRUtils.getScreenWidth() - BRUtils.dp2px(48), params.x);
        assertEquals(BRUtils.getScreenHeight(), params.y);

        int portraitWidth = BRUtils.getScreenWidth();
        // Switching to landscape and delivering the configuration change must move the button. The
        // assertions show that x follows the new, different width.
        RuntimeEnvironment.setQualifiers("+land");
        RuntimeEnvironment.getApplication().onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        idle();
        params = (WindowManager.LayoutParams) service.getLayoutParams();
        assertTrue(BRUtils.getScreenWidth() != portraitWidth);
        assertEquals(BRUtils.getScreenWidth() - BRUtils.dp2px(48), params.x);

        service.getChildAt(0).performClick();
        idle();
        ViewGroup menu = (ViewGroup) latestDialog().findViewById(android.R.id.content);
        ViewGroup items = (ViewGroup) menu.getChildAt(0);
        assertEquals(3, items.getChildCount());
        // The first of the three menu rows carries the service QQ line, read as plain TextView
        // text.
        assertEquals("客服QQ：800000001", ((TextView) items.getChildAt(0)).getText().toString());

        service.setShown(false);
        idle();
        assertTrue(!service.isAttachedToWindow());
    }
}
