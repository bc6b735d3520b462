/*
 * Checks the date helpers on fixed dates: formatting and parsing with a given pattern, and month
 * arithmetic across year ends and month lengths. Only the current-time string is checked by length
 * alone.
 */
package com.cq.wsj.beancare.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void formatsAndParsesWithTheGivenPattern() {
        Date d = DateUtil.toDate("2024-02-05 07:08:09", "yyyy-MM-dd HH:mm:ss");
        // With no pattern, toDateStr gives the yyyy-MM-dd HH:mm:ss form.
        assertEquals("2024-02-05 07:08:09", DateUtil.toDateStr(d));
        assertEquals("20240205070809", DateUtil.toDateStr(d, "yyyyMMddHHmmss"));
        assertEquals("2024年02月", DateUtil.toDateStr(d, "yyyy年MM月"));
        assertEquals(14, DateUtil.getDateStr("yyyyMMddHHmmss").length());
        // Text that does not fit the pattern gives null, not an exception.
        assertNull(DateUtil.toDate("2024-02", "yyyy年MM月"));
    }

    @Test
    public void monthArithmeticCrossesYearsAndKnowsMonthEnds() {
        assertEquals("2023年12月", DateUtil.subMonth(-1, "2024年01月", "yyyy年MM月"));
        assertEquals("2025年01月", DateUtil.subMonth(1, "2024年12月", "yyyy年MM月"));
        assertEquals("2024-02-29", DateUtil.getLastDateOfMonth("2024-02-10"));
        // 2024 is a leap year, so February ends on the 29th; 2023 ends on the 28th.
        assertEquals("2023-02-28", DateUtil.getLastDateOfMonth("2023-02-01"));
    }
}
