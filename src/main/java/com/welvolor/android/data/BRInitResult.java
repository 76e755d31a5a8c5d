/*
 * Holds the values returned by the init request and derives update decisions from them. The fields
 * have no setters in this class, so they are filled from outside these methods. The getters pass
 * the fields through unchanged. isUpdateAvailable, isDownloadRequired and getDownloadUrl read the
 * nested UpGame, and a missing UpGame counts as no update and an empty URL.
 */
package com.welvolor.android.data;

import android.text.TextUtils;

import com.welvolor.android.utils.BRUtils;

import java.util.Map;

/**
 * 初始化请求返回结果
 */
public class BRInitResult {

  private String gameId; // 游戏ID
  private String channelId; // 渠道ID
  private String loginMode; // 登录模式
  private String sdkTitle; // 登录标题
  private String fcmUrl; // 防沉迷Url
  private String ysUrl; // 隐私协议地址
  private String xyUrl; // 服务协议地址
  private String getPwdUrl; // 找回密码地址
  private Map<String, String> platforms; // 第三方平台列表
  private UpGame upGame;
  /**
   * Has a fixed default value and no setter in this class.
   */
  private String authBox = "com.brgame.store.debug";

  public String getGameId() {
    return gameId;
  }

  public String getChannelId() {
    return channelId;
  }

  /**
   * TextUtils.equals is null-safe, so an absent loginMode yields false instead of throwing.
   */
  public boolean isLoginModeOne() {
    return TextUtils.equals(loginMode, "1");
  }

  public String getSdkTitle() {
    return sdkTitle;
  }

  public String getFcmUrl() {
    return fcmUrl;
  }

  public String getYsUrl() {
    return ysUrl;
  }

  public String getXyUrl() {
    return xyUrl;
  }

  public String getGetPwdUrl() {
    return getPwdUrl;
  }

  public boolean isUpdateAvailable() { // 是否有更新
    return BRUtils.isNotEmpty(upGame) && TextUtils.equals(upGame.isUp, "1");
  }

  /**
   * This check is independent of isUpdateAvailable. For example, isUp "2" with a non-empty dUrl
   * requires a download but reports no update, while isUp "3" never requires one.
   */
  public boolean isDownloadRequired() { // 是否要下载
    return BRUtils.isNotEmpty(upGame) && !TextUtils.equals(upGame.isUp, "3") && BRUtils
        .isNotEmpty(getDownloadUrl());
  }

  public String getDownloadUrl() { // 更新下载链接
    return BRUtils.isNotEmpty(upGame) ? BRUtils.fmtNull(upGame.dUrl) : "";
  }

  public String getAuthBox() {
    return authBox;
  }

  public Map<String, String> getPlatforms() {
    return platforms;
  }

  @Override
  public String toString() {
    return "BRInitResult{" +
            "gameId='" + gameId + '\'' +
            ", channelId='" + channelId + '\'' +
            ", loginMode='" + loginMode + '\'' +
            ", sdkTitle='" + sdkTitle + '\'' +
            ", fcmUrl='" + fcmUrl + '\'' +
            ", ysUrl='" + ysUrl + '\'' +
            ", xyUrl='" + xyUrl + '\'' +
            ", getPwdUrl='" + getPwdUrl + '\'' +
            ", upGame=" + upGame +
            ", authBox=" + authBox +
            '}';
  }

  /**
   * Only the outer class reads these fields, and it compares isUp as a string code.
   */
  public static class UpGame {

    private String isUp;
    private String dUrl;

    @Override
    public String toString() {
      return "UpGame{" +
              "isUp='" + isUp + '\'' +
              ", dUrl='" + dUrl + '\'' +
              '}';
    }
  }
}
