/*
 * Checks that the application starts with the values from the test configuration and that BRLogger
 * writes debug lines only once the environment's debug flag is on.
 */
package com.welvolor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvolor.android.core.WeltaNiaCore;
import com.welvolor.android.data.WeltaNiaConfig;
import com.welvolor.android.utils.BRLogger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class BRApplicationTest extends SdkTestCase {

    private static boolean logged(String message) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void startsWithTheSettingsAndLogsOnlyInDebug() {
        BRApplication application = (BRApplication) RuntimeEnvironment.getApplication();
        // Each getter returns the configured value, or the given default when the key is absent,
        // as the missing key shows.
        assertEquals(Integer.valueOf(2), application.getSdkConfig("splashDuration", 0));
        assertEquals("1001", application.getSdkChannel("gameId", ""));
        assertEquals(false, application.getEnvironment("debug", true));
        assertEquals("none", application.getEnvironment("missing", "none"));
        assertEquals("http://127.0.0.1:8642/sdk/", WeltaNiaConfig.sdkHost);

        BRLogger.d("debug %s", "off");
        assertTrue(!logged("debug off"));

        // Replacing the config at runtime turns debug on, so BRLogger.d starts reaching the log.
        WeltaNiaCore.setConfigString("{\"environment\":{\"debug\":true}}");
        BRLogger.d("debug %s", "on");
        assertTrue(logged("debug on"));
        // A null argument formats as the text null rather than failing.
        BRLogger.d("code %d", (Integer) null);
        assertTrue(logged("code null"));
    }
}
