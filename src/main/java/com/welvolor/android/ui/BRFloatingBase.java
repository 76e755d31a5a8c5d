/*
 * A floating button over the current activity. setShown(true) adds it to the activity's window at
 * getPosition() with the icon that createFloating makes; a tap opens the panel that createPanel
 * makes. Dragging, edge snapping and the anchor are only recorded here.
 */
package com.welvolor.android.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.welvolor.android.core.BRActivityHolder;
import com.welvolor.android.widget.BRFloating;

public abstract class BRFloatingBase extends FrameLayout {
    private boolean draggable = true;

    private boolean edgeSnap = true;

    private boolean snapping;

    private int anchor;

    private WindowManager windowManager;

    public BRFloatingBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setEdgeSnap(boolean edgeSnap) {
        this.edgeSnap = edgeSnap;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public void setSnapping(boolean snapping) {
        this.snapping = snapping;
    }

    /**
     * Removes the button from where it stands and, when shown, adds it over the current activity.
     */
    public synchronized void setShown(boolean shown) {
        if (getParent() != null) {
            windowManager.removeViewImmediate(this);
        }
        if (shown) {
            if (getChildCount() == 0) {
                BRFloating floating = createFloating(getContext());
                floating.setOnClickListener(view -> createPanel().showDialog());
                addView(floating);
            }
            Activity activity = BRActivityHolder.getActivity();
            windowManager = activity.getWindowManager();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.START | Gravity.TOP;
            int[] position = getPosition();
            params.x = position[0];
            params.y = position[1];
            windowManager.addView(this, params);
        }
    }

    protected BRFloating createFloating(Context context) {
        return new BRFloating(context);
    }

    protected abstract int[] getPosition();

    protected abstract BRServicePanel createPanel();
}
