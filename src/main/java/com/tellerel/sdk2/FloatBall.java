/*
 * Keeps a single floating ball overlay in static state and drives its show, hide and tap behavior.
 * openFloatWindow first closes any existing overlay, then builds a FloatController for the
 * activity's window manager and attaches the shared FloatView to it. Taps either start
 * KyzhWealActivity on emulators or toggle FloatMenu. initFloatWindow shows the ball only when
 * SPUtils.getFloatShow allows it, and it creates one SensorHelper whose change events alternately
 * hide and reshow the ball, tracked by the hidden flag.
 */
package com.tellerel.sdk2;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.tellerel.sdk2.beans.UserBallBean;
import com.tellerel.sdk2.floatview.FloatView;
import com.tellerel.sdk2.listener.EmptyListener;
import com.tellerel.sdk2.pager.weal.KyzhWealActivity;
import com.tellerel.sdk2.utils.AppUtils;
import com.tellerel.sdk2.utils.SPUtils;
import com.tellerel.sdk2.utils.log.LogU;
import com.tellerel.sdk2.utils.sensor.SensorChange;
import com.tellerel.sdk2.utils.sensor.SensorHelper;

public class FloatBall {
    public static FloatController controller;
    // 是否已展开
    public static boolean opened;
    public static FloatView floatView;
    /**
     * True while the ball is meant to be visible; the sensor callback reads it to decide whether
     * the next change hides or shows the ball.
     */
    public static boolean hidden;
    public static SensorHelper sensorHelper;

    public static View.OnClickListener clickListener;

    public static FloatView getFloatView() {
        return floatView;
    }

    /**
     * 消失
     *
     * @param type 0 时同时停止传感器监听
     */
    public static void closeFloatWindow(int type) {
        LogU.getInstance("KyzhFloat").i("closeFloatWindow: " + type);
        // Nothing is removed unless a controller exists and reports its view as shown; the
        // references are cleared so the next open builds fresh ones.
        if (controller != null && controller.isShown()) {
            controller.hideView(floatView);
            controller = null;
            floatView = null;
        }
        // Any type other than 0 keeps the sensor listener alive, which lets openFloatWindow
        // recreate the overlay without stopping the sensor toggling.
        if (type == 0 && sensorHelper != null) {
            sensorHelper.stop();
            sensorHelper = null;
        }
    }

    public static void showFloatWindow(Activity activity) {
        openFloatWindow(activity);

    }

    public static void setListener(View.OnClickListener listener) {
        Log.e("xuanfuqiu", "setListener: ");
        clickListener = listener;
    }

    public static WindowManager getWindowManager(Activity activity) {
        LogU.getInstance("KyzhFloat").i("getWindowManager: ");
        if (activity != null) {
            LogU.getInstance("KyzhFloat").i("getWindowManager:1 ");
            return activity.getWindowManager();
        }

        LogU.getInstance("KyzhFloat").i("getWindowManager:2 ");
        return null;
    }

    /**
     * 展示游戏中心球
     */
    public static void openFloatWindow(Activity activity) {
        // Type 1 keeps the sensor, so a repeated call removes the earlier overlay before adding
        // the view again.
        closeFloatWindow(1);
        FloatView.getInstance(activity).setVisibility(View.VISIBLE);
        controller = new FloatController(activity, getWindowManager(activity));
        floatView = FloatView.getInstance(activity);
        controller.showView(floatView);
        // setClickListener only stores the listeners when the controller already holds a view, so
        // this call must come after showView.
        controller.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 展开更多
                if (AppUtils.isEmulator()) {
                    KyzhWealActivity.start(activity, (UserBallBean) null);
                } else {
                    if (opened) {
                        opened = false;
                        FloatMenu.dismiss();
                    } else {
                        opened = true;
                        FloatMenu.show(activity, getFloatView(), controller.isSnappedLeft());
                    }
                }

            }
        }, new EmptyListener() {

            @Override
            public void notice() {
                Log.e("xuanfuqiu", "g: ");
                controller.scheduleSnap();
            }
        });
    }

    public static void initFloatWindow(Activity activity) {
        LogU.getInstance("KyzhFloat").i("打开悬浮球: " + hidden + " ：是否允许" + SPUtils.getFloatShow());
        if (SPUtils.getFloatShow()) {
            LogU.getInstance("KyzhFloat").i("打开悬浮球: ");
            hidden = true;
            openFloatWindow(activity);
        }
        // The sensor helper is created once; later calls only reopen the ball.
        if (sensorHelper != null) {
            return;
        }
        sensorHelper = new SensorHelper(activity, new SensorChange() {
            @Override
            public void onChange() {
                LogU.getInstance("KyzhFloat").i("onChange: " + hidden);
                // Each sensor change flips between hiding the shared view and reopening the full
                // overlay through showFloatWindow.
                if (hidden) {
                    FloatView.getInstance(activity).setVisibility(View.GONE);
                    hidden = false;
                } else {
                    FloatView.getInstance(activity).setVisibility(View.VISIBLE);
                    FloatBall.showFloatWindow(activity);
                    hidden = true;
                }
            }
        });
    }
}
