/*
 * Base for the SDK tests under Robolectric. Before each test it puts the SDK's process-wide
 * singletons back to a clean state, installs Recorder as the game's listener and starts a plain
 * Activity; after each test it clears the UI shown flag and stops the server if one was started.
 * Tests drive the main looper by hand through idle, click and await, and read dialogs through
 * Robolectric's shadows. Recorder turns every callback into a name:code[:detail] line in events.
 */
package com.welvolor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.welvolor.android.bean.WeltaNiaPay;
import com.welvolor.android.bean.WeltaNiaRole;
import com.welvolor.android.bean.WeltaNiaState;
import com.welvolor.android.bean.WeltaNiaUser;
import com.welvolor.android.core.WeltaNiaApi;
import com.welvolor.android.core.WeltaNiaCore;
import com.welvolor.android.data.WeltaNiaConfig;
import com.welvolor.android.event.BREventListener;
import com.welvolor.android.ui.BRUIService;
import com.welvolor.android.utils.BRShared;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.SdkServer;

/**
 * Resets the SDK's process-wide state, records the game's callbacks and starts a game activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    /**
     * Filled by Recorder in call order; tests clear it between phases and compare it against exact
     * lists.
     */
    protected final List<String> events = new ArrayList<>();

    protected Activity activity;

    /**
     * Null unless the test called startServer, which is why tearDownSdk checks it.
     */
    protected SdkServer server;

    @Before
    public void setUpSdk() throws ReflectiveOperationException {
        // The singletons outlive each test within the process, so every result and flag is reset
        // before the next test.
        WeltaNiaCore.getInstance().setInitResult(null);
        WeltaNiaCore.getInstance().setLoginResult(null);
        WeltaNiaCore.getInstance().setSplashing(false);
        forgetSplash();
        BRShared.getInstance().setToken("");
        BRShared.getInstance().setProtocol(false);
        // Resets the stored code-request time so the wait between code requests starts fresh.
        BRShared.put("phone.code.utc", 0L);
        WeltaNiaApi.getInstance().setEventListener(new Recorder());
        // setup takes the activity through create, start and resume, so dialogs have a live
        // activity to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDownSdk() {
        // Puts the UI service's shown flag back to false so the next test starts with no SDK UI
        // marked as open.
        BRUIService.getInstance().setShown(false);
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Forgets that a splash ran, which the SDK otherwise keeps for the rest of the process.
     */
    protected static void forgetSplash() throws ReflectiveOperationException {
        // The field has no setter, so reflection reaches it; the name must match WeltaNiaCore's
        // field or this throws NoSuchFieldException.
        Field splashShown = WeltaNiaCore.class.getDeclaredField("splashShown");
        splashShown.setAccessible(true);
        splashShown.setBoolean(WeltaNiaCore.getInstance(), false);
    }

    /**
     * Starts the stand-in server on a free loopback port and points the SDK at it.
     */
    protected void startServer() throws IOException {
        // Port 0 lets the system choose; getPort then reports the port actually bound, which the
        // host URL needs.
        server = new SdkServer(0);
        WeltaNiaConfig.sdkHost = "http://127.0.0.1:" + server.getPort() + "/sdk/";
    }

    protected static void idle() {
        // Runs the main-looper tasks that are due now without advancing the clock, so delayed
        // posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for answers that come from other threads.
     */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, draining the main looper each round
        // so callbacks posted from request threads can run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // Checks once more so a condition reached in the final round still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    protected static void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as disconnected in BRUtils.isNetworkConnected, and the
        // connected Wi-Fi info reads as connected.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected static Dialog latestDialog() {
        // The latest dialog Robolectric saw, which need not still be showing; PayTest checks
        // isShowing for that reason.
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(Dialog dialog, int id) {
        // performClick runs the listener at once, and idle then runs whatever it posted.
        dialog.findViewById(id).performClick();
        idle();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private class Recorder implements BREventListener {
        private void add(String name, WeltaNiaState state, Object detail) {
            // A refused init, for example, becomes init:error:游戏不存在(2); with no detail only
            // name:code is left.
            events.add(name + ":" + state.getCode() + (detail == null ? "" : ":" + detail));
        }

        public void onInitFinished(WeltaNiaState state) {
            // Only a failed init carries its message as detail.
            add("init", state, state.isError() ? state.getMsg() : null);
        }

        public void onLoginFinished(WeltaNiaState state, WeltaNiaUser user) {
            // A login with a user carries uid/token, which LoginTest compares against the token
            // saved in BRShared.
            add("login", state, user == null ? null : user.getUid() + "/" + user.getToken());
        }

        public void onPayFinished(WeltaNiaState state, WeltaNiaPay payInfo) {
            add("pay", state, null);
        }

        public void onLogoutFinished(WeltaNiaState state) {
            add("logout", state, null);
        }

        public void onExitFinished(WeltaNiaState state) {
            add("exit", state, null);
        }

        public void onUpRoleFinished(WeltaNiaState state, WeltaNiaRole role) {
            add("role", state, null);
        }

        public void onProtocolEnd(WeltaNiaState state) {
            add("protocol", state, null);
        }
    }
}
