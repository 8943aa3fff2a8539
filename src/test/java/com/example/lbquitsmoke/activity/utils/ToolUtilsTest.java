/*
 * Unit checks of the ToolUtils helpers the screens depend on. Each time-difference helper returns
 * one part of the gap between two formatted times, whichever of them comes first.
 * getDescriptTwoNum pulls the count out of a server message, isMobileNO checks mobile numbers, and
 * isFastDoubleClick spots a double tap from the time since its last call.
 */
package com.example.lbquitsmoke.activity.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.os.Looper;

/** The rules the screens rest on: time distances, server texts, mobile numbers, MD5, taps. */
@RunWith(RobolectricTestRunner.class)
public class ToolUtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void timeDistancePartsWorkBothWays() {
		String now = "2026-12-16 10:00:00";
		// The gap here is 2 days, 1 hour, 1 minute and 30 seconds, so the helpers return their
		// parts: 1, 1 and 30.
		assertEquals(1, ToolUtils.getDiffHour("2026-12-14 08:58:30", now, context));
		assertEquals(1, ToolUtils.getDiffMin("2026-12-14 08:58:30", now, context));
		assertEquals(30, ToolUtils.getDiffS("2026-12-14 08:58:30", now, context));
		// A later time counts the same way. It is 23 hours after the other, so the hour part is 23
		// and the minute part is 0.
		assertEquals(23, ToolUtils.getDiffHour("2026-12-17 09:00:00", now, context));
		assertEquals(0, ToolUtils.getDiffMin("2026-12-17 09:00:00", now, context));
		// A string that does not parse gives 0.
		assertEquals(0, ToolUtils.getDiffS("bad time", now, context));
		long day = 24 * 3600 * 1000L;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		// A shift of three days and two hours from now, in either direction, gives a day part of
		// 3; the pattern matches the one the helper reads.
		long shift = 3 * day + 2 * 3600 * 1000L;
		assertEquals(3, ToolUtils.getDiffDay(format.format(new Date(System.currentTimeMillis() - shift)), context));
		assertEquals(3, ToolUtils.getDiffDay(format.format(new Date(System.currentTimeMillis() + shift)), context));
	}

	@Test
	public void readsTheCountInAServerText() {
		// The digits inside the text are returned as one number, so 12 comes back whole. Text with
		// no digits gives 0.
		assertEquals(3, ToolUtils.getDescriptTwoNum("今天已抵抗3次"));
		assertEquals(12, ToolUtils.getDescriptTwoNum("今天已抽烟12支"));
		assertEquals(0, ToolUtils.getDescriptTwoNum("签到成功"));
	}

	@Test
	public void knowsAMainlandMobileNumber() {
		// Eleven digits starting with 1 pass. Ten digits, a leading 2 or a letter all fail.
		assertTrue(ToolUtils.isMobileNO("13800138000"));
		assertFalse(ToolUtils.isMobileNO("1380013800"));
		assertFalse(ToolUtils.isMobileNO("23800138000"));
		assertFalse(ToolUtils.isMobileNO("1380013800a"));
	}

	@Test
	public void md5IsLowerCaseHex() {
		// The result is the 32-character lowercase hex form.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", ToolUtils.MD5("123456"));
		assertEquals("0cc175b9c0f1b6a831c399e269772661", ToolUtils.MD5("a"));
	}

	@Test
	public void aSecondTapWithinAShortTimeIsFast() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(ToolUtils.isFastDoubleClick());
		// A tap 300 milliseconds after the last one counts as fast; one a second later does not.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(ToolUtils.isFastDoubleClick());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(ToolUtils.isFastDoubleClick());
	}
}
