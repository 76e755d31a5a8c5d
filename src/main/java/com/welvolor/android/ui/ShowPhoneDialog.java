package com.welvolor.android.ui;

import android.widget.TextView;

import com.welvolor.android.R;

/**
 * 绑定手机：提示、手机号、验证码、获取验证码和绑定
 */
public class ShowPhoneDialog extends BRUIDialog {

    public ShowPhoneDialog() {
        super(false);
    }

    public void setTips(String tips) {
        ((TextView) findViewById(R.id.brTitle)).setText(tips);
    }
}
