/*
 * A non-login dialog placed at the bottom end corner of its window.
 */
package com.welvolor.android.ui;

import android.view.Gravity;

/**
 * 悬浮按钮打开的面板，显示在右下角
 */
public abstract class BRServicePanel extends BRUIDialog {

    BRServicePanel() {
        super(false);
        setGravity(Gravity.BOTTOM | Gravity.END);
    }
}
