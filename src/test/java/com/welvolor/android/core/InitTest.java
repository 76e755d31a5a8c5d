/*
 * Drives WeltaNiaApi.onInit against the local test server started before each case. From a fresh
 * state, the first run waits out the splash, shows the protocol dialog and reports the protocol
 * result followed by the init result; a later run skips both. Other cases cover refusing the
 * protocol, retrying after the network returns, and answers that are refused or cannot be parsed,
 * checked through the recorded events and the latest toast.
 */
package com.welvolor.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.welvolor.android.R;
import com.welvolor.android.SdkTestCase;
import com.welvolor.android.data.WeltaNiaConfig;
import com.welvolor.android.ui.ErrorDialog;
import com.welvolor.android.utils.BRShared;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InitTest extends SdkTestCase {
    private final WeltaNiaApi api = WeltaNiaApi.getInstance();

    @Before
    public void start() throws Exception {
        startServer();
    }

    @Test
    public void firstInitShowsSplashAndProtocolThenInitializesOnce() throws Exception {
        api.onInit();
        // Two seconds matches splashDuration in the test settings, so the splash ends and the
        // protocol dialog appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the splash
        Dialog protocol = latestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.welvolor_protocol), text(protocol, R.id.brMessage));
        click(protocol, R.id.brFirst); // agree
        // The init request answers from another thread, so the test polls rather than idling once.
        await(() -> events.size() == 2);
        assertEquals(List.of("protocol:success", "init:success"), events);
        assertEquals("1001", WeltaNiaCore.getInstance().getInitResult().getGameId());
        assertTrue(BRShared.getInstance().getProtocol());

        events.clear();
        api.onInit(); // no splash and no protocol a second time
        await(() -> events.size() == 1);
        assertEquals(List.of("init:success"), events);
        // Across both runs only one ErrorDialog was ever shown, which is the proof that the second
        // init skipped the protocol.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof ErrorDialog).count());
    }

    @Test
    public void refusingTheProtocolCancelsAndSendsNothing() throws Exception {
        WeltaNiaConfig.sdkHost = "http://127.0.0.1:" + server.getPort() + "/unused/"; // a request would fail
        // With the splash marked as running, onInit shows no splash and the protocol dialog
        // appears at once.
        WeltaNiaCore.getInstance().setSplashing(true);
        api.onInit();
        click(latestDialog(), R.id.brSecond);
        // The pause gives a request, had one been sent, time to report; the exact event list then
        // shows that none was.
        Thread.sleep(300);
        idle();
        assertEquals(List.of("protocol:cancel", "init:cancel"), events);
        assertNull(WeltaNiaCore.getInstance().getInitResult());
    }

    @Test
    public void withoutNetworkRetryCompletesTheInit() throws Exception {
        BRShared.getInstance().setProtocol(true);
        WeltaNiaCore.getInstance().setSplashing(true);
        // Without a network, onInit shows the disconnect dialog instead of sending the request.
        setNetwork(false);
        api.onInit();
        idle();
        Dialog error = latestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.welvolor_disconnect_error), text(error, R.id.brMessage));
        setNetwork(true);
        click(error, R.id.brSecond); // retry
        // Exactly one success: the attempt made while offline reported no init event.
        await(() -> events.size() == 1);
        assertEquals(List.of("init:success"), events);
    }

    @Test
    public void refusedOrUnreadableAnswersEndInError() throws Exception {
        BRShared.getInstance().setProtocol(true);
        WeltaNiaCore.getInstance().setSplashing(true);
        // The server refuses this game id; its message and code in parentheses become both the
        // event detail and the toast.
        server.settings.setProperty("gameId", "2002");
        api.onInit();
        await(() -> events.size() == 1);
        assertEquals("init:error:游戏不存在(2)", events.get(0));
        assertEquals("游戏不存在(2)", ShadowToast.getTextOfLatestToast());

        WeltaNiaConfig.sdkHost = "http://127.0.0.1:" + server.getPort() + "/"; // answers a page, not JSON
        api.onInit();
        await(() -> events.size() == 2);
        String analyzeFailed = RuntimeEnvironment.getApplication().getString(R.string.welvolor_analyze_failed);
        // An answer that cannot be parsed maps to the analyze-failed string.
        assertEquals("init:error:" + analyzeFailed, events.get(1));
        assertEquals(analyzeFailed, ShadowToast.getTextOfLatestToast());
    }
}
