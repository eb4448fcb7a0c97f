package com.dorravik.wemap_20151103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import com.dorravik.wemap_20151103.utils.TimeUtil;

/** The date label of a watch position or message: MapActivity shows only the time for "今天". */
public class TimeLabelTest {
	@Test
	public void todayIsTodayOtherDaysAreDates() {
		assertEquals("今天", TimeUtil.getDateFromMillisecond(System.currentTimeMillis()));
		long twoDaysAgo = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
		assertNotEquals("今天", TimeUtil.getDateFromMillisecond(twoDaysAgo));
	}
}
