/*
 * Shows a FloatView in its own window, lets the user drag it, and after idle periods dims it and
 * tucks it partly past the screen edge. Touch events move the window through layoutParams and, on
 * release, snap it to the left or right edge. A main-looper Handler runs the timed steps. Message
 * 1 records the side and queues 0 after 3 s; 0 dims the view and queues 3 after 3 s more; 3 shifts
 * the view two thirds of its width toward that side; 2 enables dragging 100 ms after a press.
 * showView must run before setClickListener or hideView, which use the stored view.
 */
package com.tellerel.sdk2;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.tellerel.sdk2.floatview.FloatView;
import com.tellerel.sdk2.listener.EmptyListener;

/**
 * 移动、点击、隐藏管理
 *
 */
public class FloatController implements View.OnTouchListener, Handler.Callback {

    public static final String TAG = FloatController.class.getSimpleName();
    public volatile boolean settled = true;
    public volatile boolean shown = false;
    /**
     * Set by message 2 (100 ms after a press) or by message 3; ACTION_MOVE is ignored until it is
     * true, and ACTION_UP clears it.
     */
    public volatile boolean dragging = false;
    // 移动相关
    public float rawX, rawY;
    public float downRawX, downRawY;
    public Point downPosition = new Point();
    public final Handler handler;
    public final WindowManager.LayoutParams layoutParams;
    public final WindowManager windowManager;
    public Context context;
    /**
     * Side the ball rests on; it chooses the sign of the tuck offset in message 3 and is read
     * through isSnappedLeft.
     */
    public boolean snapLeft = true;
    /**
     * Marks that the view carries a translation offset, which the next ACTION_DOWN clears before
     * dragging.
     */
    public boolean pendingReset;
    public FloatView floatView;
    public EmptyListener listener;
    /**
     * Empty array used only as a monitor, so that adding or removing the window and the shown flag
     * change together.
     */
    public byte[] lock = new byte[]{};


    public FloatController(Context context, WindowManager windowManager) {
        this.context = context;
        this.windowManager = windowManager;
        this.layoutParams = new WindowManager.LayoutParams();
        this.handler = new Handler(Looper.getMainLooper(), this);
        initLayoutParams();
    }

    /**
     * 初始化控制器
     */
    public void initLayoutParams() {
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;

        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = 0;
        // Starts at the left edge a quarter of the way down the screen; for a display 2400 pixels
        // high, y is 600.
        layoutParams.y = height / 4;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 设置点击监听
     */
    public void setClickListener(View.OnClickListener clickListener, EmptyListener listener) {
        // Both listeners are dropped if the view is not attached yet or if the EmptyListener is
        // null.
        if (floatView != null && listener != null) {
            this.listener = listener;
            floatView.setOnClickListener(clickListener);
        }
    }

    /**
     * 隐藏
     */
    public void hideView(View floatView) {
        synchronized (lock) {
            pendingReset = true;
            snapLeft = true;
            this.floatView.setTranslationX(0);
            windowManager.removeView(floatView);
            shown = false;
        }
    }

    /**
     * 显示
     */
    public void showView(FloatView floatView) {
        showViewDelayed(floatView, 1000);
    }

    public void showViewDelayed(FloatView floatView, long delay) {
        synchronized (lock) {
            this.floatView = floatView;
            this.floatView.setOnTouchListener(this);
            windowManager.addView(this.floatView, layoutParams);
            shown = true;
        }
        // The first snap runs after the delay, which starts the side, dim and tuck sequence even
        // if the user never touches the ball.
        handler.sendMessageDelayed(handler.obtainMessage(1), delay);
    }

    /**
     * 已显示
     */
    public boolean isShown() {
        return shown;
    }

    /**
     * 靠边
     */
    public boolean isSnappedLeft() {
        return snapLeft;
    }

    public void scheduleSnap() {
        handler.sendMessageDelayed(handler.obtainMessage(1), 1000);
    }

    @Override
    public boolean handleMessage(Message msg) {
        int width = floatView.getMeasuredWidth();
        // Integer math: a view 100 pixels wide gives 100 / 3 = 33, times 2 = 66 pixels moved off
        // screen.
        int hide = width / 3 * 2;
        switch (msg.what) {
            case 0:
                floatView.setAlpha(0.7f);
                settled = false;
                handler.sendMessageDelayed(handler.obtainMessage(3), 3000);
                break;
            case 1:// 靠边
                settled = false;
                if (layoutParams.x > 0) {
                    snapLeft = false;
                } else {
                    snapLeft = true;
                }
                handler.removeMessages(1);
                handler.removeMessages(0);
                handler.sendMessageDelayed(handler.obtainMessage(0), 3000);
                break;
            case 2:
                Log.e(TAG, "handleMessage:2");
                dragging = true;
                break;
            case 3:
                pendingReset = true;
                if (snapLeft) {
                    floatView.setTranslationX(-hide);
                } else {
                    floatView.setTranslationX(hide);
                }
                dragging = true;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 触摸
     *
     * @return true-消费事件；false-不消费
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (pendingReset) {
                    floatView.setTranslationX(0);
                    pendingReset = false;
                }
                // All pending timers are cancelled so that no dim or tuck fires mid-gesture;
                // dragging then turns on after 100 ms.
                handler.removeMessages(1);
                handler.removeMessages(0);
                handler.removeMessages(2);
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(2, 100);
                downPosition.x = layoutParams.x;
                downPosition.y = layoutParams.y;
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                // 更新浮动窗口位置参数
                int width = v.getMeasuredWidth();
                int halfWidth = width / 2;
                // Centres the window on the finger: a 120-pixel view under a finger at raw x 500
                // gets x = 440.
                layoutParams.x = (int) event.getRawX() - halfWidth;
                layoutParams.y = (int) event.getRawY() - v.getMeasuredHeight() / 2;
                windowManager.updateViewLayout(floatView, layoutParams); // 刷新显示
                // 靠边
                DisplayMetrics dm = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int centerX = layoutParams.x + halfWidth / 2;
                if (centerX <= screenWidth / 2) {
                    snapLeft = true;
                } else {
                    snapLeft = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                handler.removeMessages(3);
                rawX = event.getRawX();
                rawY = event.getRawY();

                // Any finger movement between down and up schedules a new snap sequence after 1
                // second; a tap with no movement does not.
                if (Math.abs(rawX - downRawX) != 0 || Math.abs(rawY - downRawY) != 0) {
                    handler.sendMessageDelayed(handler.obtainMessage(1), 1000);
                }
                handler.removeMessages(2);
                dragging = false;
                DisplayMetrics dm2 = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(dm2);
                int screenWidth2 = dm2.widthPixels;
                int width2 = v.getMeasuredWidth();
                // Snaps to the half that holds the window's centre. With a screen 1080 pixels wide
                // and a 120-pixel view, x = 500 gives a centre of 560, which is past 540, so the
                // right branch runs.
                if (layoutParams.x + width2 / 2 <= screenWidth2 / 2) {
                    layoutParams.x = 0;
                } else {
                    layoutParams.x = Math.max(screenWidth2, dm2.heightPixels);
                }
                windowManager.updateViewLayout(floatView, layoutParams); // 刷新显示
                int distanceX = Math.abs(downPosition.x - layoutParams.x);
                int distanceY = Math.abs(downPosition.y - layoutParams.y);
                // Returning true when the window moved at least 5 pixels from its press position
                // consumes the event, so the click listener does not fire after a drag; smaller
                // moves count as taps.
                if (distanceX >= 5 || distanceY >= 5) {
                    settled = true;
                }
                return distanceX >= 5 || distanceY >= 5;
            default:
                break;
        }
        return false;
    }
}
