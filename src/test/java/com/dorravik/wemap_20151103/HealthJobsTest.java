/*
 * Exercises the health screen and its step-counter settings for the demo account's watch, feeding
 * the backend health reports dated relative to today. openHealthy logs in, reports three days of
 * steps and calories, opens the health screen from home and waits for today's figures, so the
 * tests start from loaded data. pickTime works the time picker in the settings screen's popup
 * window. Saved settings are checked through the static HealthyActivity.healthySetting, which a
 * fresh health screen fills in, or through a direct backend query.
 */
package com.dorravik.wemap_20151103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.dorravik.wemap_20151103.activity.HealthyActivity;
import com.dorravik.wemap_20151103.activity.HealthySettingActivity;
import com.dorravik.wemap_20151103.activity.HomeActivity;
import com.dorravik.wemap_20151103.widget.TimePicker;

/** The watch's health data and the step counter's settings. */
public class HealthJobsTest extends JobTest {
	/**
	 * Formats today shifted by offset whole days (86400000 ms each), so day(-1) is yesterday's
	 * yyyy-MM-dd; Locale.ROOT keeps the digits ASCII for comparison.
	 */
	static String day(int offset) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(System.currentTimeMillis() + offset * 86400000L));
	}

	HealthyActivity openHealthy() throws Exception {
		login("demo", "123456");
		// Today's report holds 5230 steps and 210 calories, the values the screen must show first.
		backend.reportHealth(App.curDevice.imei, day(0), "5230", "210");
		backend.reportHealth(App.curDevice.imei, day(-1), "8100", "330");
		backend.reportHealth(App.curDevice.imei, day(-2), "1200", "50");
		HomeActivity home = start(HomeActivity.class);
		click(home, R.id.lyt_healthy);
		final HealthyActivity healthy = startNext(home, HealthyActivity.class);
		// The data arrives from a worker thread; the health screen is ready only when today's 5230
		// steps show.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(healthy, R.id.tv_step).equals("5230");
			}
		});
		return healthy;
	}

	@Test
	public void healthShowsTodayAndStepsThroughTheDays() throws Exception {
		HealthyActivity healthy = openHealthy();
		assertEquals(day(0), text(healthy, R.id.tv_date));
		assertEquals("210", text(healthy, R.id.tv_calorie));
		// Today is the newest day, so going forward is refused with a toast.
		click(healthy, R.id.tv_after);
		assertEquals("亲后面没有数据了", waitForToast());
		click(healthy, R.id.tv_before);
		// Two steps back reach day(-2), the oldest report.
		click(healthy, R.id.tv_before);
		assertEquals(day(-2) + " 1200 50", text(healthy, R.id.tv_date) + " " + text(healthy, R.id.tv_step) + " "
				+ text(healthy, R.id.tv_calorie));
		ShadowToast.reset();
		click(healthy, R.id.tv_before);
		assertEquals("亲前面没有数据了", waitForToast());
		click(healthy, R.id.tv_after);
		assertEquals(day(-1) + " 8100", text(healthy, R.id.tv_date) + " " + text(healthy, R.id.tv_step));
	}

	/**
	 * Opens the time popup for the given row, sets hour and minute, and confirms.
	 */
	void pickTime(final HealthySettingActivity setting, int row, int hour, int minute) {
		click(setting, row);
		View popup = org.robolectric.Shadows.shadowOf(setting.getApplication()).getLatestPopupWindow().getContentView();
		TimePicker picker = (TimePicker) popup.findViewById(R.id.tp_picker);
		picker.setHourOfDay(hour);
		picker.setMinute(minute);
		popup.findViewById(R.id.confirm).performClick();
	}

	@Test
	public void healthSettingsPickTimesSwitchOffAndSave() throws Exception {
		HealthyActivity healthy = openHealthy();
		click(healthy, R.id.lyt_healthy);
		final HealthySettingActivity setting = startNext(healthy, HealthySettingActivity.class);
		assertEquals("08:00 20:00 25 50", text(setting, R.id.tv_start_time_value) + " "
				+ text(setting, R.id.tv_end_time_value) + " " + text(setting, R.id.tv_weight_value) + " "
				+ text(setting, R.id.tv_distance_value));
		// A start of 21:00 lies after the 20:00 end, so it is refused and the start stays 08:00.
		pickTime(setting, R.id.rly_start_time, 21, 0);
		assertEquals(setting.getString(R.string.end_dy_start), waitForToast());
		assertEquals("08:00", text(setting, R.id.tv_start_time_value));
		pickTime(setting, R.id.rly_start_time, 7, 30);
		pickTime(setting, R.id.rly_end_time, 21, 5);
		assertEquals("07:30-21:05", text(setting, R.id.tv_start_time_value) + "-" + text(setting, R.id.tv_end_time_value));

		ShadowToast.reset();
		click(setting, R.id.checkbox_onoff);
		assertEquals("指令已发送", waitForToast());
		assertEquals("0", App.curDevice.status.step_onoff);
		type(setting, R.id.tv_weight_value, "");
		type(setting, R.id.tv_distance_value, "62");
		ShadowToast.reset();
		click(setting, R.id.actionbar_action);
		assertEquals("指令已发送", waitForToast());

		// Clearing the static lets the wait below tell when the new screen's load has filled it
		// in.
		HealthyActivity.healthySetting = null;
		start(HealthyActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HealthyActivity.healthySetting != null;
			}
		});
		assertEquals("07:30-21:05 0 62 0", HealthyActivity.healthySetting.times + " " + HealthyActivity.healthySetting.kg
				+ " " + HealthyActivity.healthySetting.cm + " " + HealthyActivity.healthySetting.setp_onoff);
	}

	@Test
	public void healthSettingsWorkWhenTheyWereNeverLoaded() throws Exception {
		login("demo", "123456");
		HealthyActivity.healthySetting = null; // the health screen's load failed or has not come back
		HealthySettingActivity setting = start(HealthySettingActivity.class);
		pickTime(setting, R.id.rly_end_time, 21, 5);
		pickTime(setting, R.id.rly_start_time, 7, 30);
		assertEquals("07:30-21:05", text(setting, R.id.tv_start_time_value) + "-" + text(setting, R.id.tv_end_time_value));
		ShadowToast.reset();
		click(setting, R.id.checkbox_onoff);
		assertEquals("指令已发送", waitForToast());
		type(setting, R.id.tv_weight_value, "30");
		ShadowToast.reset();
		click(setting, R.id.actionbar_action);
		assertEquals("指令已发送", waitForToast());
		// The backend's stored settings must carry the times picked here, even though nothing was
		// loaded first.
		assertTrue(server("16/s1?device_id=" + App.curDeviceId).contains("\"times\":\"07:30-21:05\""));
	}
}
