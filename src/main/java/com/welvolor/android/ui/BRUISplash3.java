/*
 * Shows the splash image as a separate full-screen activity instead of a window overlay, then
 * finishes it after the configured seconds. show() runs the callback at once when the splash is
 * skipped. Otherwise it stores the callback statically and starts this activity in a new task.
 * onCreate picks the portrait or landscape drawable, shows it with a white background and
 * schedules run(). With no drawable, it calls run() straight away, so the activity finishes during
 * onCreate. run() finishes the activity, clears the splashing mark, notifies the splash listener
 * and runs the stored callback.
 */
package com.welvolor.android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvolor.android.core.BRAppContext;
import com.welvolor.android.core.WeltaNiaCore;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRUtils;

public class BRUISplash3 extends BRActivity implements Runnable {
    private static Runnable finishCallback;

    public static void show(final Runnable callback) {
        if (WeltaNiaCore.isSplashSkipped()) {
            if (BRUtils.isNotEmpty(callback)) {
                callback.run();
            }
        } else {
            if (BRUtils.isNotEmpty(callback)) {
                // A null callback keeps whatever callback an earlier show() stored.
                finishCallback = callback;
            }

            Context context = BRAppContext.getContext();
            Intent intent = new Intent(context, BRUISplash3.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For example, in portrait this looks up the drawable "welvolor_splash_port"; 0 means no such
        // drawable.
        int splashResId = getDrawableId("welvolor_splash_" + (BRUtils.isPortrait() ? "port" : "land"));

        if (splashResId != 0) {
            ImageView splashView = new ImageView(this);
            // MATCH_PARENT both ways, so the image fills the activity.
            splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The white background shows around the image wherever the drawable is transparent.
            splashView.setBackgroundColor(Color.WHITE);
            splashView.setImageResource(splashResId);

            setContentView(splashView);

            showSplash();
        } else {
            run();
        }
    }

    private Context getAppContext() {
        return BRAppContext.getContext();
    }

    private int getDrawableId(String name) {
        return getAppContext().getResources().getIdentifier(name, "drawable", getAppContext().getPackageName());
    }

    public void showSplash() {
        WeltaNiaCore.getInstance().setSplashing(true);

        BRLogger.d("[onSplash] showing...");

        try {
            BRUtils.runDelayed(new BRUtils.Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    BRUISplash3.this.run();
                }
            }, WeltaNiaCore.getSplashDuration() * 1000);
        } catch (Throwable e) {
            // Reached only if scheduling the delayed close throws; the splashing flag is reset and
            // the error is logged.
            WeltaNiaCore.getInstance().setSplashing(false);

            BRLogger.w(e);
        }
    }

    @Override
    public void run() {
        BRLogger.d("[onSplash] closed.");

        // Finishing comes before the listener and callback, so they run while this activity is
        // already closing.
        finishAfterTransition();

        WeltaNiaCore.getInstance().setSplashing(false);

        BRAppContext.getSplashListener().onSplashClosed();

        if (BRUtils.isNotEmpty(finishCallback)) {
            finishCallback.run();
        }
    }
}
