/*
 * An ErrorDialog whose message is picked once, when it is constructed, from the current network
 * state, with one OK button that only dismisses it.
 */
package com.welvolor.android.ui;

import com.welvolor.android.R;
import com.welvolor.android.core.BRAppContext;
import com.welvolor.android.utils.BRUtils;

/**
 * 网络检测的结果，和一个关闭按钮
 */
public class PopupDialog extends ErrorDialog {

    public PopupDialog() {
        super(BRAppContext.getContext().getString(BRUtils.isNetworkConnected()
                ? R.string.welvolor_network_ok : R.string.welvolor_disconnect_error));
        setFirstButton(R.string.welvolor_ok, dialog -> dialog.dismiss());
    }
}
