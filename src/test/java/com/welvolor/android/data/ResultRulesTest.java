/*
 * Checks how server replies parsed by BRJson turn their string flag fields into boolean getters,
 * and that the bind-phone day check in BRShared fires once per day. Each test builds a result from
 * a JSON literal and asserts the derived getters. A field left out of the JSON shows the value the
 * getter falls back to.
 */
package com.welvolor.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvolor.android.SdkTestCase;
import com.welvolor.android.utils.BRJson;
import com.welvolor.android.utils.BRShared;

import org.junit.Test;

public class ResultRulesTest extends SdkTestCase {

    @Test
    public void initResultReadsLoginModeAndUpdate() {
        // Only loginMode "2" is given and there is no upGame object, so every update getter is
        // false and the download URL falls back to an empty string rather than null.
        BRInitResult none = BRJson.fromJson("{\"loginMode\":\"2\"}", BRInitResult.class);
        assertFalse(none.isLoginModeOne());
        assertFalse(none.isUpdateAvailable());
        assertFalse(none.isDownloadRequired());
        assertEquals("", none.getDownloadUrl());

        BRInitResult update = BRJson.fromJson("{\"loginMode\":\"1\",\"upGame\":{\"isUp\":\"1\",\"dUrl\":\"http://x/y.apk\"}}", BRInitResult.class);
        assertTrue(update.isLoginModeOne());
        assertTrue(update.isUpdateAvailable());
        assertTrue(update.isDownloadRequired());
        // isUp "1" makes the download required, but "3" does not, even though a dUrl is present.
        assertFalse(BRJson.fromJson("{\"upGame\":{\"isUp\":\"3\",\"dUrl\":\"u\"}}", BRInitResult.class).isDownloadRequired());
    }

    @Test
    public void loginResultReadsIdentityPhoneAndTrumpet() {
        // isShowIdentify "1" counts as both shown and required. isShowPhone "3" is required but
        // not shown. closeTrumpet "1" with no trumpetData hides the trumpet.
        BRLoginResult required = BRJson.fromJson("{\"userData\":{\"isShowIdentify\":\"1\",\"isShowPhone\":\"3\",\"closeTrumpet\":\"1\"}}", BRLoginResult.class);
        assertTrue(required.isIdentifyShown());
        assertTrue(required.isIdentifyRequired());
        assertFalse(required.isPhoneShown());
        assertTrue(required.isPhoneRequired());
        assertFalse(required.isTrumpetShown()); // closed, and no trumpet data
        // With closeTrumpet absent, an empty trumpetData object is enough to show the trumpet, and
        // leaving it out hides it.
        assertTrue(BRJson.fromJson("{\"userData\":{\"trumpetData\":{}}}", BRLoginResult.class).isTrumpetShown());
        assertFalse(BRJson.fromJson("{\"userData\":{}}", BRLoginResult.class).isTrumpetShown());

        // Identify "2" and phone "1" are both shown but optional. closeTrumpet "1" hides the
        // trumpet even though trumpetData is present.
        BRLoginResult optional = BRJson.fromJson("{\"userData\":{\"isShowIdentify\":\"2\",\"isShowPhone\":\"1\",\"closeTrumpet\":\"1\",\"trumpetData\":{}},\"kfPicData\":{\"picUrl\":\"p\"}}", BRLoginResult.class);
        assertTrue(optional.isIdentifyShown());
        assertFalse(optional.isIdentifyRequired());
        assertTrue(optional.isPhoneShown());
        assertFalse(optional.isTrumpetShown());
        assertTrue(optional.hasKfPic());
    }

    @Test
    public void orderResultReadsThePayModel() {
        // payModel "3" is web pay, whose URL comes from mainPayData. payModel "2" is store pay,
        // and without mainPayData its URL is an empty string.
        BROrderResult web = BRJson.fromJson("{\"payModel\":\"3\",\"mainPayData\":{\"payUrl\":\"http://pay\"}}", BROrderResult.class);
        assertTrue(web.isWebPay());
        assertFalse(web.isAppStorePay());
        assertEquals("http://pay", web.getPayUrl());
        BROrderResult store = BRJson.fromJson("{\"payModel\":\"2\"}", BROrderResult.class);
        assertTrue(store.isAppStorePay());
        assertEquals("", store.getPayUrl());
    }

    @Test
    public void bindPhoneDayChangesOncePerDay() {
        // Storing 0 as the last bind-phone time makes the first check see a changed day. The
        // second call on the same day returns false, so the first call must have updated the
        // stored value.
        BRShared.put("bind.phone", 0L);
        assertTrue(BRShared.getInstance().isBindPhoneDayChanged());
        assertFalse(BRShared.getInstance().isBindPhoneDayChanged());
    }
}
