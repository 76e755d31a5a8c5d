/*
 * Shows a non-cancellable dialog holding a single message line for work in progress; initView puts
 * the message into the loading layout.
 */
package com.welvolor.android.ui;

import android.widget.TextView;

import com.welvolor.android.R;

/**
 * 加载中
 */
public class LoadingDialog extends BRUIDialog {
    private final String message;

    public LoadingDialog(String message) {
        super(false);
        this.message = message;
        setCancelable(false);
    }

    @Override
    void initView() {
        setContentView(R.layout.welvolor_loading);
        ((TextView) findViewById(R.id.brMessage)).setText(message);
    }
}
