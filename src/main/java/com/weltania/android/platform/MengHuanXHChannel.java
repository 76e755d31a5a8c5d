/*
 * Connects the game-side channel layer (the com.weltania beans and the WeltaNiaChannel base class)
 * to the SDK in com.welvolor, which is driven through the WeltaNiaApi singleton. Game requests for
 * init, login, role upload, payment, logout and exit are converted into SDK beans where needed and
 * forwarded. Results come back later through the onEvent listener, which reports success or
 * failure to the base class. The listener is handed to the SDK only in onInit, so this object
 * gives calls made before onInit no route back to the base class. Activity callbacks are logged,
 * and only permission and activity results are passed on to the SDK.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.utils.BRJson;
import com.weltania.android.utils.BRLogger;
import com.weltania.android.utils.BRUtils;
import com.welvolor.android.bean.WeltaNiaPay;
import com.welvolor.android.bean.WeltaNiaRole;
import com.welvolor.android.bean.WeltaNiaState;
import com.welvolor.android.bean.WeltaNiaUser;
import com.welvolor.android.core.WeltaNiaApi;
import com.welvolor.android.event.BREventListener;

import java.util.Arrays;

public class MengHuanXHChannel extends WeltaNiaChannel implements BRLifecycleListener {

    /**
     * Used only in the constructor's log line to show which channel was loaded.
     */
    static final String TAG = "梦幻星河";

    /**
     * Channel code. setSdkCode builds both values it passes to the base class from this constant.
     */
    static final String FLAG = "brmhxh";

    /**
     * Registers this instance as a lifecycle listener with the base class, which is how the
     * onActivity* callbacks below reach it.
     */
    public MengHuanXHChannel() {
        addOnLifecycleListener(this);
        BRLogger.d("WELTANIA.CHANNEL: %s", TAG);
    }

    /**
     * Both arguments are ignored. Whatever the caller passes, the base class receives code
     * "brmhxh" and flag "brmhxh_sdk", so this channel's codes are fixed by FLAG.
     */
    @Override
    protected void setSdkCode(String code, String flag) {
        super.setSdkCode(FLAG, FLAG + "_sdk");
    }

    /**
     * The protocol step is reported as finished and successful at once, without asking the SDK.
     * The listener's onProtocolEnd is a second route, which forwards the SDK's own verdict.
     */
    @Override
    public void onProtocol() {
        super.onProtocolEnd(true);
    }

    @Override
    public void onInit(com.weltania.android.bean.WeltaNiaState state) {
        BRLogger.d("onInit...start...");
        // The listener is set before WeltaNiaApi.onInit so that onInitFinished is already in place
        // when the init result is delivered. The state argument is not used.
        WeltaNiaApi.getInstance().setEventListener(onEvent);
        WeltaNiaApi.getInstance().onInit();
        BRLogger.d("onInit....end....");
    }

    /**
     * The auto flag is only logged. The SDK call is the same for manual and automatic login, and
     * the result arrives in onLoginFinished.
     */
    @Override
    public void onLogin(boolean auto) {
        BRLogger.d("onLogin...start...%s", String.valueOf(auto));
        WeltaNiaApi.getInstance().onLogin();
        BRLogger.d("onLogin....end....");
    }

    /**
     * Copies the game's role into a new SDK role, mapping each enum by matching constant names. A
     * value that matches no branch, null included, leaves the SDK default: levelUp for the event
     * and unknown for gender. For example, a game role with event create and gender female becomes
     * an SDK role with Event.create and Gender.female.
     */
    @Override
    public void onUpRole(com.weltania.android.bean.WeltaNiaState state, com.weltania.android.bean.WeltaNiaRole role) {
        BRLogger.d("onUpRole...start...%s", BRJson.toJson(role));
        final WeltaNiaRole sdkRole = new WeltaNiaRole();
        if (role.getRoleEvent() == com.weltania.android.bean.WeltaNiaRole.Event.unknown) {
            sdkRole.setRoleEvent(com.welvolor.android.bean.WeltaNiaRole.Event.unknown);
        } else if (role.getRoleEvent() == com.weltania.android.bean.WeltaNiaRole.Event.online) {
            sdkRole.setRoleEvent(com.welvolor.android.bean.WeltaNiaRole.Event.online);
        } else if (role.getRoleEvent() == com.weltania.android.bean.WeltaNiaRole.Event.create) {
            sdkRole.setRoleEvent(com.welvolor.android.bean.WeltaNiaRole.Event.create);
        } else if (role.getRoleEvent() == com.weltania.android.bean.WeltaNiaRole.Event.levelUp) {
            sdkRole.setRoleEvent(com.welvolor.android.bean.WeltaNiaRole.Event.levelUp);
        } else if (role.getRoleEvent() == com.weltania.android.bean.WeltaNiaRole.Event.toParty) {
            sdkRole.setRoleEvent(com.welvolor.android.bean.WeltaNiaRole.Event.toParty);
        } else if (role.getRoleEvent() == com.weltania.android.bean.WeltaNiaRole.Event.offline) {
            sdkRole.setRoleEvent(com.welvolor.android.bean.WeltaNiaRole.Event.offline);
        } else if (role.getRoleEvent() == com.weltania.android.bean.WeltaNiaRole.Event.other) {
            sdkRole.setRoleEvent(com.welvolor.android.bean.WeltaNiaRole.Event.other);
        }

        if (role.getGender() == com.weltania.android.bean.WeltaNiaRole.Gender.unknown) {
            sdkRole.setGender(com.welvolor.android.bean.WeltaNiaRole.Gender.unknown);
        } else if (role.getGender() == com.weltania.android.bean.WeltaNiaRole.Gender.male) {
            sdkRole.setGender(com.welvolor.android.bean.WeltaNiaRole.Gender.male);
        } else if (role.getGender() == com.weltania.android.bean.WeltaNiaRole.Gender.female) {
            sdkRole.setGender(com.welvolor.android.bean.WeltaNiaRole.Gender.female);
        }

        // Each setter returns the same object, so this chain fills the remaining fields in place.
        // Every string field is overwritten with the game's value, replacing placeholders such as
        // "0".
        sdkRole.setRoleId(role.getRoleId())
                .setRoleLevel(role.getRoleLevel())
                .setRoleName(role.getRoleName())
                .setRolePower(role.getRolePower())
                .setBalance(role.getBalance())
                .setCreateTime(role.getCreateTime())
                .setPartyId(role.getPartyId())
                .setPartyName(role.getPartyName())
                .setProfession(role.getProfession())
                .setReincarnation(role.getReincarnation())
                .setServerId(role.getServerId())
                .setServerName(role.getServerName())
                .setVipLevel(role.getVipLevel());
        // The outcome comes back through onUpRoleFinished.
        WeltaNiaApi.getInstance().onUpRole(sdkRole);
        BRLogger.d("onUpRole....end....");
    }

    /**
     * The game's order number travels in the SDK's extInfo field rather than in a field of its own
     * name. The result arrives in onPayFinished.
     */
    @Override
    public void onPayment(com.weltania.android.bean.WeltaNiaState state, com.weltania.android.bean.WeltaNiaPay pay) {
        BRLogger.d("onPayment...start...%s", BRJson.toJson(pay));
        final WeltaNiaPay sdkPay = new WeltaNiaPay()
                .setExtInfo(pay.getOrderNum())
                .setProductId(pay.getProductId())
                .setProductName(pay.getProductName())
                .setProductDesc(pay.getProductDesc())
                .setProductCount(pay.getProductCount())
                .setProductPrice(pay.getProductPrice())
                .setCurrencyName(pay.getCurrencyName())
                .setExchangeRate(pay.getExchangeRate())
                .setRoleId(pay.getRoleId())
                .setRoleName(pay.getRoleName())
                .setServerId(pay.getServerId())
                .setServerName(pay.getServerName());
        WeltaNiaApi.getInstance().onPay(sdkPay);
        BRLogger.d("onPayment....end....");
    }

    @Override
    public void onLogout(com.weltania.android.bean.WeltaNiaState state) {
        BRLogger.d("onLogout...start...");
        WeltaNiaApi.getInstance().onLogout();
        BRLogger.d("onLogout....end....");

    }

    /**
     * Exit is delegated to the SDK, and onExitFinished later turns its answer into exit success or
     * exit cancel.
     */
    @Override
    public void onExit() {
        BRLogger.d("onExit...start...");
        WeltaNiaApi.getInstance().onExit();
        BRLogger.d("onExit....end....");
    }

    /**
     * Only logs. The visibility flag is not passed to the SDK.
     */
    @Override
    public void onFloating(boolean visible) {
        BRLogger.d("onFloating...start...%s", String.valueOf(visible));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        BRLogger.d("onActivityCreated...start...%s...%s", activity, savedInstanceState);
        // The identity test against the inherited activity field screens out callbacks from the
        // app's other activities.
        if (activity == this.activity && BRUtils.isNotEmpty(activity)) {

        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        BRLogger.d("onActivityStarted...start...%s", activity);
        if (activity == this.activity && BRUtils.isNotEmpty(activity)) {

        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        BRLogger.d("onActivityResumed...start...%s", activity);
        if (activity == this.activity && BRUtils.isNotEmpty(activity)) {

        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        BRLogger.d("onActivityPaused...start...%s", activity);
        if (activity == this.activity && BRUtils.isNotEmpty(activity)) {

        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        BRLogger.d("onActivityStopped...start...%s", activity);
        if (activity == this.activity && BRUtils.isNotEmpty(activity)) {

        }
    }

    /**
     * Unlike the other activity callbacks, this one has no activity check and only logs.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        BRLogger.d("onActivitySaveInstanceState...start...%s...%s", activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        BRLogger.d("onActivityDestroyed...start...%s", activity);
        if (activity == this.activity && BRUtils.isNotEmpty(activity)) {

        }

    }

    /**
     * Permission results go to the SDK unchanged. The arrays are logged through Arrays.toString
     * because an array's own toString shows only its type and hash.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BRLogger.d("onRequestPermissionsResult...start...%d...%s...%s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
        WeltaNiaApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Activity results are forwarded as they are, so the SDK sees the same request codes it
     * started with.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BRLogger.d("onActivityResult...start...%d...%d...%s", requestCode, resultCode, data);
        WeltaNiaApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only logs. Configuration changes reach the SDK through BRApplication.onConfigurationChanged
     * instead.
     */
    @Override
    public void onConfiguration(Configuration newConfig) {
        BRLogger.d("onConfiguration...start...%s", newConfig);

    }

    /**
     * Receives each SDK result and turns it into the base class's success or failure callbacks.
     * MengHuanXHChannel.super calls the base-class methods directly from inside this anonymous
     * class, which skips any override in this class.
     */
    private final BREventListener onEvent = new BREventListener() {

        @Override
        public void onProtocolEnd(WeltaNiaState state) {
            // Unlike onProtocol, this passes on the SDK's own result. Only Code.success counts as
            // true, so cancel and error both report false.
            MengHuanXHChannel.super.onProtocolEnd(state.isSuccess());
        }

        @Override
        public void onInitFinished(WeltaNiaState state) {
            BRLogger.d("%s", state);
            // On failure the state's message is passed on, so a cancelled init reports whatever
            // text its cancel state carries.
            if (state.isSuccess()) {
                MengHuanXHChannel.super.onInitSuccess();
            } else {
                MengHuanXHChannel.super.onInitFailure(state.getMsg());
            }
        }

        @Override
        public void onLoginFinished(WeltaNiaState state, WeltaNiaUser user) {
            // log only the uid, never the login token
            BRLogger.d("%s %s", state, user == null ? null : user.getUid());
            // On success the SDK's openId, read through getUid, becomes the login id given to the
            // base class.
            if (state.isSuccess()) {
                MengHuanXHChannel.this.onLoginSuccess(user.getUid());
            } else {
                MengHuanXHChannel.super.onLoginFailure(state.getMsg());
            }
        }

        @Override
        public void onPayFinished(WeltaNiaState state, WeltaNiaPay pay) {
            BRLogger.d("%s %s", state, pay);
            // Payment and role-upload failures report an empty message, so the state's msg does
            // not reach the base class. Cancel and error both take this failure branch.
            if (state.isSuccess()) {
                MengHuanXHChannel.super.onPaymentSuccess();
            } else {
                MengHuanXHChannel.super.onPaymentFailure("");
            }
        }

        @Override
        public void onUpRoleFinished(WeltaNiaState state, WeltaNiaRole role) {
            BRLogger.d("%s %s", state, role);
            if (state.isSuccess()) {
                MengHuanXHChannel.super.onUpRoleSuccess();
            } else {
                MengHuanXHChannel.super.onUpRoleFailure("");
            }
        }

        @Override
        public void onLogoutFinished(WeltaNiaState state) {
            BRLogger.d("%s", state);
            // Unlike the other failure callbacks, a logout failure carries no message at all.
            if (state.isSuccess()) {
                MengHuanXHChannel.super.onLogoutSuccess();
            } else {
                MengHuanXHChannel.super.onLogoutFailure();
            }
        }

        @Override
        public void onExitFinished(WeltaNiaState state) {
            BRLogger.d("%s", state);
            // Any non-success exit state, whether cancel or error, is reported as a cancelled
            // exit.
            if (state.isSuccess()) {
                MengHuanXHChannel.super.onExitSuccess();
            } else {
                MengHuanXHChannel.super.onExitCancel();
            }
        }
    };
}
