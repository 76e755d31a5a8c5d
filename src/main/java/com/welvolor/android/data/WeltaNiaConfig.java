/*
 * Keeps settings in mutable static fields, one copy per process, plus an instance-level
 * serviceInfo map exposed through its getter.
 */
package com.welvolor.android.data;

import java.util.Map;

/**
 * 配置参数信息
 */
public class WeltaNiaConfig {

    public static String sdkHost = "";
    public static String userPhone = "";

    public static boolean shadow = false;
    public static String userApi = "";
    public static int walleChannel = 0x12345678;
    public static String payPhone = "";

    private Map<String, String> serviceInfo; // 客服信息

    public Map<String, String> getServiceInfo() {
        return serviceInfo;
    }


}
