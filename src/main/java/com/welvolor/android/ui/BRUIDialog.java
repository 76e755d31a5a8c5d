/*
 * Base of the SDK's dialogs, shown over the current activity. On its own it is the login form:
 * account and password in login mode one, phone and code otherwise. login() shows a dialog as part
 * of the login flow, whose closing ends the flow with a cancel.
 */
package com.welvolor.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.bean.WeltaNiaState;
import com.welvolor.android.bean.WeltaNiaUser;
import com.welvolor.android.core.BRActivityHolder;
import com.welvolor.android.core.WeltaNiaApi;
import com.welvolor.android.core.WeltaNiaCore;
import com.welvolor.android.data.BRInitResult;
import com.welvolor.android.data.BRLoginResult;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.utils.BRHashMap;
import com.welvolor.android.utils.BRJson;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRShared;
import com.welvolor.android.utils.BRUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BRUIDialog extends Dialog implements View.OnClickListener,
        DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    /**
     * The dialogs of the login flow that are showing.
     */
    private static final List<BRUIDialog> loginDialogs = new ArrayList<>();

    private final boolean loginMode;

    ImageView logoView;

    TextView libraryView;

    private EditText nameView;

    private EditText secretView;

    BRUIDialog(boolean loginMode) {
        super(BRActivityHolder.getActivity());
        setOwnerActivity(BRActivityHolder.getActivity());
        this.loginMode = loginMode;
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * The login form; the layout holds the phone form, login mode one turns it into the account one.
     */
    void initView() {
        setContentView(R.layout.welvolor_login);
        nameView = findViewById(R.id.brName);
        secretView = findViewById(R.id.brSecret);
        if (loginMode) {
            ((TextView) findViewById(R.id.brTitle)).setText(R.string.welvolor_login_account);
            nameView.setHint(R.string.welvolor_hint_account);
            secretView.setHint(R.string.welvolor_hint_password);
            secretView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            findViewById(R.id.brGetCode).setVisibility(View.GONE);
        }
        findViewById(R.id.brGetCode).setOnClickListener(this);
        findViewById(R.id.brSubmit).setOnClickListener(this);
    }

    public static void showLogin(BRInitResult initResult) {
        boolean loginMode = initResult.isLoginModeOne();
        (BRUtils.isNotEmpty(initResult.getPlatforms()) ? new BRUIPlatforms(loginMode) : new BRUIDialog(loginMode)).login();
    }

    /**
     * An empty field is a toast; get-code needs the phone, submit needs both fields.
     */
    @Override
    public void onClick(View src) {
        String name = nameView.getText().toString().trim();
        String secret = secretView.getText().toString().trim();
        if (BRUtils.isEmpty(name) || (src.getId() == R.id.brSubmit && BRUtils.isEmpty(secret))) {
            BRUtils.shortToast(getString(R.string.welvolor_input_empty));
        } else if (src.getId() == R.id.brGetCode) {
            requestCode(name);
        } else {
            submit(name, secret);
        }
    }

    /**
     * Asks for an SMS code, at most once in 60 seconds.
     */
    private void requestCode(String phone) {
        if (System.currentTimeMillis() / 1000 < BRShared.getInstance().getPhoneCodeUtc()) {
            BRUtils.shortToast(getString(R.string.welvolor_code_wait));
            return;
        }
        WeltaNiaCore.request("sendCode", new BRHashMap("phone", phone), new BRHttpListener() {
            @Override
            protected void onSuccess(String content) throws Throwable {
                checkSuccess(content);
                BRShared.getInstance().savePhoneCodeExpiry();
                BRUtils.shortToast(getString(R.string.welvolor_code_sent));
            }
        });
    }

    /**
     * Logs in; the user and the login result are read from the same answer data.
     */
    void submit(String name, String secret) {
        BRHashMap params = loginMode ? new BRHashMap("account", name).put("password", secret)
                : new BRHashMap("phone", name).put("code", secret);
        WeltaNiaCore.request("login", params, new BRHttpListener(getString(R.string.welvolor_loading)) {
            @Override
            protected void onSuccess(String content) throws Throwable {
                String data = checkSuccess(content).optString("data");
                WeltaNiaUser user = BRJson.fromJson(data, WeltaNiaUser.class);
                BRShared.getInstance().setToken(user.getToken());
                WeltaNiaCore.getInstance().setLoginResult(BRJson.fromJson(data, BRLoginResult.class));
                finishLogin(WeltaNiaState.success(""), user);
                BRUIService.getInstance().setShown(true);
            }
        });
    }

    /**
     * Shows this dialog as part of the login flow.
     */
    public void login() {
        loginDialogs.add(this);
        setOnCancelListener(dialog -> handleBack());
        showDialog();
    }

    /**
     * Closing a dialog of the login flow cancels the login.
     */
    void handleBack() {
        finishLogin(WeltaNiaState.cancel(""), null);
    }

    /**
     * Closes every dialog of the login flow and reports its end.
     */
    void finishLogin(WeltaNiaState state, WeltaNiaUser user) {
        for (BRUIDialog dialog : new ArrayList<>(loginDialogs)) {
            dialog.dismiss();
        }
        WeltaNiaApi.getInstance().getEventListener().onLoginFinished(state, user);
    }

    public void showDialog() {
        show();
    }

    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    public Activity getActivity() {
        return getOwnerActivity();
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    Map<String, String> getPlatformMap() {
        Map<String, String> platforms = WeltaNiaCore.getInstance().getInitResult().getPlatforms();
        return platforms == null ? Collections.<String, String>emptyMap() : platforms;
    }

    /**
     * Lists the platforms that the init result offers.
     */
    void loadPlatformState() {
        libraryView.setText(TextUtils.join(" / ", getPlatformMap().values()));
    }

    /**
     * Gives the logo the SDK's theme colour.
     */
    void applyTheme() {
        logoView.setBackgroundColor(getContext().getColor(R.color.welvolor_theme));
    }

    @Override
    public void onShow(DialogInterface dialog) {
        BRLogger.d("%s shown", getClass().getName());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        loginDialogs.remove(this);
    }
}
