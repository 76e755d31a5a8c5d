/*
 * Callback interface for reporting finished operations: init, login, pay, logout, exit, role
 * upload and protocol. Every method receives a WeltaNiaState, and login, pay and role upload also
 * pass their result object.
 */
package com.welvolor.android.event;

import com.welvolor.android.bean.WeltaNiaPay;
import com.welvolor.android.bean.WeltaNiaRole;
import com.welvolor.android.bean.WeltaNiaState;
import com.welvolor.android.bean.WeltaNiaUser;

/**
 * SDK操作监听
 */
public interface BREventListener {

  void onInitFinished(WeltaNiaState state); // 初始化回调

  void onLoginFinished(WeltaNiaState state, WeltaNiaUser user); // 登录回调

  void onPayFinished(WeltaNiaState state, WeltaNiaPay payInfo); // 支付回调

  void onLogoutFinished(WeltaNiaState state); // 登出回调

  void onExitFinished(WeltaNiaState state); // 退出游戏回调

  void onUpRoleFinished(WeltaNiaState state, WeltaNiaRole role); // 上传角色回调

  void onProtocolEnd(WeltaNiaState state); // 协议回调
}
