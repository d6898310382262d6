/*
 * The CommonUtils helpers are checked against values the test works out itself. Tokens are
 * compared with a local SHA-256 hex helper, and time-zone results with a fixed offset placed in
 * the activation on the Blackboard. Rental expiry is checked with GMT timestamps built around the
 * current time, and error codes with a mapping saved to storage and read back. Because the
 * Blackboard activation is shared state, tearDown clears it after each test.
 */
package com.pelvatix.fiosmobile.utils.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Context;

import com.pelvatix.fiosmobile.Blackboard;
import com.pelvatix.fiosmobile.FiosTVApplication;
import com.pelvatix.fiosmobile.data.ApiEumErrorCode;
import com.pelvatix.fiosmobile.data.HydraActivation;
import com.pelvatix.fiosmobile.mm.device.DeviceIdentity;

/**
 * The rules that the server requests, the TV listings and the rental screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    private static final long HOUR = 3600_000L;

    @After
    public void tearDown() {
        Blackboard.getInstance().setHydraActivation(null);
    }

    /**
     * This gives the hex SHA-256 of the text's UTF-8 bytes. Masking with 0xff stops negative bytes
     * from printing as ffffffxx, so each byte gives exactly two lowercase digits.
     */
    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * Dates are formatted in GMT with a US locale and no zone suffix; for example, 0 ms gives
     * 1970-01-01T00:00:00.
     */
    private static String gmt(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }

    @Test
    public void tokensAreSha256OfTheDeviceAndConsumerCredentials() throws Exception {
        Context context = FiosTVApplication.getAppContext();
        FiOSEnvironment env = FiosTVApplication.getAppInstance().getFiosEnvironment();
        String device = DeviceIdentity.getDeviceUniqueID();
        String key = env.getHydraDeviceConsumerToken();
        String secret = env.getHydraDeviceConsumerSecret();
        String payload = "DeviceId=" + device + "&Action=GetIPLocationInfo";

        // A known test vector fixes the encoding and the hex case. The other tokens join their
        // fields with | in a fixed order: device, key, secret. The mobility token puts the user
        // before these, and the Hydra token puts the device type first and the payload last.
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                CommonUtils.getSHA256String("abc"));
        assertEquals(sha256(device + "|" + key + "|" + secret), CommonUtils.generateToken(context));
        assertEquals(sha256("user1|" + device + "|" + key + "|" + secret), CommonUtils.generateMobilityToken("user1"));
        assertEquals(sha256(env.getHydraDeviceTypeVal() + "|" + device + "|" + key + "|" + secret + "|" + payload),
                CommonUtils.generateHydraToken(context, payload));
        // a server's SToken over its response is checked with the same formula
        assertEquals(CommonUtils.generateHydraToken(context, payload), CommonUtils.generateHydraTokenResponse(payload));
    }

    @Test
    public void listingTimesFollowTheActivationTimeZone() {
        HydraActivation activation = new HydraActivation();
        activation.setTZOffset("-18000");
        Blackboard.getInstance().setHydraActivation(activation);

        // The expected value is the offset in seconds, turned into minutes with its sign flipped:
        // -18000 / 60 = -300, giving 300. getTimeZone takes minutes in that form, so 300 gives -5
        // h and -330 gives +5:30.
        assertEquals(300, CommonUtils.getTzOffsetValueFromHydra());
        assertEquals(-5 * HOUR, CommonUtils.getTimeZone(300).getRawOffset());
        assertEquals(5 * HOUR + HOUR / 2, CommonUtils.getTimeZone(-330).getRawOffset());

        // 2020-01-01 15:45 GMT is 10:45 at GMT-05:00: half-hour slot 21 of the day
        Calendar listing = CommonUtils.getTimeZoneForTVListingFilter(1577893500000L);
        assertEquals(10, listing.get(Calendar.HOUR_OF_DAY));
        // Slots count half hours from midnight, so 10:45 is slot 10 × 2 + 1 = 21.
        assertEquals(21, CommonUtils.getCurrentStbTimeSlot(listing));

        activation.setTZOffset("bad");
        // An offset that does not parse gives 0.
        assertEquals(0, CommonUtils.getTzOffsetValueFromHydra());
    }

    @Test
    public void rentalsExpireByTheLaterOfDeviceAndServerClock() {
        long now = System.currentTimeMillis();
        // The extra minute keeps this date just over 72 hours away while the calls run, so it
        // still reads as 3 days.
        String inThreeDays = gmt(now + 72 * HOUR + 60_000);

        assertTrue(CommonUtils.hasProductExpired(gmt(now - HOUR)));
        assertFalse(CommonUtils.hasProductExpired(inThreeDays));
        assertFalse("a purchase has no expiry date", CommonUtils.hasProductExpired(""));
        assertTrue("an unreadable date counts as expired", CommonUtils.hasProductExpired("soon"));
        // a device clock turned back does not extend the rental
        assertTrue(CommonUtils.hasProductExpired(inThreeDays, gmt(now + 96 * HOUR)));

        assertFalse(CommonUtils.hasRentedProductWatched(inThreeDays, null));
        // With 47 hours left a rental counts as watched; with 72 hours and a minute left it does
        // not.
        assertTrue(CommonUtils.hasRentedProductWatched(gmt(now + 47 * HOUR), null));
        assertEquals("3 days", CommonUtils.getExpiryDateInDays(inThreeDays));
        assertEquals("", CommonUtils.getExpiryDateInDays(gmt(now - HOUR)));

        // checkProductExpiration is true outside the span from start to end, that is, before a
        // future start or after a past end; with a null start only the end is checked.
        assertTrue("not started yet", CommonUtils.checkProductExpiration(gmt(now + HOUR), inThreeDays));
        assertFalse(CommonUtils.checkProductExpiration(gmt(now - HOUR), inThreeDays));
        assertTrue("ended", CommonUtils.checkProductExpiration(null, gmt(now - HOUR)));
    }

    @Test
    public void errorCodesOfApisAreLookedUpFromTheSavedMapping() {
        Context context = FiosTVApplication.getAppContext();
        ApiEumErrorCode mapping = new ApiEumErrorCode();
        mapping.setServiceName("GetIPLocationInfo");
        mapping.setmErrorCode("EUM0042");
        List<ApiEumErrorCode> saved = new ArrayList<>();
        saved.add(mapping);
        CommonUtils.saveApiEUMErrorCodeList(context, saved);

        List<ApiEumErrorCode> list = CommonUtils.getApiEUMErrorCodeList(context);
        // The name lookup ignores case, gives null for an unmapped service, and HTTP codes are
        // written as HTTP_ plus the number.
        assertEquals("EUM0042", CommonUtils.getApiErrorCode(context, list, "getiplocationinfo"));
        assertNull(CommonUtils.getApiErrorCode(context, list, "GetEULA"));
        assertEquals("HTTP_404", CommonUtils.getHttpAppendedCode(404));

        // The blocked codes form an inclusive range from 21 to 200: both ends give true, while 20
        // and 201 give false.
        assertTrue(CommonUtils.isUserBlockedForAccess(21));
        assertTrue(CommonUtils.isUserBlockedForAccess(101));
        assertTrue(CommonUtils.isUserBlockedForAccess(200));
        assertFalse(CommonUtils.isUserBlockedForAccess(20));
        assertFalse(CommonUtils.isUserBlockedForAccess(201));
    }
}
