/*
 * Checks the star sign read from a "yyyyMMdd" birthday on the days where it changes, and that
 * another date format or null gives an empty string.
 */
package com.jaldatix.android.commonlibrary.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The star sign that the profile pages show is read off a "yyyyMMdd" birthday. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayUtilsTest {

    @Test
    public void signChangesOnItsFirstDayAndOtherFormsGiveNone() {
        // 19 and 20 January fall on either side of a sign change, and 22 December already gives
        // the sign of 19 January, so that sign spans the year end.
        assertEquals("摩羯座", BirthdayUtils.Companion.getConstellation("19900119"));
        assertEquals("水瓶座", BirthdayUtils.Companion.getConstellation("19900120"));
        assertEquals("摩羯座", BirthdayUtils.Companion.getConstellation("19901222"));
        assertEquals("", BirthdayUtils.Companion.getConstellation("1990-01-20"));
        assertEquals("", BirthdayUtils.Companion.getConstellation(null));
    }
}
