/*
 * Order data for WeltaNiaApi.onPay, which sends its fields as the order request's parameters after
 * a JSON round trip. Each setter stores its value and returns this, so calls chain. Every field
 * has a default: an unset price is "0", the count "1", and the role and server ids "0".
 */
package com.welvolor.android.bean;

public class WeltaNiaPay {

    private String extInfo = "";
    private String productId = "";
    private String productName = "";
    private String productPrice = "0";
    private String productCount = "1";
    private String roleId = "0";
    private String serverId = "0";

    public WeltaNiaPay setExtInfo(String extInfo) {
        this.extInfo = extInfo;
        return this;
    }

    public WeltaNiaPay setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public WeltaNiaPay setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public WeltaNiaPay setProductPrice(String productPrice) {
        this.productPrice = productPrice;
        return this;
    }

    public WeltaNiaPay setProductCount(String productCount) {
        this.productCount = productCount;
        return this;
    }

    public WeltaNiaPay setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public WeltaNiaPay setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    /**
     * Lists every field, and is the text the example game prints in onPayFinished.
     */
    @Override
    public String toString() {
        return "WeltaNiaPay{" +
                "extInfo='" + extInfo + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productPrice='" + productPrice + '\'' +
                ", productCount='" + productCount + '\'' +
                ", roleId='" + roleId + '\'' +
                ", serverId='" + serverId + '\'' +
                '}';
    }
}
