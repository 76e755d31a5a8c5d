/*
 * Base for the SDK's activities: the title bar is turned off before super.onCreate, ahead of any
 * content being set.
 */
package com.welvolor.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * SDK页面的基类：不显示标题栏
 */
public class BRActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }
}
