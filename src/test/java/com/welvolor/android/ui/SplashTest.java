/*
 * Tests the two splash forms. BRUISplash2 adds a view to the activity's window manager, and
 * BRUISplash3 starts its own activity. Each runs the callback once after more than one and at most
 * two seconds. The runs counter records callback calls. A splash that already ran in the process,
 * or a missing splash image, makes show call back at once without displaying anything.
 */
package com.welvolor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.welvolor.android.SdkTestCase;
import com.welvolor.android.core.WeltaNiaCore;
import com.welvolor.android.utils.ContextHolder;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class SplashTest extends SdkTestCase {
    private final AtomicInteger runs = new AtomicInteger();

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private boolean splashShown() {
        // Robolectric's window-manager shadow lists every view added to it, which is how the
        // overlay's presence is detected.
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        return windowManager.getViews().stream().anyMatch(view -> view instanceof BRUISplash2);
    }

    @Test
    public void overlayShowsForTheSetSecondsThenRunsTheCallbackOnce() {
        BRUISplash2.show(runs::incrementAndGet);
        assertTrue(splashShown());
        idleFor(1);
        assertEquals(0, runs.get());
        idleFor(1);
        assertEquals(1, runs.get());
        assertTrue(!splashShown());
        // The first splash marked the process as having splashed, so this call runs the callback
        // synchronously and shows nothing.
        BRUISplash2.show(runs::incrementAndGet); // a splash already ran in this process
        assertEquals(2, runs.get());
    }

    @Test
    public void activityShowsForTheSetSecondsThenFinishes() {
        BRUISplash3.show(runs::incrementAndGet);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent is fed to a real activity lifecycle, so the activity's own timer
        // drives the callback and finish.
        BRUISplash3 splash = Robolectric.buildActivity(BRUISplash3.class, intent).setup().get();
        idleFor(1);
        assertEquals(0, runs.get());
        assertTrue(!splash.isFinishing());
        idleFor(1);
        assertEquals(1, runs.get());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skippedOrWithoutImageRunsTheCallbackAtOnce() throws ReflectiveOperationException {
        // With the splash marked as done, both forms skip display and call back immediately,
        // giving two runs.
        WeltaNiaCore.getInstance().setSplashing(true); // a splash already ran
        BRUISplash2.show(runs::incrementAndGet);
        BRUISplash3.show(runs::incrementAndGet);
        assertEquals(2, runs.get());

        // Clears that mark again so the next show reaches the image lookup instead of the
        // already-ran shortcut.
        forgetSplash();
        ContextHolder.getInstance().init(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "without.images"; // no drawable is found under this package
            }
        });
        // No splash drawable is found for the package, so the overlay is never added and the
        // callback runs at once, bringing the total to three.
        BRUISplash2.show(runs::incrementAndGet);
        assertEquals(3, runs.get());
        assertTrue(!splashShown());
    }
}
