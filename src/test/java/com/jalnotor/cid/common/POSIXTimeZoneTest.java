/*
 * Builds POSIXTimeZone from POSIX TZ strings and compares its offsets with the JDK's zone and
 * fixed values, including a half-hour saving, and checks that a daylight name without transition
 * rules is refused with code 2.
 */
package com.jalnotor.cid.common;

import static org.junit.Assert.*;

import java.util.TimeZone;
import org.junit.Test;

public class POSIXTimeZoneTest {
    static final int HOUR = 3600000;

    @Test
    public void offsetsAreWestOfGreenwich() {
        TimeZone jdk = TimeZone.getTimeZone("EST5EDT");
        TimeZone est = new POSIXTimeZone("EST5EDT,M3.2.0,M11.1.0");
        long winter = 1700000000000L, summer = 1720000000000L;
        // POSIX counts hours west of Greenwich as positive, so EST5 must become a raw offset of
        // minus five hours.
        assertEquals(-5 * HOUR, est.getRawOffset());
        assertEquals(jdk.getOffset(winter), est.getOffset(winter));
        assertEquals(jdk.getOffset(summer), est.getOffset(summer));
        TimeZone cet = new POSIXTimeZone("CET-1CEST,M3.5.0,M10.5.0/3");
        assertEquals(HOUR, cet.getRawOffset());
        assertEquals(2 * HOUR, cet.getOffset(summer));
    }

    @Test
    public void dstOffsetGivesTheSaving() {
        // Standard time is 10:30 ahead and daylight time 11 ahead, so the saving is the half hour
        // between them.
        TimeZone lordHowe = new POSIXTimeZone("LHST-10:30LHDT-11,M10.1.0,M4.1.0");
        assertEquals(HOUR / 2, lordHowe.getDSTSavings());
        assertEquals(11 * HOUR, lordHowe.getOffset(1, 2024, 0, 15, 2, 0));
        // Both offsets are explicit, so the saving is their difference: 5 minus 2 gives three
        // hours.
        assertEquals(3 * HOUR, new POSIXTimeZone("AAA5BBB2,M3.2.0,M11.1.0").getDSTSavings());
    }

    @Test
    public void dstOffsetWithoutRulesIsUnsupported() {
        try {
            new POSIXTimeZone("EST5EDT4");
            fail();
        } catch (UnsupportedPOSIXTimeZoneException e) {
            assertEquals(2, e.getCode());
        }
    }
}
