/*
 * Pins down the behaviour of the phone-number, age and time-text helpers. Each test feeds chosen
 * inputs to the static helpers and compares the results. The age and time inputs are built from
 * the current clock, so the expected values hold on whatever day the tests run.
 */
package com.dradebex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the utils that the sign-in, profile and chat screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    @Test
    public void phoneNumberIsElevenDigitsStartingThirteenToNineteen() {
        // Only 11-digit strings pass: numbers beginning 13 and 19 pass, 12 fails, one digit short
        // or long fails, and any letter fails.
        assertTrue(Utils.isPhoneNumber("13812345678"));
        assertTrue(Utils.isPhoneNumber("19912345678"));
        assertFalse(Utils.isPhoneNumber("12812345678"));
        assertFalse(Utils.isPhoneNumber("1381234567"));
        assertFalse(Utils.isPhoneNumber("138123456789"));
        assertFalse(Utils.isPhoneNumber("1381234567a"));
        // Empty and null input both give false rather than throwing.
        assertFalse(Utils.isPhoneNumber(""));
        assertFalse(Utils.isPhoneNumber(null));
    }

    @Test
    public void ageCountsWholeYearsUpToToday() {
        Calendar today = Calendar.getInstance();
        int y = today.get(Calendar.YEAR);
        int m = today.get(Calendar.MONTH) + 1;
        int d = today.get(Calendar.DAY_OF_MONTH);
        // A birthday exactly twenty years before today counts as 20, so the birthday itself
        // completes the year; parts are written y-M-d without zero padding, month shifted from
        // Calendar's zero base.
        assertEquals(20, BirthdayToAgeUtil.BirthdayToAge((y - 20) + "-" + m + "-" + d));

        // Cloned so that moving to tomorrow leaves today untouched; the clone's own year and month
        // are read, so month and year ends roll correctly.
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String notYet = (tomorrow.get(Calendar.YEAR) - 20) + "-" + (tomorrow.get(Calendar.MONTH) + 1)
                + "-" + tomorrow.get(Calendar.DAY_OF_MONTH);
        // Tomorrow twenty years back is one day short of the twentieth birthday, so the expected
        // age is 19.
        assertEquals(19, BirthdayToAgeUtil.BirthdayToAge(notYet));
    }

    @Test
    public void ageOfABirthdayThatDoesNotParseOrLiesAheadIsZero() {
        // Too few parts, a non-numeric year and null all give 0 instead of throwing.
        assertEquals(0, BirthdayToAgeUtil.BirthdayToAge("1990-3"));
        assertEquals(0, BirthdayToAgeUtil.BirthdayToAge("abc-1-1"));
        assertEquals(0, BirthdayToAgeUtil.BirthdayToAge(null));
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // A birthday in the future also gives 0, not a negative age.
        assertEquals(0, BirthdayToAgeUtil.BirthdayToAge(nextYear + "-1-1"));
    }

    @Test
    public void timeTextsGrowCoarserWithAge() {
        long now = System.currentTimeMillis();
        // Ten seconds ago reads "刚刚". A time a minute in the future reads the same.
        assertEquals("刚刚", DateUtil.getTimeDiffDesc(new Date(now - 10 * 1000L)));
        assertEquals("刚刚", DateUtil.getTimeDiffDesc(new Date(now + 60 * 1000L)));
        // The extra half second keeps the gap past five whole minutes, so the minute count is 5.
        assertEquals("5分钟前", DateUtil.getTimeDiffDesc(new Date(now - 5 * 60 * 1000L - 500)));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 9);
        yesterday.set(Calendar.MINUTE, 5);
        // Yesterday's texts carry the hour and minute zero-padded, e.g. 9:05 becomes 09:05.
        assertEquals("昨天 09:05", DateUtil.getTimeDiffDesc(yesterday.getTime()));

        Calendar longAgo = Calendar.getInstance();
        longAgo.add(Calendar.YEAR, -2);
        // The expected text is formatted the same way, not hard-coded, so it matches on any run
        // date. The format has no padding and no time.
        String expected = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(longAgo.getTime());
        assertEquals(expected, DateUtil.getTimeDiffDesc(longAgo.getTime()));
    }

    @Test
    public void timeBubbleOnlyAfterMoreThanFiveMinutes() {
        // A gap of exactly 300 shows no time bubble and 301 does, matching the five-minute rule in
        // the test name.
        assertFalse(DateUtil.needDisplayTime(1000, 1300));
        assertTrue(DateUtil.needDisplayTime(1000, 1301));
        // A very large gap still shows the time.
        assertTrue(DateUtil.needDisplayTime(0, 1600000000));
    }
}
