/*
 * Extends the platform activity lifecycle callbacks with three hooks they lack: configuration
 * change, activity result and permission result. The seven overrides only redeclare inherited
 * methods, so whatever hosts this listener must forward the extra three itself.
 */
package com.welvolor.android.event;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 生命周期方法监听
 */
public interface BRLifecycleListener extends Application.ActivityLifecycleCallbacks {

  @Override
  void onActivityCreated(Activity activity, Bundle savedInstanceState);

  @Override
  void onActivityDestroyed(Activity activity);

  @Override
  void onActivityPaused(Activity activity);

  @Override
  void onActivityResumed(Activity activity);

  @Override
  void onActivitySaveInstanceState(Activity activity, Bundle outState);

  @Override
  void onActivityStarted(Activity activity);

  @Override
  void onActivityStopped(Activity activity);

  void onConfiguration(Configuration newConfig);

  void onActivityResult(int requestCode, int resultCode, Intent data);

  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
