/*
 * Sends events from the game to a separate devtools app through its ContentProvider, using a
 * singleton that is built lazily. The constructor tries to launch the devtools DebugActivity, and
 * if anything fails, reporting stays disabled for the life of the instance. Each report is
 * inserted at PROVIDER_URI/schema/type, with ContentValues holding a timestamp, the package, the
 * app name and the flattened caller and data fields. Two seconds after construction it sends load
 * and channel events. The third onUpRole record schedules a one-time storage-permission test that
 * passes through the nested DebugActivity.
 */
package com.weltania.android.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.weltania.android.BRApplication;
import com.weltania.android.core.ActivityTracker;
import com.weltania.android.core.ChannelInfo;
import com.weltania.android.core.ChannelManager;
import com.weltania.android.utils.BRUtils.Worker;

import java.lang.reflect.Field;

public class BRDevtool {

    /**
     * 获取单例, 未初始化时使用当前Application初始化
     */
    public static BRDevtool getInstance() {
        if (BRUtils.isEmpty(instance)) {
            // The instance is built on first use from the current Application.
            initialize(BRUtils.getApplication());
        }
        return instance;
    }

    public static void initialize(final Application application) {
        // Replaces any existing instance, so the constructor runs again, including the launch
        // attempt.
        instance = new BRDevtool(application);
    }

    private static BRDevtool instance;
    private BRDevtool(final Application application) {
        try {
            // 尝试启动
            {
                final Intent intent = new Intent();
                intent.setClassName(DEVTOOLS_PACKAGE, "com.weltania.devtools.ui.DebugActivity");
                // NEW_TASK is required because the launch comes from an Application context rather
                // than an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // If this throws, for example when the devtools app is absent, resolver is never
                // assigned; enabled becomes false, so insertRecord returns before it uses
                // resolver.
                application.startActivity(intent);
            }

            // 初始化后面方便使用
            resolver = application.getContentResolver();
            packageName = application.getPackageName();
            appName = BRUtils.getAppName();

            // 延迟2秒上报加载和版本信息
            BRUtils.runDelayed(new Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    // 尝试加载
                    if (application instanceof BRApplication) {
                        // Goes through reportCode, so the record type becomes "onLoad".
                        onLoad(true);
                    }
                    // 尝试上报
                    sendEvent("WeltaNia", "9.6.1");
                    try { // 渠道信息
                        // get(null) works only because TAG is static; any reflection failure is
                        // logged and this event is skipped.
                        Field field = ChannelManager.getChannel().getClass().getDeclaredField("TAG");
                        field.setAccessible(true);
                        // Depends on initialize having stored this instance before the delay ends.
                        BRDevtool.getInstance().sendEvent("Channel", field.get(null), ChannelInfo.getVersion());
                    } catch (Throwable e) {
                        BRLogger.w(e);
                    }
                }
            }, 2000);
        } catch (Throwable e) {
            enabled = false;
            BRLogger.w(e);
        }
    }

    private static final String DEVTOOLS_PACKAGE = "com.weltania.devtools";
    private static final String PROVIDER_URI = "content://" + DEVTOOLS_PACKAGE + ".Provider";
    private static final String CODE_TYPE = "code";
    private static final String EVENT_TYPE = "event";

    public boolean isEnabled() {
        return enabled;
    }

    private void onLoad(boolean udid) {
        reportCode(udid);
    }

    /**
     * 直接发送事件
     */
    public void sendEvent(String type, Object... data) {
        // The type is given by the caller, and no stack inspection takes place.
        insertRecord(EVENT_TYPE, type, data);
    }

    /**
     * 上报事件, 附带调用者的类名和方法名
     */
    public void reportEvent(Object... data) {
        insertRecord(EVENT_TYPE, getCallerMethodName(0), getCallerClassName(1), getCallerMethodName(1), data);
    }

    private Worker createPermissionWorker() {
        // The activity is captured when the worker is built, not when it runs.
        final Activity activity = ActivityTracker.getCurrentActivity();
        return new Worker() {
            Worker worker = new Worker() {
                @Override
                protected void onRunning() throws Throwable {
                    // 请求权限
                    final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        activity.requestPermissions(permissions, 130);
                    } else {
                        BRUtils.longToast("请使用版本高于6.0的设备测试该功能.");
                    }
                    BRUtils.longToast("测试结束, 请手动点击设备返回功能完善测试");
                }
            };

            @Override
            protected void onRunning() throws Throwable {
                // 切换Activity
                final Intent intent = new Intent(activity, DebugActivity.class);
                // DebugActivity finishes at once and returns to this activity; one second later
                // the inner worker requests the permission.
                activity.startActivityForResult(intent, 130);
                // 再切换到当前
                BRUtils.runDelayed(worker, 1000);
            }
        };
    }

    /**
     * 上报代码记录, 附带调用者的类名和方法名
     */
    public void reportCode(Object... data) {
        insertRecord(CODE_TYPE, getCallerMethodName(0), getCallerClassName(1), getCallerMethodName(1), data);
    }

    /**
     * Swallows every failure, so reporting can never throw into game code.
     */
    private void insertRecord(String schema, String type, Object... data) {
        try {
            if (!isEnabled()) return;
            resolver.insert(buildUri(schema, type), buildValues(data));
            // For reportCode and reportEvent, type is the calling method's name, so this counts
            // reports made from a method named onUpRole.
            if ("onUpRole".equals(type)) {
                roleUpdateCount++;
                // Runs only on the third such record; because permissionWorker is non-null
                // afterwards, the test is never scheduled again.
                if (BRUtils.isEmpty(permissionWorker) && roleUpdateCount == 3) {
                    // 第3次上报角色时开始权限测试
                    permissionWorker = createPermissionWorker();
                    BRUtils.runDelayed(permissionWorker, 3 * 1000);
                    BRUtils.longToast("3s后将进行测试, 5s内请勿操作游戏");
                }
            }
        } catch (Throwable e) {
            BRLogger.w(e);
        }
    }

    private String getCallerMethodName(int index) {
        if (!isEnabled()) return "";
        // Assumes a fixed frame depth: with index 0 it names the method that called reportCode or
        // reportEvent, and with index 1 that method's caller. Calling from any other depth shifts
        // the result.
        return Thread.currentThread().getStackTrace()[index + 4].getMethodName();
    }

    private String getCallerClassName(int index) {
        if (!isEnabled()) return "";
        return Thread.currentThread().getStackTrace()[index + 4].getClassName();
    }

    private Uri buildUri(String schema, String type) {
        // For example, schema "code" and type "onLoad" give PROVIDER_URI + "/code/onLoad".
        return Uri.parse(String.format("%s/%s/%s", PROVIDER_URI, schema, type));
    }

    private ContentValues buildValues(Object... data) {
        ContentValues values = new ContentValues();
        int offset = 0;
        // 时间戳
        {
            // Keys data[0] to data[2] are always the timestamp, package and app name.
            values.put(String.format("data[%d]", offset++), System.currentTimeMillis());
        }
        // 包名
        {
            values.put(String.format("data[%d]", offset++), packageName);
        }
        // 应用名
        {
            values.put(String.format("data[%d]", offset++), appName);
        }
        // 额外数据
        for (int i = 0, len = data.length; i < len; i++) {
            // Elements that BRUtils.isEmpty reports are skipped without using up a key; nested
            // elements are not filtered.
            if (BRUtils.isEmpty(data[i])) continue;
            String key = String.format("data[%d]", offset++);
            if (isPrimitive(data[i])) {
                values.put(key, String.valueOf(data[i]));
            } else if (data[i] instanceof Object[]) {
                // Nested arrays are flattened one level. For example, reportCode(5, "x") adds
                // caller class, caller method, "5" and "x" as data[3] to data[6].
                offset--;
                for (Object extra : (Object[])data[i]) {
                    key = String.format("data[%d]", offset++);
                    if (isPrimitive(extra)) {
                        values.put(key, String.valueOf(extra));
                    } else {
                        values.put(key, BRJson.toJson(extra));
                    }
                }
            } else {
                values.put(key, BRJson.toJson(data[i]));
            }
        }
        return values;
    }

    private boolean isPrimitive(Object obj) {
        // Boxed primitives and Strings are stored as text; anything else is stored as BRJson
        // output.
        return obj instanceof Integer
                || obj instanceof Byte
                || obj instanceof Long
                || obj instanceof Double
                || obj instanceof Float
                || obj instanceof Character
                || obj instanceof Short
                || obj instanceof String
                || obj instanceof Boolean;
    }

    /*
     * 服务能力
     */

    @JavascriptInterface
    public void ping() {
        // Posts an empty worker to the main thread and does nothing else.
        BRUtils.mainThread(new Worker() {
            @Override
            protected void onRunning() throws Throwable {
                // 空操作
            }
        });
    }

    @JavascriptInterface
    public void requestStoragePermission() {
        BRUtils.mainThread(new Worker() {
            @Override
            protected void onRunning() throws Throwable {
                // Here the activity is looked up when the worker runs.
                Activity activity = ActivityTracker.getCurrentActivity();
                // 请求权限
                final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(permissions, 130);
                } else {
                    BRUtils.longToast("请使用Android版本高于6.0设备测试该功能.");
                }
            }
        });
    }

    /*
     * 私有字段
     */

    private String packageName = "";
    private String appName = "";
    /**
     * Becomes false only if the constructor throws, which turns every report into a no-op.
     */
    private boolean enabled = true;
    private ContentResolver resolver;
    private BRUtils.Worker permissionWorker;
    private int roleUpdateCount = 0;

    /*
     * 用于跳回
     */
    public static class DebugActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Returns RESULT_OK and closes immediately, sending control back to the game activity
            // that started it.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }
}
