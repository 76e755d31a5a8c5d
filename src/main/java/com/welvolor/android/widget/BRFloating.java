/*
 * An ImageView that shows the floating button's icon and keeps a movable flag, true by default,
 * which setMovable changes.
 */
package com.welvolor.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 悬浮按钮的图标
 */
public class BRFloating extends ImageView {
    private boolean movable = true;

    public BRFloating(Context context) {
        super(context);
    }

    public void setIcon(Drawable icon) {
        setImageDrawable(icon);
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }
}
