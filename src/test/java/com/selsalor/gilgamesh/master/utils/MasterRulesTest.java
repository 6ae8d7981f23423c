/*
 * Runs as plain JUnit without the Robolectric runner, since DateUtils, IDCardUtil and
 * MobileCheckUtil are only called as static methods on strings and dates. Dates round-trip through
 * a pattern and read as time ago; ID-card numbers of 18 or 15 digits are validated and give a
 * birth date and a gender code; mobile numbers pass only as 11 digits with a suitable second
 * digit.
 */
package com.selsalor.gilgamesh.master.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

/**
 * The date, ID-card and mobile-number rules that the input and list screens rely on.
 */
public class MasterRulesTest {
    /**
     * One minute in milliseconds, the unit for the time-ago offsets.
     */
    private static final long MINUTE = 60_000L;

    @Test
    public void datesParseFormatAndReadAsTimeAgo() {
        // formatStringByLong gives a Long, so it can be null for text that doesn't fit the
        // pattern; parse and format both use the default time zone, so the round trip holds in any
        // zone.
        Long day = DateUtils.formatStringByLong("2024-03-05", "yyyy-MM-dd");
        assertEquals("2024年03月05日", DateUtils.formatDateByFormat(new Date(day), "yyyy年MM月dd日"));
        assertEquals("08:30", DateUtils.formatDateByFormat(new Date(DateUtils.formatStringByLong("08:30", "HH:mm")), "HH:mm"));
        assertNull(DateUtils.formatStringByLong("5th March", "yyyy-MM-dd"));
        assertNull(DateUtils.formatStringByLong("", "yyyy-MM-dd"));
        assertEquals("2024-03-05 00:00", DateUtils.getDateTime("yyyy-MM-dd HH:mm", day));
        // A null time gives an empty string rather than an exception.
        assertEquals("", DateUtils.getDateTime("yyyy-MM-dd HH:mm", null));

        // Each offset is one second past a whole number of units, so the value stays in its bucket
        // while the clock moves during the test: 5 minutes and 1 second reads as 5 minutes, and
        // ten days back reads as the plain date.
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateUtils.getString2(new Date(now - 30_000L)));
        assertEquals("5分钟前", DateUtils.getString2(new Date(now - 5 * MINUTE - 1000)));
        assertEquals("3小时前", DateUtils.getString2(new Date(now - 3 * 60 * MINUTE - 1000)));
        assertEquals("2天前", DateUtils.getString2(new Date(now - 2 * 24 * 60 * MINUTE - 1000)));
        Date old = new Date(now - 10 * 24 * 60 * MINUTE);
        assertEquals(DateUtils.formatDateByFormat(old, "yyyy-MM-dd"), DateUtils.getString2(old));
    }

    /**
     * An empty string from idCardValidate means valid; the final X is accepted in either case, and
     * a 15-digit number is read with its two-digit year as 1949. The gender code follows the
     * second-last digit of an 18-digit number: 2 gives "2", 1 gives "1"; a 10-digit input gives
     * "".
     */
    @Test
    public void idCardsAreCheckedAndGiveBirthAndGender() {
        assertEquals("", IDCardUtil.idCardValidate("11010519491231002X"));
        assertEquals("", IDCardUtil.idCardValidate("11010519491231002x"));
        assertEquals("", IDCardUtil.idCardValidate("110105491231002"));
        assertEquals("1949-12-31", DateUtils.formatDateByFormat(IDCardUtil.checkBirthIDCard("11010519491231002X"), "yyyy-MM-dd"));
        assertEquals("1949-12-31", DateUtils.formatDateByFormat(IDCardUtil.checkBirthIDCard("110105491231002"), "yyyy-MM-dd"));
        assertEquals("2", IDCardUtil.checkGenderInIDCard("11010519491231002X"));
        assertEquals("1", IDCardUtil.checkGenderInIDCard("110105194912310011"));
        assertEquals("", IDCardUtil.checkGenderInIDCard("1101051949"));

        // Rejected: a wrong check character, 16 digits, a letter among the digits, an unknown
        // leading region code, and a birth date of February 30, for which no birth date comes back
        // either.
        assertNotEquals("", IDCardUtil.idCardValidate("110105194912310021"));
        assertNotEquals("", IDCardUtil.idCardValidate("1101051949123100"));
        assertNotEquals("", IDCardUtil.idCardValidate("1101051949A231002X"));
        assertNotEquals("", IDCardUtil.idCardValidate("990105194912310023"));
        assertNull(IDCardUtil.checkBirthIDCard("110105194902300020"));
        assertNotEquals("", IDCardUtil.idCardValidate("110105194902300020"));
    }

    /**
     * 13 and 19 pass while 12 fails, lengths 10 and 12 fail, masked digits fail, and null gives
     * false instead of throwing.
     */
    @Test
    public void mobileNumbersAreElevenDigitsFromOneThreeToOneNine() {
        assertTrue(MobileCheckUtil.check("13812345678"));
        assertTrue(MobileCheckUtil.check("19912345678"));
        assertFalse(MobileCheckUtil.check("12812345678"));
        assertFalse(MobileCheckUtil.check("1381234567"));
        assertFalse(MobileCheckUtil.check("138123456789"));
        assertFalse(MobileCheckUtil.check("138****5678"));
        assertFalse(MobileCheckUtil.check(null));
    }
}
