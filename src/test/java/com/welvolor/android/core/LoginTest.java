/*
 * Tests login, phone binding and logout against the local server after a quick init with the
 * protocol already accepted and no splash. Forms are filled through the brName and brSecret fields
 * and then submitted; answers come from other threads, so the tests poll events or the latest
 * toast. Server-side accounts, sent codes and settings are read directly to confirm what each
 * request changed.
 */
package com.welvolor.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.welvolor.android.R;
import com.welvolor.android.SdkTestCase;
import com.welvolor.android.ui.BRUIService;
import com.welvolor.android.ui.ShowPhoneDialog;
import com.welvolor.android.utils.BRShared;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestCase {
    private final WeltaNiaApi api = WeltaNiaApi.getInstance();

    @Before
    public void start() throws Exception {
        startServer();
        BRShared.getInstance().setProtocol(true);
        WeltaNiaCore.getInstance().setSplashing(true);
    }

    private void initSdk() throws Exception {
        api.onInit();
        await(() -> events.contains("init:success"));
        // Clearing leaves only the events that follow init for each test to count.
        events.clear();
    }

    private static Dialog fill(Dialog dialog, String name, String secret) {
        ((EditText) dialog.findViewById(R.id.brName)).setText(name);
        ((EditText) dialog.findViewById(R.id.brSecret)).setText(secret);
        return dialog;
    }

    private static String string(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    private static void awaitToast(String text) throws Exception {
        // Polls because the toast comes from the request's callback, not from the click itself.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void accountLoginCreatesTheAccountAndChecksItsPassword() throws Exception {
        initSdk();
        api.onLogin();
        idle();
        Dialog form = fill(latestDialog(), "player", "secret");
        click(form, R.id.brSubmit);
        await(() -> events.size() == 1);
        String token = BRShared.getInstance().getToken();
        // The expected uid and the token saved in BRShared must both appear in the event detail.
        assertEquals("login:success:10001/" + token, events.get(0));
        assertEquals(token, WeltaNiaCore.getInstance().getLoginResult().getUserData().getUserToken());
        assertFalse(form.isShowing());
        // A successful login also sets the UI service's parent, which logout later clears.
        assertTrue(BRUIService.getInstance().getParent() != null);

        api.onLogin();
        idle();
        form = fill(latestDialog(), "player", "wrong");
        click(form, R.id.brSubmit);
        // A wrong password shows the server's message as a toast, adds no event and leaves the
        // form open.
        awaitToast("密码错误(5)");
        assertTrue(form.isShowing());

        fill(form, "newcomer", "");
        click(form, R.id.brSubmit);
        // An empty secret is rejected before any request, so the toast is there with no polling,
        // and the pause below confirms the server never saw the name.
        assertEquals(string(R.string.welvolor_input_empty), ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        idle();
        assertFalse(server.accounts.containsKey("newcomer"));

        // Backing out of the form reports a cancel, leaving exactly the first success followed by
        // login:cancel.
        form.onBackPressed();
        idle();
        assertFalse(form.isShowing());
        assertEquals(List.of(events.get(0), "login:cancel"), events);
    }

    @Test
    public void phoneLoginTakesTheSentCodeOncePerMinute() throws Exception {
        // loginMode 2 switches the form to phone and code, which still use the brName and brSecret
        // fields.
        server.settings.setProperty("loginMode", "2");
        initSdk();
        api.onLogin();
        idle();
        Dialog form = fill(latestDialog(), "13800000000", "");
        click(form, R.id.brGetCode);
        await(() -> server.codes.containsKey("13800000000"));
        String code = server.codes.get("13800000000");
        awaitToast(string(R.string.welvolor_code_sent));

        // A second request within the minute is refused on the client at once, so no polling is
        // needed.
        click(form, R.id.brGetCode);
        assertEquals(string(R.string.welvolor_code_wait), ShadowToast.getTextOfLatestToast());

        fill(form, "13800000000", code);
        click(form, R.id.brSubmit);
        await(() -> events.size() == 1);
        assertTrue(events.get(0).startsWith("login:success:10001/"));
        // Phone login creates an account keyed by the number.
        assertEquals("13800000000", server.accounts.get("13800000000").phone);
    }

    @Test
    public void requiredPhoneBindingHoldsTheLoginUntilBound() throws Exception {
        // phoneShowType 3 makes binding required, so the login event is held until the phone is
        // bound.
        server.settings.setProperty("phoneShowType", "3");
        initSdk();
        api.onLogin();
        idle();
        click(fill(latestDialog(), "player", "secret"), R.id.brSubmit);
        await(() -> latestDialog() instanceof ShowPhoneDialog);
        Dialog bind = latestDialog();
        idle();
        assertEquals("为了账号安全，请绑定手机", text(bind, R.id.brTitle));
        // The back key does not close the bind dialog while binding is required.
        bind.onBackPressed();
        idle();
        assertTrue(bind.isShowing());

        fill(bind, "13900000000", "");
        click(bind, R.id.brGetCode);
        await(() -> server.codes.containsKey("13900000000"));
        String code = server.codes.get("13900000000");
        // Picks a code that is sure to differ from the sent one, so the server refuses it.
        fill(bind, "13900000000", "000000".equals(code) ? "111111" : "000000");
        click(bind, R.id.brSubmit);
        awaitToast("验证码错误(4)");
        assertTrue(bind.isShowing());
        // Still no login event: the login is held while the bind dialog is open.
        assertTrue(events.isEmpty());

        fill(bind, "13900000000", code);
        click(bind, R.id.brSubmit);
        await(() -> events.size() == 1);
        assertFalse(bind.isShowing());
        assertTrue(events.get(0).startsWith("login:success:10001/"));
        // Binding attaches the phone to the account that logged in by name.
        assertEquals("13900000000", server.accounts.get("player").phone);
    }

    @Test
    public void logoutDropsTheLoginAndNeedsOne() throws Exception {
        // Without an init, login and logout both fail right away and synchronously, with no
        // polling.
        api.onLogin();
        api.onLogout();
        assertEquals(List.of("login:error", "logout:error"), events);

        events.clear();
        initSdk();
        api.onLogin();
        idle();
        click(fill(latestDialog(), "player", "secret"), R.id.brSubmit);
        await(() -> events.size() == 1);
        api.onLogout();
        idle();
        // Logout clears the saved token, the login result and the UI parent.
        assertEquals("logout:success", events.get(1));
        assertEquals("", BRShared.getInstance().getToken());
        assertNull(WeltaNiaCore.getInstance().getLoginResult());
        assertNull(BRUIService.getInstance().getParent());
    }
}
