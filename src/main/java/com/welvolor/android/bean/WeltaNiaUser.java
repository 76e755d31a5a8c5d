/*
 * Read-only login result with no setters or constructor arguments. getUid returns the openId
 * field, so the user id is that open id.
 */
package com.welvolor.android.bean;

public class WeltaNiaUser {

    private String openId;

    private String token;

    public String getUid() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "WeltaNiaUser{" +
                "openId='" + openId + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
