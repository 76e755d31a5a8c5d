/*
 * Provides the customer-service floating button as a single shared instance. The button is fixed
 * in place at the bottom-right and opens a service menu. The static instance is built when the
 * class is first touched, using BRAppContext.getContext(), so that context must already exist. All
 * constructors chain to the three-argument one, which turns off dragging and edge snapping and
 * sets anchor 0 and full opacity. The overrides then give it a fixed icon, an immovable floating
 * view, a bottom-right position and a BRServiceMenu panel built from the SDK config's service
 * info.
 */
package com.welvolor.android.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.welvolor.android.R;
import com.welvolor.android.core.BRAppContext;
import com.welvolor.android.core.WeltaNiaCore;
import com.welvolor.android.utils.BRUtils;
import com.welvolor.android.widget.BRFloating;

public class BRUIService extends BRFloatingBase {
    /**
     * Created eagerly at class load, not on first getInstance call.
     */
    private static BRUIService instance = new BRUIService();

    public static BRUIService getInstance() {
        return instance;
    }

    private BRUIService() {
        this(BRAppContext.getContext());
    }

    public BRUIService(Context context) {
        this(context, null);
    }

    public BRUIService(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BRUIService(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDraggable(false);
        setEdgeSnap(false);
        setAnchor(0);
        setAlpha(1);
    }

    @Override
    public synchronized void setShown(boolean shown) {
        // Snapping is cleared on every show or hide, before the base class changes visibility.
        setSnapping(false);

        super.setShown(shown);
    }

    @Override
    protected BRFloating createFloating(Context context) {
        BRFloating floating = super.createFloating(context);
        floating.setIcon(context.getDrawable(R.drawable.welvolor_customer_service));
        floating.setMovable(false);
        return floating;
    }

    @Override
    protected int[] getPosition() {
        // X is the screen width minus 48dp and Y is the full screen height; on a 1080-pixel-wide
        // screen where 48dp is 144 pixels, x is 936.
        return new int[]{BRUtils.getScreenWidth() - BRUtils.dp2px(48.0F), BRUtils.getScreenHeight()};
    }

    @Override
    protected BRServicePanel createPanel() {
        return new BRServiceMenu(WeltaNiaCore.getConfig().getServiceInfo());
    }
}
