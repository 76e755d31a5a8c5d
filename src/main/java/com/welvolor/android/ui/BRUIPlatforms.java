/*
 * Shows a centered quick-login dialog of platform buttons and routes each tap to its platform
 * handler. initView inflates the layout, wires the Google, Facebook and login buttons to onClick,
 * and reveals only the buttons whose ids match keys of getPlatformMap(). Only then does it load
 * platform state and apply the theme. Google hides the dialog, Facebook shows a toast, and login
 * opens a fresh BRUIDialog carrying this dialog's loginMode. GoogleLogin is a separate
 * loading-screen activity that setCallback both arms and launches. Every time that activity is
 * destroyed, it calls the stored callback with null.
 */
package com.welvolor.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welvolor.android.R;
import com.welvolor.android.core.BRAppContext;
import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.utils.BRUtils;

public class BRUIPlatforms extends BRUIDialog {
    /**
     * Kept only to pass on to the BRUIDialog opened by the login button; this dialog itself is
     * built with super(false).
     */
    private boolean loginMode;

    BRUIPlatforms(boolean loginMode) {
        super(false);
        this.loginMode = loginMode;
    }

    @Override
    void initView() {
        setGravity(Gravity.CENTER);

        setContentView(R.layout.welvolor_platforms);

        logoView = findViewById(R.id.brLogo);
        TextView titleView = findViewById(R.id.brTitle);
        titleView.setText(R.string.welvolor_login_quick);

        libraryView = findViewById(R.id.brLibrary);

        findViewById(R.id.brGoogle).setOnClickListener(this);
        findViewById(R.id.brFacebook).setOnClickListener(this);
        findViewById(R.id.brLogin).setOnClickListener(this);
        showAvailableItems();

        loadPlatformState();
        applyTheme();
    }

    private void showAvailableItems() {
        Resources res = getActivity().getResources();
        String packageName = getActivity().getPackageName();
        for (String name : getPlatformMap().keySet()) {
            // Builds the view id name by capitalising the first letter of the key and adding a
            // "br" prefix, so key "google" looks up the id "brGoogle"; substring(0, 1) throws on
            // an empty key.
            int resId = res.getIdentifier("br" + name.substring(0, 1).toUpperCase() + name.substring(1), "id", packageName);
            // getIdentifier returns 0 when no id has that name, and findViewById returns null when
            // the id exists but is not in this layout; either case leaves the button as it was.
            if (resId != 0 && findViewById(resId) != null) {
                findViewById(resId).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View src) {
        if (src.getId() == R.id.brGoogle) {
            onGoogleClick();
        } else if (src.getId() == R.id.brFacebook) {
            onFacebookClick();
        } else if (src.getId() == R.id.brLogin) {
            // Opens a new dialog rather than reusing this one, passing the same loginMode given to
            // this dialog's constructor.
            new BRUIDialog(loginMode).login();
        }
    }

    private void onGoogleClick() {
        hide();
        GoogleLogin.setCallback(data -> show());
    }

    private void onFacebookClick() {
        BRUtils.shortToast(getString(R.string.welvolor_not_support));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so super.onKeyDown never sees it and
            // handleBack alone decides what closing means.
            handleBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public static class GoogleLogin extends BRActivity {
        private final static int LOGIN_REQUEST_CODE = 153;

        /**
         * Starts as a no-op lambda, so onDestroy has something to call even before setCallback has
         * run.
         */
        private static BRValueListener<Object> callback = (data) -> {
        };

        /**
         * Calling this does more than store the listener: it also starts a new GoogleLogin
         * activity each time.
         */
        public static void setCallback(BRValueListener<Object> callback) {
            GoogleLogin.callback = callback;

            Context context = BRAppContext.getContext();
            Intent intent = new Intent(context, GoogleLogin.class);
            // FLAG_ACTIVITY_NEW_TASK is required by Android when startActivity is called from a
            // context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.welvolor_loading);

            TextView msgView = findViewById(R.id.brMessage);
            msgView.setText(BRAppContext.getContext().getString(R.string.welvolor_login_hint));
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        protected void onDestroy() {
            // The static callback is not reset after use, so every later destroy of this activity
            // calls the same listener again with null.
            if (BRUtils.isNotEmpty(callback)) {
                callback.onValue(null);
            }

            super.onDestroy();
        }
    }
}
