/*
 * Holds the order-creation response and exposes how to pay it. payModel selects the payment route,
 * and getPayUrl reads the URL from the nested MainPay.
 */
package com.welvolor.android.data;

import android.text.TextUtils;

import com.welvolor.android.utils.BRUtils;

/**
 * 下单成功返回数据
 */
public class BROrderResult {

  private String payModel;
  private String orderNum;
  private String orderMoneyFen;
  private MainPay mainPayData;
  private IOSPay appstorePayData;

  /**
   * payModel "2" means App Store and "3" means web. Any other value, including null, makes both
   * checks false.
   */
  public boolean isAppStorePay() {
    return TextUtils.equals(payModel, "2");
  }

  public boolean isWebPay() {
    return TextUtils.equals(payModel, "3");
  }

  public String getOrderNum() {
    return orderNum;
  }

  /**
   * Returns "" when mainPayData is absent. Otherwise it returns payUrl unchanged, so the result
   * can still be null.
   */
  public String getPayUrl() {
    return BRUtils.isNotEmpty(mainPayData) ? mainPayData.payUrl : "";
  }

  @Override
  public String toString() {
    return "BROrderResult{" +
            "payModel='" + payModel + '\'' +
            ", orderNum='" + orderNum + '\'' +
            ", orderMoneyFen='" + orderMoneyFen + '\'' +
            ", mainPayData=" + mainPayData +
            ", appStorePayData=" + appstorePayData +
            '}';
  }

  public static class MainPay {

    private String payUrl;

    @Override
    public String toString() {
      return "MainPay{" +
              "payUrl='" + payUrl + '\'' +
              '}';
    }
  }

  /**
   * In this class, only toString reads these fields.
   */
  public static class IOSPay {

    private String appstoreId; // IOS支付ID
    private String productName; // 商品名称

    @Override
    public String toString() {
      return "IOSPay{" +
              "appstoreId='" + appstoreId + '\'' +
              ", productName='" + productName + '\'' +
              '}';
    }
  }
}
