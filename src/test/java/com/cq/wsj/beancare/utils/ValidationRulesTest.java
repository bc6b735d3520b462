/*
 * Pins down the input rules: which values count as empty, which numbers pass as mobile or as
 * general phone numbers, what counts as all digits, and how a non-mobile family number is split
 * for display.
 */
package com.cq.wsj.beancare.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ValidationRulesTest {

    @Test
    public void emptyMeansNullEmptyTextOrEmptyList() {
        assertTrue(ValidationUtil.isNullOrEmpty((String) null));
        assertTrue(ValidationUtil.isNullOrEmpty(""));
        // A single space counts as text, so no trimming is done.
        assertFalse(ValidationUtil.isNullOrEmpty(" "));
        assertTrue(ValidationUtil.isNullOrEmpty(new ArrayList<String>()));
        assertFalse(ValidationUtil.isNullOrEmpty(Collections.singletonList("x")));
        assertTrue(ValidationUtil.isNullOrEmpty((Integer) null));
        // Zero is a value; only a null Integer is empty.
        assertFalse(ValidationUtil.isNullOrEmpty(Integer.valueOf(0)));
    }

    @Test
    public void mobileIsElevenDigitsFromOnePhoneAlsoTakesLandlines() {
        assertTrue(MatchUtil.isMobilePhoneNumber("13812345678"));
        assertFalse(MatchUtil.isMobilePhoneNumber("1381234567"));
        // Eleven digits, but starting with 0, so not a mobile.
        assertFalse(MatchUtil.isMobilePhoneNumber("02312345678"));

        assertTrue(MatchUtil.isPhoneNumber("13812345678"));
        // A +86 prefix and a dash after the area code are both accepted, while spaces are not.
        assertTrue(MatchUtil.isPhoneNumber("+8613812345678"));
        assertTrue(MatchUtil.isPhoneNumber("023-12345678"));
        // Eight bare digits pass too.
        assertTrue(MatchUtil.isPhoneNumber("12345678"));
        assertFalse(MatchUtil.isPhoneNumber(""));
        assertFalse(MatchUtil.isPhoneNumber("138 1234 5678"));
        assertFalse(MatchUtil.isPhoneNumber("abc"));

        assertTrue(MatchUtil.isPureDigital("015"));
        assertFalse(MatchUtil.isPureDigital("1.5"));

        // a family number that is no mobile is shown with its area code split off
        assertEquals("023-12345678", StringFormatUtil.formatPhoneNumber("02312345678"));
        // A four-digit area code splits off as well, leaving seven digits after the dash.
        assertEquals("0851-1234567", StringFormatUtil.formatPhoneNumber("08511234567"));
    }
}
