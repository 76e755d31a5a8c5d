/*
 * Shows the splash image as a full-screen overlay window on top of the current activity, then
 * closes it after the configured number of seconds and runs the caller's follow-up. show() either
 * runs the callback at once when the SDK reports the splash as skipped, or stores it in a static
 * field and builds a new splash view. The constructor picks a portrait or landscape drawable by
 * name. showSplash marks the SDK as splashing, adds the overlay and schedules run(). run() removes
 * the overlay if it is attached, clears the splashing mark, notifies the app's splash listener, then
 * calls the stored callback. If no image exists or adding fails, run() happens at once.
 */
package com.welvolor.android.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welvolor.android.core.BRActivityHolder;
import com.welvolor.android.core.BRAppContext;
import com.welvolor.android.core.WeltaNiaCore;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;

public class BRUISplash2 extends ImageView implements Runnable {
    /**
     * Static, so it outlives each splash view and is shared by every show() call.
     */
    private static Runnable finishCallback;

    private int splashResId;

    public static void show(final Runnable callback) {
        if (WeltaNiaCore.isSplashSkipped()) {
            if (BRUtils.isNotEmpty(callback)) {
                callback.run();
            }
        } else {
            if (BRUtils.isNotEmpty(callback)) {
                // A null callback does not replace the stored one, so an earlier callback stays in
                // place and run() will invoke it again.
                finishCallback = callback;
            }

            new BRUISplash2().showSplash();
        }
    }

    private BRUISplash2() {
        super(BRAppContext.getContext());

        // 0 is what getIdentifier returns when no drawable has the name, and it marks "no splash
        // image" for showSplash.
        splashResId = 0;

        setScaleType(ScaleType.CENTER_CROP);

        if (BRUtils.isPortrait()) {
            splashResId = getDrawableId("welvolor_splash_port");
        } else {
            splashResId = getDrawableId("welvolor_splash_land");
        }

        if (splashResId != 0) {
            setImageResource(splashResId);
        }
    }

    private Context getAppContext() {
        return BRAppContext.getContext();
    }

    private WindowManager getWindowManager() {
        // Uses the activity held by BRActivityHolder, so the overlay belongs to that activity's
        // window and one must be present when this is called.
        return (WindowManager) BRActivityHolder.getActivity().getSystemService(Context.WINDOW_SERVICE);
    }

    private int getDrawableId(String name) {
        return getAppContext().getResources().getIdentifier(name, "drawable", getAppContext().getPackageName());
    }

    public void showSplash() {
        WeltaNiaCore.getInstance().setSplashing(true);

        if (splashResId != 0) {
            BRLogger.d("[onSplash] showing...");

            try {
                addSplashView();

                BRUtils.runDelayed(new BRUtils.Worker() {
                    @Override
                    protected void onRunning() throws Throwable {
                        BRUISplash2.this.run();
                    }
                }, WeltaNiaCore.getSplashDuration() * 1000);
                // Returns so the immediate run() below is skipped; the delayed worker closes the
                // splash instead.
                return;
            } catch (Throwable e) {
                // Reached if addView or scheduling throws; the flag is reset and control falls
                // through to run(), so the listener and callback still fire.
                WeltaNiaCore.getInstance().setSplashing(false);

                BRLogger.w(e);
            }
        }

        run();
    }

    private void addSplashView() {
        WindowManager.LayoutParams bgLayoutParams = new WindowManager.LayoutParams();
        bgLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        bgLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // NOT_FOCUSABLE keeps key input with the window underneath, and NOT_TOUCH_MODAL lets
        // touches outside the view pass through; the layout flags let the image cover the status
        // and navigation areas.
        bgLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        bgLayoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        bgLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        bgLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        bgLayoutParams.format = PixelFormat.RGBA_8888;

        // layoutInDisplayCutoutMode only exists from API 28, so older devices skip it and may
        // leave the cutout strip uncovered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            bgLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        getWindowManager().addView(this, bgLayoutParams);
    }

    @Override
    public void run() {
        BRLogger.d("[onSplash] closed.");

        // The parent is non-null only after addView succeeded; removing a view that was never
        // added would throw.
        if (BRUtils.isNotEmpty(getParent())) {
            getWindowManager().removeViewImmediate(this);
        }

        WeltaNiaCore.getInstance().setSplashing(false);

        BRAppContext.getSplashListener().onSplashClosed();

        if (BRUtils.isNotEmpty(finishCallback)) {
            finishCallback.run();
        }
    }
}
