/*
 * Loads the SDK's base settings in two stages on RequestTask. initSdk sets ApiUrls.baseUrl and
 * SdkInfo.appPackage, either from fixed values when localMode is true or from a JSON reply parsed
 * into Author, and then tells the listener whether that worked. loadConfig then sends a config
 * request to ApiUrls.baseUrl and hands the parsed Config data to its listener, so it must run
 * after initSdk has set baseUrl.
 */
package com.tellerel.sdk2;

import com.google.gson.Gson;
import com.tellerel.sdk2.beans.Author;
import com.tellerel.sdk2.beans.Config;
import com.tellerel.sdk2.listener.BooleanListener;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.utils.log.LogU;

import java.util.HashMap;

/**
 * SDK配置加载器，加载sdk配置信息
 */
public class SdkConfigLoader {
    /**
     * Defaults to true, so initSdk skips the network and reports success at once unless this is
     * cleared first.
     */
    public static boolean localMode = true;

    /**
     * 初始化SDK信息(链接、包名等)
     */
    public static void initSdk(final BooleanListener listener) {
        if (localMode) {
            ApiUrls.baseUrl = "https://api.sdk-host.example";
            SdkInfo.appPackage = "com.example.gamecenter";
            // Here the listener is called synchronously on the caller's thread, unlike the network
            // path, where it runs later on the UI thread.
            listener.result(true);
            return;
        }
        RequestTask task = new RequestTask();
        task.setCallback(new RequestTask.TaskCallback() {
            @Override
            public Object runInBackground(int taskId, Object arg) {
                // An exception is only printed and leaves the result empty; onResult then gets no
                // usable Author, and its catch reports false.
                String result = "";
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("author", SdkInfo.author);
                    params.put("member_id", SdkInfo.memberId);
                    result = HttpUtil.request("https://db.sdk-auth.example/api/login.php", params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onPrepare(int taskId, Object arg) {
                LogU.getInstance("NET").e("onTaskPrepare:getUrl " + arg);
            }

            @Override
            public void onResult(int taskId, Object result) {
                try {
                    Gson gson = new Gson();
                    // Any parse problem or failed field access lands in the catch and reports
                    // false instead of throwing.
                    Author author = gson.fromJson(result.toString(), Author.class);
                    SdkInfo.appPackage = author.app_android;
                    ApiUrls.baseUrl = author.url;

                    listener.result(true);
                } catch (Exception e) {
                    listener.result(false);
                }
            }

            @Override
            public void onCancelled(int taskId) {
                // Cancellation counts as a failure for initSdk.
                listener.result(false);
            }

            @Override
            public void onProgress(int taskId, Object... args) {
                LogU.getInstance("NET").e("onTaskProgress:getUrl " + args);
            }
        });
        task.execute();
    }

    public static void loadConfig(final RequestListener<Config.Data> listener) {
        RequestTask task = new RequestTask();
        task.setCallback(new RequestTask.TaskCallback() {
            @Override
            public Object runInBackground(int taskId, Object arg) {
                String result = "";
                try {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("ct", "sdk2023");
                    params.put("ac", "config");
                    params.put("member_id", SdkInfo.memberId);
                    params.put("appid", SdkInfo.appId);
                    result = HttpUtil.request(ApiUrls.baseUrl, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void onPrepare(int taskId, Object arg) {
                LogU.getInstance("NET").e("onTaskPrepare:GetConfig " + arg);

            }

            @Override
            public void onResult(int taskId, Object result) {
                LogU.getInstance("NET").e("onTaskResult:GetConfig " + result);
                try {
                    Gson gson = new Gson();
                    Config config = gson.fromJson(result.toString(), Config.class);
                    // Only code 1 counts as success; any other code passes the server's message to
                    // error.
                    if (config.getCode() == 1) {
                        listener.onSuccess(config.getData());
                    } else {
                        listener.error(config.getMessage());
                    }
                } catch (Exception e) {
                    // Parse failures, including an empty result after a network exception, are
                    // reported through error with the exception message appended.
                    listener.error("get config error" + e.getMessage());
                }
            }

            @Override
            public void onCancelled(int taskId) {
            }

            @Override
            public void onProgress(int taskId, Object... args) {
                LogU.getInstance("NET").e("onTaskProgress: " + args);
            }
        });
        task.execute();
    }
}
