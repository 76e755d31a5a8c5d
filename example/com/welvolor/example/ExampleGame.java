/*
 * Drives the whole SDK flow from one activity. onCreate registers the activity as listener and
 * starts init, and each callback prints its result and starts the next step, so the calls run in
 * order: init, login, role upload, pay, logout, exit. Init and login go on only on success, while
 * role upload and pay move on whatever their state. The activity finishes only when exit succeeds.
 */
package com.welvolor.example;

import android.app.Activity;
import android.os.Bundle;

import com.welvolor.android.bean.WeltaNiaPay;
import com.welvolor.android.bean.WeltaNiaRole;
import com.welvolor.android.bean.WeltaNiaState;
import com.welvolor.android.bean.WeltaNiaUser;
import com.welvolor.android.core.WeltaNiaApi;
import com.welvolor.android.event.BREventListener;

/**
 * An example game: it prints every callback of the SDK and calls its API in turn, each call after
 * the callback of the one before.
 */
public class ExampleGame extends Activity implements BREventListener {
    private final WeltaNiaApi api = WeltaNiaApi.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener must be set before onInit, because the API calls it with no null check.
        api.setEventListener(this);
        api.onInit();
    }

    @Override
    public void onProtocolEnd(WeltaNiaState state) {
        System.out.println("onProtocolEnd " + state);
    }

    @Override
    public void onInitFinished(WeltaNiaState state) {
        System.out.println("onInitFinished " + state);
        if (state.isSuccess()) {
            api.onLogin();
        }
    }

    @Override
    public void onLoginFinished(WeltaNiaState state, WeltaNiaUser user) {
        System.out.println("onLoginFinished " + state + " uid=" + (user == null ? null : user.getUid()));
        if (state.isSuccess()) {
            // The role values are sample data, and this same role object comes back in
            // onUpRoleFinished.
            api.onUpRole(new WeltaNiaRole().setRoleId("1").setRoleName("勇者").setRoleLevel("12")
                    .setServerId("1").setServerName("一区"));
        }
    }

    @Override
    public void onUpRoleFinished(WeltaNiaState state, WeltaNiaRole role) {
        System.out.println("onUpRoleFinished " + state + " " + role.getRoleName());
        api.onPay(new WeltaNiaPay().setProductId("gems60").setProductName("60钻石").setProductPrice("600")
                .setProductCount("1").setRoleId("1").setServerId("1").setExtInfo("example"));
    }

    @Override
    public void onPayFinished(WeltaNiaState state, WeltaNiaPay payInfo) {
        System.out.println("onPayFinished " + state + " " + payInfo);
        // Logout follows pay even when pay was cancelled or failed.
        api.onLogout();
    }

    @Override
    public void onLogoutFinished(WeltaNiaState state) {
        System.out.println("onLogoutFinished " + state);
        api.onExit();
    }

    @Override
    public void onExitFinished(WeltaNiaState state) {
        System.out.println("onExitFinished " + state);
        if (state.isSuccess()) {
            // On a cancelled exit the activity stays open and the flow stops here.
            finish();
        }
    }
}
