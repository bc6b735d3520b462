/*
 * Checks that DateUtils.parseDatetime reads the service's slash-separated time text, field by
 * field through Calendar.
 */
package com.minolio.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateUtilsTest {

	// HomeWorkAdapter shows the day and month of a homework's Addtime.
	@Test
	public void parsesServiceTimeText() throws Exception {
		Date d = DateUtils.parseDatetime("2024/03/05 08:09:10");
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		assertEquals(2024, c.get(Calendar.YEAR));
		// Calendar months count from 0, so March is 2.
		assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
		assertEquals(5, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(8, c.get(Calendar.HOUR_OF_DAY));
	}
}
