/*
 * Keeps app state (token, device id, agreement flag, last bind-phone time, verification-code
 * expiry, ids of notices already shown) in one private SharedPreferences file, reached through a
 * single instance made in advance. Typed getters read with fixed defaults. Every write goes
 * through the static put, which picks the SharedPreferences setter from the value's runtime type
 * and saves in the background with apply. The static get overloads open the same file for any key.
 */
package com.welvolor.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welvolor.android.core.BRAppContext;
import com.welvolor.android.core.WeltaNiaCore;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 内部存储
 */
public class BRShared {
    /**
     * Made when the class is first used, so BRAppContext.getContext() must already return a
     * context at that point.
     */
    private static BRShared instance = new BRShared();

    /**
     * 获取实例
     */
    public static BRShared getInstance() {
        return instance;
    }

    private final SharedPreferences preferences;

    /**
     * Keys for the typed accessors; put and get accept any key, so using one of these there must
     * keep the same value type.
     */
    private interface Keys {
        String tokenKey = "token";
        String protocolKey = "protocol";
        String deviceIdKey = "device.id";
        String bindPhoneKey = "bind.phone";
        String phoneCodeUtcKey = "phone.code.utc";
        String shownNoticesKey = "shown.notices";
    }

    private BRShared() {
        // The file name is BRUtils.getLongMd5 of WeltaNiaCore.getConfigString(""), so a different
        // config string opens a different preference file.
        this.preferences = BRAppContext.getContext().getSharedPreferences(BRUtils.getLongMd5(WeltaNiaCore.getConfigString("")), Context.MODE_PRIVATE);
    }

    /**
     * 保存token
     *
     * @param token 新的token
     */
    public void setToken(String token) {
        put(Keys.tokenKey, token);
    }

    /**
     * 获取token。如果没有，返回空字符串
     *
     * @return token
     */
    public String getToken() {
        return preferences.getString(Keys.tokenKey, "");
    }

    /**
     * 记录本次绑定手机操作的时间，并判断与上次是否已不是同一天
     *
     * @return 与上次绑定操作不在同一天时返回true
     */
    public boolean isBindPhoneDayChanged() {
        // Compares calendar days in the default time zone by formatting both times as yyyyMMdd;
        // with nothing stored, the default 0 formats to the epoch day, so the first call returns
        // true, and a second call on the same day returns false.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // Read before the put below; reading after it would compare against the time just stored
        // and always return false.
        long last = preferences.getLong(Keys.bindPhoneKey, 0);
        String lastDay = format.format(last);
        put(Keys.bindPhoneKey, System.currentTimeMillis());
        String now = format.format(System.currentTimeMillis());
        return !TextUtils.equals(now, lastDay);
    }

    /**
     * 保存请求的验证码过期时间（当前时间后60秒）
     */
    public void savePhoneCodeExpiry() {
        // Stores seconds, not milliseconds, as a long: at 1,000,000 ms the saved expiry is 1000 +
        // 60 = 1060.
        put(Keys.phoneCodeUtcKey, (System.currentTimeMillis() / 1000) + 60);
    }

    /**
     * 获取验证码的过期时间戳
     *
     * @return （秒）
     */
    public long getPhoneCodeUtc() {
        // Returns 0 when no code has been requested, so compare against the current time in
        // seconds.
        return preferences.getLong(Keys.phoneCodeUtcKey, 0);
    }

    /**
     * 存储设备id
     *
     * @param deviceId 设备id
     */
    public void setDeviceId(String deviceId) {
        put(Keys.deviceIdKey, deviceId);
    }

    /**
     * 获取设备id
     *
     * @return 设备id，没有时返回空字符串
     */
    public String getDeviceId() {
        return preferences.getString(Keys.deviceIdKey, "");
    }

    /**
     * 查询是否已经勾选用户协议
     */
    public boolean getProtocol() {
        return preferences.getBoolean(Keys.protocolKey, false);
    }

    /**
     * 保存用户协议勾选状态
     *
     * @param value true：已勾选
     */
    public void setProtocol(boolean value) {
        put(Keys.protocolKey, value);
    }

    /**
     * 获取已经展示过的广播集合
     *
     * @return 已经展示过的广播集合
     */
    public Set<String> getShownNotices() {
        // The returned set comes straight from SharedPreferences and must not be modified;
        // addShownNotice copies it first.
        return preferences.getStringSet(Keys.shownNoticesKey, new HashSet<>());
    }

    /**
     * 保存刚刚展示的广播
     *
     * @param noticeMd5 广播标识
     */
    public void addShownNotice(String noticeMd5) {
        // A fresh copy is needed because changing the stored set and putting the same instance
        // back may not be saved.
        Set<String> shownNotices = new HashSet<>(this.getShownNotices());
        shownNotices.add(noticeMd5);
        put(Keys.shownNoticesKey, shownNotices);
    }

    /**
     * 编辑缓存内容
     *
     * @param key   键
     * @param value 值，String、Boolean、Float、Long、Integer、Set&lt;String&gt;
     */
    public static void put(String key, Object value) {
        // Each call opens its own editor and saves with apply; a value of any other type,
        // including null, is ignored without error. The stored type decides which getter can read
        // it back: storing an Integer and then calling get(key, 0L) makes SharedPreferences throw
        // ClassCastException.
        if (value instanceof String) {
            getInstance().preferences.edit().putString(key, (String) value).apply();
        } else if (value instanceof Boolean) {
            getInstance().preferences.edit().putBoolean(key, (Boolean) value).apply();
        } else if (value instanceof Float) {
            getInstance().preferences.edit().putFloat(key, (Float) value).apply();
        } else if (value instanceof Long) {
            getInstance().preferences.edit().putLong(key, (Long) value).apply();
        } else if (value instanceof Integer) {
            getInstance().preferences.edit().putInt(key, (Integer) value).apply();
        } else if (value instanceof Set) {
            getInstance().preferences.edit().putStringSet(key, (Set<String>) value).apply();
        }
    }

    /**
     * 获取缓存的内容
     *
     * @param key 键
     * @return 缓存内容，不存在返回默认值
     */
    public static Set<String> get(String key, Set<String> defValue) {
        return getInstance().preferences.getStringSet(key, defValue);
    }

    public static String get(String key, String defValue) {
        return getInstance().preferences.getString(key, defValue);
    }

    public static boolean get(String key, boolean defValue) {
        return getInstance().preferences.getBoolean(key, defValue);
    }

    public static float get(String key, float defValue) {
        return getInstance().preferences.getFloat(key, defValue);
    }

    public static long get(String key, long defValue) {
        return getInstance().preferences.getLong(key, defValue);
    }

    /**
     * get(k, 0) picks this int overload while get(k, 0L) picks the long one, so the literal's type
     * must match how the key was stored; the default comes back when the key is absent.
     */
    public static int get(String key, int defValue) {
        return getInstance().preferences.getInt(key, defValue);
    }
}
