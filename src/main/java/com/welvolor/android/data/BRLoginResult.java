/*
 * Holds the login verification response and turns its string flags into yes/no decisions for the
 * identity, phone, trumpet and kfPicData cover UI. userData and gameData start as new objects and
 * the two lists start empty, so their getters return usable values when the response omits those
 * parts. kfPicData starts null, and hasKfPic checks for that. The nested classes expose only
 * getters, except UserData.setTrumpetData. The outer class reads their flag fields directly.
 */
package com.welvolor.android.data;

import android.text.TextUtils;

import com.welvolor.android.utils.BRUtils;

import java.util.Collections;
import java.util.List;

/**
 * 登录验证返回结果
 */
public class BRLoginResult {

  private UserData userData = new UserData(); // 用户数据
  private GameData gameData = new GameData(); // 游戏数据
  /**
   * Collections.emptyList is immutable, so adding to the default list throws
   * UnsupportedOperationException.
   */
  private List<FloatItem> floatItemData = Collections.emptyList(); // 悬浮按钮数据
  private List<Notice> noticeData = Collections.emptyList(); // 公告数据
  private CoverData kfPicData = null;

  public UserData getUserData() {
    return userData;
  }

  public GameData getGameData() {
    return gameData;
  }

  public CoverData getKfPicData() {
    return kfPicData;
  }

  public List<FloatItem> getFloatItemData() {
    return floatItemData;
  }

  public List<Notice> getNoticeData() {
    return noticeData;
  }

  /**
   * Shown for isShowIdentify "1" or "2". Only "1" makes it required, so "2" is shown but not
   * required.
   */
  public boolean isIdentifyShown() { // 是否显示实名制认证对话框
    return BRUtils.isNotEmpty(userData) && (TextUtils.equals(userData.isShowIdentify, "1")
        || TextUtils.equals(userData.isShowIdentify, "2"));
  }

  public boolean isIdentifyRequired() { // 实名制认证显示之后是否不能取消(true)
    return BRUtils.isNotEmpty(userData) && TextUtils.equals(userData.isShowIdentify, "1");
  }

  /**
   * isShowPhone "1" means the check is optional and "3" means it is required. "2", null or any
   * other value makes both checks false.
   */
  public boolean isPhoneShown() { // 检测手机验证, 可选
    return BRUtils.isNotEmpty(userData) && TextUtils.equals(userData.isShowPhone, "1");
  }

  public boolean isPhoneRequired() { // 检测手机验证，强制
    return BRUtils.isNotEmpty(userData) && TextUtils.equals(userData.isShowPhone, "3");
  }

  /**
   * Shown unless closeTrumpet is "1", and only when trumpetData is set. For example, closeTrumpet
   * null with trumpetData set yields true.
   */
  public boolean isTrumpetShown() { // 在游戏界面显示喇叭
    return BRUtils.isNotEmpty(userData) && (!TextUtils.equals(userData.closeTrumpet, "1")
        && BRUtils.isNotEmpty(userData.trumpetData));
  }

  /**
   * Needs both the cover object and a non-empty picUrl. A cover that has only skipUrl still yields
   * false.
   */
  public boolean hasKfPic() {
    return BRUtils.isNotEmpty(kfPicData) && BRUtils.isNotEmpty(kfPicData.getPicUrl());
  }

  public static final int TYPE_ONE = 1;
  public static final int TYPE_TWO = 2;
  public static final int TYPE_THREE = 3;

  @Override
  public String toString() {
    return "BRLoginResult{" +
            "userData=" + userData +
            ", gameData=" + gameData +
            ", floatItemData=" + floatItemData +
            ", noticeData=" + noticeData +
            '}';
  }

  public static class UserData {

    private String account;
    private String userToken;
    private String userId;
    private String gameToken;
    /**
     * isPhoneShown compares this against "1" and isPhoneRequired against "3".
     */
    private String isShowPhone;
    private String isShowIdentify; // 1 强制实名 2 非强制实名
    private String closeTrumpet; // 1 关闭喇叭功能
    private TrumpetData trumpetData; // 喇叭数据

    public String getUserId() {
      return userId;
    }

    public String getAccount() {
      return account;
    }

    public String getUserToken() {
      return userToken;
    }

    public String getGameToken() {
      return gameToken;
    }

    public TrumpetData getTrumpetData() {
      return trumpetData;
    }

    /**
     * The only setter among the nested classes. Replacing trumpetData changes the outer
     * isTrumpetShown result.
     */
    public void setTrumpetData(TrumpetData trumpetData) {
      this.trumpetData = trumpetData;
    }

    @Override
    public String toString() {
      return "UserData{" +
              "account='" + account + '\'' +
              ", userToken='" + userToken + '\'' +
              ", userId='" + userId + '\'' +
              ", gameToken='" + gameToken + '\'' +
              ", isShowPhone='" + isShowPhone + '\'' +
              ", isShowIdentify='" + isShowIdentify + '\'' +
              ", closeTrumpet='" + closeTrumpet + '\'' +
              '}';
    }
  }

  /**
   * Has no fields; isTrumpetShown only tests whether an instance is set.
   */
  public static class TrumpetData {
  }

  public static class GameData {

    private String gameName;

    public String getGameName() {
      return gameName;
    }

    @Override
    public String toString() {
      return "GameData{" +
              "gameName='" + gameName + '\'' +
              '}';
    }
  }

  /**
   * One floating-button entry with a name, two icons and a target URL, exposed read-only.
   */
  public static class FloatItem {

    private String name;
    private String iconA;
    private String iconB;
    private String url;

    public String getName() {
      return name;
    }

    public String getIconA() {
      return iconA;
    }

    public String getIconB() {
      return iconB;
    }

    public String getUrl() {
      return url;
    }

    @Override
    public String toString() {
      return "FloatItem{" +
              "name='" + name + '\'' +
              ", iconA='" + iconA + '\'' +
              ", iconB='" + iconB + '\'' +
              ", url='" + url + '\'' +
              '}';
    }
  }

  public static class Notice {

    private String id;
    private String title;
    private String url;

    public String getId() {
      return id;
    }

    public String getTitle() {
      return title;
    }

    public String getUrl() {
      return url;
    }

    @Override
    public String toString() {
      return "Notice{" +
              "id='" + id + '\'' +
              ", title='" + title + '\'' +
              ", url='" + url + '\'' +
              '}';
    }
  }

  public static class CoverData {

    private String picUrl;
    private String skipUrl; // 跳转链接

    public String getPicUrl() {
      return picUrl;
    }

    public String getSkipUrl() {
      return skipUrl;
    }

    /**
     * True only when skipUrl passes BRUtils.isNotEmpty.
     */
    public boolean hasSkipUrl() {
      return BRUtils.isNotEmpty(getSkipUrl());
    }

    @Override
    public String toString() {
      return "CoverData{" +
              "picUrl='" + picUrl + '\'' +
              ", skipUrl='" + skipUrl + '\'' +
              '}';
    }
  }


}
