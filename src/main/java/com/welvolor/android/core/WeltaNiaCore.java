/*
 * Holds the SDK's parsed config in static fields, keeps the session's init and login results and
 * splash flags on one instance, and sends requests to the server. Until setConfigString runs,
 * every config lookup returns its default. request builds a form POST from the device id, token,
 * channel config and the caller's params, and hands the answer to the listener.
 */
package com.welvolor.android.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welvolor.android.data.BRInitResult;
import com.welvolor.android.data.BRLoginResult;
import com.welvolor.android.data.WeltaNiaConfig;
import com.welvolor.android.event.BRHttpListener;
import com.welvolor.android.utils.BRHashMap;
import com.welvolor.android.utils.BRJson;
import com.welvolor.android.utils.BRShared;
import com.welvolor.android.utils.BRUtils;

import java.util.Map;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * SDK的配置和状态
 */
public class WeltaNiaCore {
    private static final WeltaNiaCore instance = new WeltaNiaCore();

    private static final OkHttpClient client = new OkHttpClient();

    private static String configString;

    /**
     * An empty object until setConfigString runs, so lookups fall back to their defaults.
     */
    private static JsonObject config = new JsonObject();

    private BRInitResult initResult;

    private BRLoginResult loginResult;

    private boolean splashing;

    private boolean splashShown;

    public static WeltaNiaCore getInstance() {
        return instance;
    }

    /**
     * 载入配置：sdkConfig、sdkChannel和environment三部分
     */
    public static void setConfigString(String text) {
        configString = text;
        config = JsonParser.parseString(text).getAsJsonObject();
        // sdkHost is overwritten on every load, with empty text when sdkConfig has no sdkHost.
        WeltaNiaConfig.sdkHost = getSdkConfig("sdkHost", "");
    }

    public static String getConfigString(String defVal) {
        return configString == null ? defVal : configString;
    }

    public static <T> T getSdkConfig(String key, T defVal) {
        return getValue("sdkConfig", key, defVal);
    }

    public static <T> T getSdkChannel(String key, T defVal) {
        return getValue("sdkChannel", key, defVal);
    }

    public static <T> T getEnvironment(String key, T defVal) {
        return getValue("environment", key, defVal);
    }

    /**
     * 值按默认值的类型读取，没有时返回默认值
     */
    @SuppressWarnings("unchecked")
    private static <T> T getValue(String section, String key, T defVal) {
        // The value is parsed into the default's class, so the default must not be null. For
        // example, getSplashDuration with sdkConfig {"splashDuration":5} reads 5 as an Integer;
        // with no such key, or no sdkConfig section, it returns 3.
        JsonObject values = config.getAsJsonObject(section);
        if (values == null || !values.has(key)) {
            return defVal;
        }
        return (T) BRJson.fromJson(values.get(key).toString(), defVal.getClass());
    }

    public static WeltaNiaConfig getConfig() {
        return BRJson.fromJson(String.valueOf(config.get("sdkConfig")), WeltaNiaConfig.class);
    }

    public static boolean isDebug() {
        return getEnvironment("debug", false);
    }

    public static String getLogContext() {
        return Thread.currentThread().getName();
    }

    /**
     * 配置跳过闪屏，或本进程已显示过闪屏
     */
    public static boolean isSplashSkipped() {
        // splashShown turns true at the first setSplashing(true) and is never reset, so a second
        // splash in the same process is skipped.
        return getSdkConfig("splashSkipped", false) || instance.splashShown;
    }

    /**
     * 闪屏时长（秒）
     */
    public static int getSplashDuration() {
        return getSdkConfig("splashDuration", 3);
    }

    /**
     * 闪屏开始时记下本进程已显示过闪屏，关闭时只复位 splashing
     */
    public void setSplashing(boolean splashing) {
        this.splashing = splashing;
        splashShown |= splashing;
    }

    public BRInitResult getInitResult() {
        return initResult;
    }

    public void setInitResult(BRInitResult initResult) {
        this.initResult = initResult;
    }

    public BRLoginResult getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(BRLoginResult loginResult) {
        this.loginResult = loginResult;
    }

    /**
     * 请求服务器：先检测网络（重试时再次请求），参数附带渠道配置、设备id和token
     */
    public static void request(final String api, final BRHashMap params, final BRHttpListener listener) {
        // When the network check fails the request stops. The retry action dismisses the prompt,
        // shows loading and calls request again with the same arguments, so the check runs again.
        if (!listener.checkNetwork(dialog -> {
            dialog.dismiss();
            listener.showLoading();
            request(api, params, listener);
        })) {
            return;
        }
        BRShared shared = BRShared.getInstance();
        // A device id is made once and kept in BRShared, so every later request sends the same
        // one.
        if (BRUtils.isEmpty(shared.getDeviceId())) {
            shared.setDeviceId(UUID.randomUUID().toString());
        }
        FormBody.Builder body = new FormBody.Builder()
                .add("deviceId", shared.getDeviceId())
                .add("token", shared.getToken());
        // Channel entries go into every request, after the device id and token and before the
        // caller's params; a repeated name is sent twice, not replaced.
        for (Map.Entry<String, JsonElement> entry : config.getAsJsonObject("sdkChannel").entrySet()) {
            body.add(entry.getKey(), entry.getValue().getAsString());
        }
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            body.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // The URL is sdkHost followed directly by the api name, with no separator added.
        Request request = new Request.Builder().url(WeltaNiaConfig.sdkHost + api).post(body.build()).build();
        // enqueue returns at once; OkHttp reports the answer to the listener later, off the
        // calling thread.
        client.newCall(request).enqueue(listener);
    }
}
