/*
 * Entry points the game calls, on one shared instance; each flow reports its end through the
 * matching method of the listener given to setEventListener. Config loading (onAttach) and
 * activity tracking (onAppCreate) come first, then onInit, whose result onLogin needs, and then
 * login, whose result role upload, pay and logout need. Server calls go through
 * WeltaNiaCore.request with a FlowListener, which turns a failed request into an error state. Init
 * and login results live in WeltaNiaCore, and the protocol flag and token live in BRShared.
 */
package com.welvolor.android.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import com.welvolor.android.R;
import com.welvolor.android.bean.WeltaNiaPay;
import com.welvolor.android.bean.WeltaNiaRole;
import com.welvolor.android.bean.WeltaNiaState;
import com.welvolor.android.data.BRInitResult;
import com.welvolor.android.data.BROrderResult;
import com.welvolor.android.event.BREventListener;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.event.BRValueListener;
import com.welvolor.android.ui.BRUIDialog;
import com.welvolor.android.ui.BRUISplash2;
import com.welvolor.android.ui.BRUISplash3;
import com.welvolor.android.ui.BRUIService;
import com.welvolor.android.ui.ErrorDialog;
import com.welvolor.android.utils.BRHashMap;
import com.welvolor.android.utils.BRJson;
import com.welvolor.android.utils.BRLogger;
import com.welvolor.android.utils.BRShared;
import com.welvolor.android.utils.BRUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Scanner;

/**
 * 游戏调用的SDK接口
 */
public class WeltaNiaApi {
    private static final WeltaNiaApi instance = new WeltaNiaApi();

    /**
     * Unset until setEventListener is called; the flows call it directly, so it must be set before
     * any of them starts.
     */
    private BREventListener eventListener;

    public static WeltaNiaApi getInstance() {
        return instance;
    }

    public void setEventListener(BREventListener eventListener) {
        this.eventListener = eventListener;
    }

    public BREventListener getEventListener() {
        return eventListener;
    }

    /**
     * 载入assets中的配置
     */
    public Context onAttach(Context base) {
        // The \A delimiter matches only at the start of input, so next() returns the whole file as
        // one string. A missing asset is logged and the config stays as it was; base is returned
        // unchanged either way.
        try (InputStream in = base.getAssets().open("welvolor_config.json")) {
            WeltaNiaCore.setConfigString(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException e) {
            BRLogger.e(e, "Config not loaded");
        }
        return base;
    }

    public void onAppCreate(Application application) {
        application.registerActivityLifecycleCallbacks(new BRActivityHolder());
    }

    /**
     * 屏幕变化后重新放置客服按钮
     */
    public void onConfiguration(Configuration newConfig) {
        BRUIService service = BRUIService.getInstance();
        // Only a button that is already attached is placed again, so a hidden one stays hidden.
        if (service.getParent() != null) {
            service.setShown(true);
        }
    }

    /**
     * 闪屏，未同意时显示用户协议，然后请求初始化
     */
    public void onInit() {
        // Runs after the splash: if the protocol was already agreed it goes straight to init,
        // otherwise it asks first.
        Runnable next = () -> {
            if (BRShared.getInstance().getProtocol()) {
                requestInit();
            } else {
                showProtocol();
            }
        };
        // The splash kind depends on whether BRActivityHolder already has an activity.
        if (BRUtils.isNotEmpty(BRActivityHolder.getActivity())) {
            BRUISplash2.show(next);
        } else {
            BRUISplash3.show(next);
        }
    }

    private void showProtocol() {
        // Agreeing stores the flag, so later onInit calls skip the question. Refusing also ends
        // init with a cancel, so the game gets onInitFinished either way.
        ask(R.string.welvolor_protocol, R.string.welvolor_agree, () -> {
            BRShared.getInstance().setProtocol(true);
            eventListener.onProtocolEnd(WeltaNiaState.success(""));
            requestInit();
        }, R.string.welvolor_refuse, () -> {
            eventListener.onProtocolEnd(WeltaNiaState.cancel(""));
            eventListener.onInitFinished(WeltaNiaState.cancel(""));
        });
    }

    private void requestInit() {
        WeltaNiaCore.request("init", new BRHashMap(), new FlowListener(eventListener::onInitFinished) {
            @Override
            protected void onSuccess(String content) throws Throwable {
                String data = checkSuccess(content).optString("data");
                // The stored init result is what onLogin checks for.
                WeltaNiaCore.getInstance().setInitResult(BRJson.fromJson(data, BRInitResult.class));
                eventListener.onInitFinished(WeltaNiaState.success(""));
            }
        });
    }

    /**
     * 初始化后显示登录
     */
    public void onLogin() {
        BRInitResult initResult = WeltaNiaCore.getInstance().getInitResult();
        // Before init has succeeded, no dialog opens; the flow ends at once with an error and a
        // null user.
        if (BRUtils.isEmpty(initResult)) {
            eventListener.onLoginFinished(WeltaNiaState.error(getString(R.string.welvolor_init_first)), null);
        } else {
            BRUIDialog.showLogin(initResult);
        }
    }

    /**
     * 未登录时以错误结束流程
     */
    private boolean checkLogin(BRValueListener<WeltaNiaState> end) {
        // The login dialog sets the login result on success, and onLogout clears it.
        if (BRUtils.isEmpty(WeltaNiaCore.getInstance().getLoginResult())) {
            end.onValue(WeltaNiaState.error(getString(R.string.welvolor_login_first)));
            return false;
        }
        return true;
    }

    /**
     * 清除token和登录结果，隐藏客服按钮
     */
    public void onLogout() {
        if (!checkLogin(eventListener::onLogoutFinished)) {
            return;
        }
        // The token is emptied and the result dropped before success is reported, so later calls
        // already see the user as logged out.
        BRShared.getInstance().setToken("");
        WeltaNiaCore.getInstance().setLoginResult(null);
        BRUIService.getInstance().setShown(false);
        eventListener.onLogoutFinished(WeltaNiaState.success(""));
    }

    /**
     * 上传角色信息
     */
    public void onUpRole(final WeltaNiaRole role) {
        // Wrapping the role in end gives the game back its own role object on both success and
        // failure.
        final BRValueListener<WeltaNiaState> end = state -> eventListener.onUpRoleFinished(state, role);
        if (!checkLogin(end)) {
            return;
        }
        WeltaNiaCore.request("role", toParams(role), new FlowListener(end) {
            @Override
            protected void onSuccess(String content) throws Throwable {
                checkSuccess(content);
                end.onValue(WeltaNiaState.success(""));
            }
        });
    }

    /**
     * 下单；网页支付在浏览器中打开，完成后查询订单状态
     */
    public void onPay(final WeltaNiaPay pay) {
        final BRValueListener<WeltaNiaState> end = state -> eventListener.onPayFinished(state, pay);
        if (!checkLogin(end)) {
            return;
        }
        WeltaNiaCore.request("order", toParams(pay), new FlowListener(end) {
            @Override
            protected void onSuccess(String content) throws Throwable {
                BROrderResult order = BRJson.fromJson(checkSuccess(content).optString("data"), BROrderResult.class);
                // A web order opens its pay URL in a browser from the current activity, then asks
                // the player. Done checks the order state on the server, and cancel ends the flow
                // with a cancel. Any other order ends with an error.
                if (order.isWebPay()) {
                    BRActivityHolder.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(order.getPayUrl())));
                    ask(R.string.welvolor_pay_confirm, R.string.welvolor_pay_done, () -> requestOrderState(order, end),
                            R.string.welvolor_cancel, () -> end.onValue(WeltaNiaState.cancel("")));
                } else {
                    end.onValue(WeltaNiaState.error(getString(R.string.welvolor_pay_unsupported)));
                }
            }
        });
    }

    private void requestOrderState(BROrderResult order, final BRValueListener<WeltaNiaState> end) {
        WeltaNiaCore.request("orderState", new BRHashMap("orderNum", order.getOrderNum()), new FlowListener(end) {
            @Override
            protected void onSuccess(String content) throws Throwable {
                // data.paid decides the result: true means success, and false an error saying the
                // order is unpaid. A missing data object or paid field makes org.json throw.
                boolean paid = checkSuccess(content).getJSONObject("data").getBoolean("paid");
                end.onValue(paid ? WeltaNiaState.success("") : WeltaNiaState.error(getString(R.string.welvolor_pay_unpaid)));
            }
        });
    }

    public void onExit() {
        // The first button reports success and the second a cancel; this method itself closes
        // nothing.
        ask(R.string.welvolor_exit_confirm, R.string.welvolor_exit, () -> eventListener.onExitFinished(WeltaNiaState.success("")),
                R.string.welvolor_cancel, () -> eventListener.onExitFinished(WeltaNiaState.cancel("")));
    }

    /**
     * 两个按钮的对话框，按下后关闭并执行对应的操作
     */
    private void ask(int message, int first, Runnable onFirst, int second, Runnable onSecond) {
        ErrorDialog.create(getString(message))
                .setFirstButton(first, dialog -> {
                    dialog.dismiss();
                    onFirst.run();
                })
                .setSecondButton(second, dialog -> {
                    dialog.dismiss();
                    onSecond.run();
                })
                .showDialog();
    }

    /**
     * 对象的字段作为请求参数
     */
    @SuppressWarnings("unchecked")
    private static BRHashMap toParams(Object bean) {
        BRHashMap params = new BRHashMap();
        // Serializing the bean and reading it back as a Map turns its serialized fields into
        // parameter entries.
        params.putAll(BRJson.fromJson(BRJson.toJson(bean), Map.class));
        return params;
    }

    private String getString(int resId) {
        return BRAppContext.getContext().getString(resId);
    }

    /**
     * 请求失败时以错误结束流程
     */
    private abstract class FlowListener extends BRHttpListener {
        private final BRValueListener<WeltaNiaState> end;

        FlowListener(BRValueListener<WeltaNiaState> end) {
            super(getString(R.string.welvolor_loading));
            this.end = end;
        }

        @Override
        protected void onFailure(Throwable exception, String message) {
            super.onFailure(exception, message);
            end.onValue(WeltaNiaState.error(message));
        }
    }
}
