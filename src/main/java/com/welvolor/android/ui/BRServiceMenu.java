/*
 * A panel that lists the service info, one text line per entry, written as key, full-width colon,
 * value, in the map's iteration order and inside 16 dp padding.
 */
package com.welvolor.android.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvolor.android.utils.BRUtils;

import java.util.Map;

/**
 * 客服信息：每项一行
 */
public class BRServiceMenu extends BRServicePanel {
    private final Map<String, String> serviceInfo;

    public BRServiceMenu(Map<String, String> serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    @Override
    void initView() {
        LinearLayout menu = new LinearLayout(getContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setPadding(BRUtils.dp2px(16), BRUtils.dp2px(16), BRUtils.dp2px(16), BRUtils.dp2px(16));
        // An empty map leaves the panel with padding only; the map is used as given, not copied.
        for (Map.Entry<String, String> entry : serviceInfo.entrySet()) {
            TextView item = new TextView(getContext());
            item.setText(entry.getKey() + "：" + entry.getValue());
            menu.addView(item);
        }
        setContentView(menu);
    }
}
