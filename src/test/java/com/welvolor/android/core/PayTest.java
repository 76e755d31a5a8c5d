/*
 * Tests role upload, payment and exit for a logged-in player, using the same form flow as
 * LoginTest. A web payment opens the server's pay page through a browser intent and shows an
 * ErrorDialog. The test sets the order's paid flag on the server and then taps a dialog button;
 * the pay event that follows depends on both the button and that flag.
 */
package com.welvolor.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.welvolor.android.R;
import com.welvolor.android.SdkTestCase;
import com.welvolor.android.bean.WeltaNiaPay;
import com.welvolor.android.bean.WeltaNiaRole;
import com.welvolor.android.ui.ErrorDialog;
import com.welvolor.android.utils.BRShared;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PayTest extends SdkTestCase {
    private final WeltaNiaApi api = WeltaNiaApi.getInstance();

    /**
     * The price is a string; productName is checked again on the server's copy of the order.
     */
    private final WeltaNiaPay pay = new WeltaNiaPay().setProductId("gems").setProductName("钻石").setProductPrice("600");

    private void loginSdk() throws Exception {
        startServer();
        BRShared.getInstance().setProtocol(true);
        WeltaNiaCore.getInstance().setSplashing(true);
        api.onInit();
        await(() -> events.contains("init:success"));
        api.onLogin();
        idle();
        Dialog form = latestDialog();
        ((EditText) form.findViewById(R.id.brName)).setText("player");
        ((EditText) form.findViewById(R.id.brSecret)).setText("secret");
        click(form, R.id.brSubmit);
        // The two events are init:success and the login result; clearing leaves the list empty for
        // the test body.
        await(() -> events.size() == 2);
        events.clear();
    }

    /**
     * Pays, checks that the stand-in's pay page opened, and answers the pay dialog.
     */
    private String payAndAnswer(int button, boolean markPaid) throws Exception {
        api.onPay(pay);
        await(() -> latestDialog() instanceof ErrorDialog && latestDialog().isShowing());
        // Robolectric records the browser intent instead of starting it; its last path segment is
        // the order number.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String orderNum = browser.getData().getLastPathSegment();
        assertEquals("http://127.0.0.1:" + server.getPort() + "/pay/" + orderNum, browser.getDataString());
        assertEquals("钻石", server.orders.get(orderNum).pay.get("productName"));
        // The server's paid flag for this order decides whether the first button ends in success
        // or error.
        server.orders.get(orderNum).paid = markPaid;
        // Counting from the current size lets one test call this several times in a row.
        int before = events.size();
        click(latestDialog(), button);
        await(() -> events.size() == before + 1);
        return events.get(before);
    }

    @Test
    public void roleAndPayNeedALogin() {
        // Without a login, both fail right away, with no polling.
        api.onUpRole(new WeltaNiaRole());
        api.onPay(pay);
        assertEquals(List.of("role:error", "pay:error"), events);
    }

    @Test
    public void roleReachesTheServer() throws Exception {
        loginSdk();
        api.onUpRole(new WeltaNiaRole().setRoleName("勇者").setRoleLevel("12"));
        await(() -> events.size() == 1);
        assertEquals("role:success", events.get(0));
        assertEquals("勇者", server.accounts.get("player").role.get("roleName"));
        assertEquals("12", server.accounts.get("player").role.get("roleLevel"));
    }

    @Test
    public void webPayEndsByTheOrderState() throws Exception {
        loginSdk();
        assertEquals("pay:error", payAndAnswer(R.id.brFirst, false)); // done, but unpaid
        assertEquals("pay:cancel", payAndAnswer(R.id.brSecond, false));
        assertEquals("pay:success", payAndAnswer(R.id.brFirst, true));

        server.settings.setProperty("payModel", "2"); // app store
        api.onPay(pay);
        // App store mode ends in error here, with no dialog to answer.
        await(() -> events.size() == 4);
        assertEquals("pay:error", events.get(3));
    }

    @Test
    public void exitEndsByTheButtonTapped() {
        api.onExit();
        // Exit needs no init or login: the first button confirms and the second cancels, each
        // reported synchronously after the click.
        click(latestDialog(), R.id.brFirst);
        api.onExit();
        click(latestDialog(), R.id.brSecond);
        assertEquals(List.of("exit:success", "exit:cancel"), events);
        assertTrue(!latestDialog().isShowing());
    }
}
