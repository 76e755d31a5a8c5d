package com.welvolor.android.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.welvolor.android.event.BREventListener;
import com.welvolor.android.ui.BRUIService;
import com.welvolor.android.utils.BRLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * 游戏调用的SDK接口
 */
public class WeltaNiaApi {
    private static final WeltaNiaApi instance = new WeltaNiaApi();

    private BREventListener eventListener;

    public static WeltaNiaApi getInstance() {
        return instance;
    }

    public void setEventListener(BREventListener eventListener) {
        this.eventListener = eventListener;
    }

    public BREventListener getEventListener() {
        return eventListener;
    }

    /**
     * 载入assets中的配置
     */
    public Context onAttach(Context base) {
        try (InputStream in = base.getAssets().open("welvolor_config.json")) {
            WeltaNiaCore.setConfigString(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException e) {
            BRLogger.e(e, "Config not loaded");
        }
        return base;
    }

    public void onAppCreate(Application application) {
        application.registerActivityLifecycleCallbacks(new BRActivityHolder());
    }

    /**
     * 屏幕变化后重新放置客服按钮
     */
    public void onConfiguration(Configuration newConfig) {
        BRUIService service = BRUIService.getInstance();
        if (service.getParent() != null) {
            service.setShown(true);
        }
    }
}
