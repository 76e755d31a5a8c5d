/*
 * Adapts the KyzhLib SDK to the WeltaNiaChannel base class. Each entry point forwards to a KyzhLib
 * call, and the listener callbacks are turned into the base class's success and failure reports.
 * Init reads AppId, LoginKey and PayKey from the channel params, and login signing uses them
 * again. Login has two stages: the SDK returns a session and uid, then a signed HTTP GET fetches
 * identity data before login success is reported. Because the constructor registers the channel as
 * a lifecycle listener, Activity events come here, but those hooks and the permission, result,
 * configuration and floating hooks do nothing beyond logging.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BRHttpListener;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.utils.BRHashMap;
import com.weltania.android.utils.BRJson;
import com.weltania.android.utils.BRLogger;
import com.weltania.android.utils.BRUtils;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.InitListener;
import com.tellerel.sdk2.listener.LogoutListener;
import com.tellerel.sdk2.listener.PayListener;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可以在这里初始化SDK,给出回调
 *
 */
public class BR3699Channel extends WeltaNiaChannel implements BRLifecycleListener {

    /**
     * Must stay a static field named TAG, because BRDevtool reads it by reflection to report the
     * channel name.
     */
    static final String TAG = "BR3699";
    static final String FLAG = "br3699";

    @Override
    protected void setSdkCode(String code, String flag) {
        // Both arguments are ignored, so the codes are always "br3699" and "br3699_sdk".
        super.setSdkCode(FLAG, FLAG + "_sdk");
    }

    public BR3699Channel() {
        super();
        // Without this registration the onActivity* methods below would never be called.
        addOnLifecycleListener(this);
        BRLogger.d("WELTANIA.CHANNEL: %s", TAG);
    }

    /**
     * 关于SDK协议和隐私政策相关声明.
     * <p>
     * 直接调用{@link #onProtocolEnd(boolean)}回调true告知BRSDK可以进行之后流程.
     */
    @Override
    public void onProtocol() {
        // No consent dialog is shown here; agreement is reported at once so the base flow can
        // continue.
        super.onProtocolEnd(true);
    }

    /**
     * 初始化SDK信息.
     */
    @Override
    public void onInit(WeltaNiaState state) {
        BRLogger.d("onInit...start...");
        // Missing params reach the SDK as empty strings because of the "" defaults; the two true
        // flags are passed through unchanged.
        KyzhLib.init(activity, getParams("AppId", ""), getParams("LoginKey", ""), getParams("PayKey", ""), true, true, new InitListener() {
            @Override
            public void success() {
                BRLogger.d("");
                onInitSuccess();
            }

            @Override
            public void error() {
                BRLogger.d("");
                onInitFailure("");
                showMessage(TAG,"初始化失败");
            }
        });

        // Registered during init so that logouts started by the SDK are reported through the same
        // base callbacks as onLogout.
        KyzhLib.setChangeAmountListener(new LogoutListener() {
            @Override
            public void success() {
                BRLogger.d("");
                onLogoutSuccess();
            }

            @Override
            public void error(String msg) {
                BRLogger.d("%s", msg);
                onLogoutFailure();
            }
        });

        BRLogger.d("onInit....end....");
    }

    /**
     * 帐号登录.
     */
    @Override
    public void onLogin(boolean btn) {
        BRLogger.d("onLogin...start...%s", String.valueOf(btn));

        // The btn flag is only logged and never reaches the SDK.
        KyzhLib.startLogin(new AccountListener() {
            @Override
            public void success(String sessionId, String uid) {
                BRLogger.d("%s", uid);
                // Login success is not reported here; requestUserInfo reports it after the
                // identity lookup.
                requestUserInfo(sessionId,uid);
            }

            @Override
            public void error(String msg) {
                BRLogger.d("%s", msg);
                onLoginFailure(msg);
                showMessage(TAG,msg);
            }
        });

        BRLogger.d("onLogin....end....");
    }

    /**
     * Requests identity data for the SDK session, then completes login for uid. Every parsed
     * outcome ends in onLoginSuccess.
     */
    private void requestUserInfo(String sessionId,String uid){
        BRHashMap params = new BRHashMap();
        // Unix time in seconds, e.g. 12345678 ms becomes "12345", and the same string goes into
        // the sign and the time param.
        String time = "" + System.currentTimeMillis() / 1000;
        // The MD5 input is sessionId, AppId, time, "1.1" and LoginKey concatenated in that order;
        // the "1.1" must match the sdkversion param below.
        String sign = BRUtils.getLongMd5(sessionId + getParams("AppId", "") + time + "1.1" + getParams("LoginKey", ""));
        params.put("appid",getParams("AppId", ""))
                .put("sdkversion","1.1")
                .put("sessionid",sessionId)
                .put("time",time)
                .put("sign",sign);
        httpGet("http://db.92hwan.com/api/user_login.php", params, new BRHttpListener() {
            @Override
            protected void onSuccess(String json) throws Throwable {
                BRLogger.d("%s", json);
                try {
                    JSONObject object = new JSONObject(json);
                    // Only code 1 carries the data object with idcard, name and pi.
                    if(object.getInt("code") == 1){
                        String idCard = object.getJSONObject("data").getString("idcard");
                        String name = object.getJSONObject("data").getString("name");
                        String pi = object.getJSONObject("data").getString("pi");
                        // Here login success waits for onIdentify's callback, and the status it
                        // passes is ignored.
                        onIdentify(uid,name,idCard,pi,PiStatus.unknown,
                                status -> BR3699Channel.super.onLoginSuccess(uid));
                    }else{
                        // Any other code still logs the user in, without identity data.
                        BR3699Channel.super.onLoginSuccess(uid);
                    }
                } catch (JSONException e) {
                    BRLogger.w(e);
                    // An unparseable body or missing key also completes login, so a bad response
                    // never blocks it.
                    BR3699Channel.super.onLoginSuccess(uid);
                }
            }
        });
    }

    @Override
    public void onUpRole(WeltaNiaState state, final WeltaNiaRole role) {
        BRLogger.d("onUpRole...start...%s", BRJson.toJson(role));

        // Fields are passed in the order name, id, level, power, server id, server name, each
        // through fmtNull.
        KyzhLib.pushRoleInfo(fmtNull(role.getRoleName()), fmtNull(role.getRoleId()), fmtNull(role.getRoleLevel()), fmtNull(role.getRolePower()), fmtNull(role.getServerId()), fmtNull(role.getServerName()),new GuestLoginListener() {
            @Override
            public void success() {
                BRLogger.d("");
                onUpRoleSuccess();
            }
            @Override
            public void error(String msg) {
                BRLogger.d("%s", msg);
                onUpRoleFailure("");
            }
        });

        BRLogger.d("onUpRole....end....");
    }

    /**
     * 价格由分转换为元后传给kyzh支付
     * */
    @Override
    public void onPayment(WeltaNiaState state, final WeltaNiaPay pay) {
        BRLogger.d("onPayment...start...%s", BRJson.toJson(pay));

        String orderNum = pay.getOrderNum();
        String productId = fmtNull(pay.getServerId());
        // Converts cents to yuan as a float string, e.g. 648 becomes "6.48" and 600 becomes "6.0".
        String price = "" + BRUtils.fmtInt(pay.getProductPrice()) / 100f;
        String roleName = fmtNull(pay.getRoleId());
        // orderNum is passed twice, once as the order number and once as the final argument.
        KyzhLib.startPay(activity,orderNum,productId,price,roleName,orderNum,new PayListener() {
            @Override
            public void success(String msg) {
                BRLogger.d("%s", msg);
                onPaymentSuccess();

            }
            @Override
            public void error(String msg) {
                BRLogger.d("%s", msg);
                onPaymentFailure(msg);

            }
        });

        BRLogger.d("onPayment....end....");
    }

    @Override
    public void onLogout(WeltaNiaState state) {
        BRLogger.d("onLogout...start...");

        // The outcome of the SDK logoff is reported through the same callbacks as the listener
        // registered in onInit.
        KyzhLib.LogoffAmount(new GuestLoginListener() {
            @Override
            public void success() {
                BRLogger.d("");
                onLogoutSuccess();
            }

            @Override
            public void error(String msg) {
                BRLogger.d("%s", msg);
                onLogoutFailure();
            }
        });

        BRLogger.d("onLogout....end....");
    }

    @Override
    public void onExit() {
        BRLogger.d("onExit...start...");

        // Exit is handled entirely by the base class; KyzhLib is not called.
        super.onExit();

        BRLogger.d("onExit....end....");
    }

    /**
     * 显示或隐藏浮标.
     */
    @Override
    public void onFloating(boolean floating) {
        BRLogger.d("onFloating...start...%s", String.valueOf(floating));
    }

    /**
     * BRLifecycleListener 回调, 只处理当前保存的Activity.
     *
     * @param activity target {@link Activity}
     * @param bundle activity's {@link Bundle}
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        BRLogger.d("onActivityCreated...start...%s...%s", activity, bundle);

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

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        BRLogger.d("onActivitySaveInstanceState...start...%s...%s", activity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        BRLogger.d("onActivityDestroyed...start...%s", activity);

        if (activity == this.activity && BRUtils.isNotEmpty(activity)) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BRLogger.d("onRequestPermissionsResult...start...%d...%s...%s",
                requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BRLogger.d("onActivityResult...start...%d...%d...%s", requestCode, resultCode, data);
    }

    @Override
    public void onConfiguration(Configuration newConfig) {
        BRLogger.d("onConfiguration...start...%s", newConfig);
    }
}
