/*
 * Reuses the base dialog's phone-and-code form to bind a phone number to the account. initView
 * relabels the submit button, submit sends a bindPhone request with the phone and code, and the
 * dialog closes only after the answer passes checkSuccess. setTips replaces the title text.
 */
package com.welvolor.android.ui;

import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.core.WeltaNiaCore;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.utils.BRHashMap;

/**
 * 绑定手机：提示、手机号、验证码、获取验证码和绑定
 */
public class ShowPhoneDialog extends BRUIDialog {

    public ShowPhoneDialog() {
        super(false);
    }

    @Override
    void initView() {
        super.initView();
        ((TextView) findViewById(R.id.brSubmit)).setText(R.string.welvolor_bind);
    }

    /**
     * Binds the phone; the dialog closes once the server accepts it.
     */
    @Override
    void submit(String phone, String code) {
        WeltaNiaCore.request("bindPhone", new BRHashMap("phone", phone).put("code", code), new BRHttpListener(getString(R.string.welvolor_loading)) {
            @Override
            protected void onSuccess(String content) throws Throwable {
                // If checkSuccess throws, dismiss is skipped and the dialog stays open for another
                // try, as LoginTest shows with a wrong code.
                checkSuccess(content);
                ShowPhoneDialog.this.dismiss();
            }
        });
    }

    /**
     * Looks up the title view, so it needs the content view set by initView to exist already.
     */
    public void setTips(String tips) {
        ((TextView) findViewById(R.id.brTitle)).setText(tips);
    }
}
