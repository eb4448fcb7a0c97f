/*
 * Drives the track flow from the map to a drawn route. reportDay posts four positions for watch
 * IMEI1. openTrack logs in, opens the track screen from the map and taps yesterday in the
 * calendar. pickTime sets the start or end time through the time picker popup. The tests then
 * count what the Baidu or Google track map draws. Only yesterday's three reports fall on the
 * chosen day; today's 8:15 report lies outside it.
 */
package com.dorravik.wemap_20151103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.dorravik.wemap_20151103.activity.DeviceTrackActivity;
import com.dorravik.wemap_20151103.activity.MapActivity;
import com.dorravik.wemap_20151103.activity.TrackGeoMapActivity;
import com.dorravik.wemap_20151103.activity.TrackMapActivity;
import com.dorravik.wemap_20151103.widget.CustomDate;
import com.dorravik.wemap_20151103.widget.CustomViewPagerAdapter;
import com.dorravik.wemap_20151103.widget.TimePicker;
import com.google.android.gms.maps.GoogleMap;

/** The track of a day between two times, on Baidu (zh) or Google maps. */
public class TrackJobsTest extends JobTest {
	/** The watch reports four places: yesterday at 8:00, 8:30 and 10:00, and today at 8:15. */
	void reportDay() {
		// Each entry is day offset from today, hour, minute, and a "longitude,latitude" string
		// that is passed as both position arguments.
		String[][] at = { { "-1", "8", "0", "116.30,39.90" }, { "-1", "8", "30", "116.31,39.91" },
				{ "-1", "10", "0", "116.32,39.92" }, { "0", "8", "15", "116.33,39.93" } };
		for (String[] p : at) {
			// A fresh Calendar per report keeps the current seconds and milliseconds; only the
			// day, hour and minute are changed.
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(p[0]));
			c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(p[1]));
			c.set(Calendar.MINUTE, Integer.parseInt(p[2]));
			backend.reportPosition(MapJobsTest.IMEI1, p[3], p[3], "", c.getTimeInMillis());
		}
	}

	DeviceTrackActivity openTrack() throws Exception {
		reportDay();
		MapActivity map = login("demo", "123456");
		click(map, R.id.tv_trajectory);
		DeviceTrackActivity track = startNext(map, DeviceTrackActivity.class);
		// the user taps yesterday in the calendar (turning back a month first if need be)
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, -1);
		ViewPager pager = (ViewPager) track.findViewById(R.id.viewpager);
		// When yesterday lies in the previous month (today is the 1st), the pager is turned back
		// one page before tapping.
		if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH))
			pager.setCurrentItem(pager.getCurrentItem() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The current item modulo 5 picks which of the adapter's page views shows the wanted
		// month.
		View cal = ((CustomViewPagerAdapter<?>) pager.getAdapter()).getAllItems()[pager.getCurrentItem() % 5];
		// week is the column of day 1 in the grid, so the day's cell is week + day - 1. Example: a
		// month starting at column 3, day 10 gives cell 12, which is column 5, row 1.
		int cell = new CustomDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, 1).week + day.get(Calendar.DAY_OF_MONTH) - 1;
		// Cell 12 lands at x = 5.5 w/7 and y = 2.5 h/7. The +1 skips the top row of the seven and
		// the 0.5 aims at the centre of the cell.
		float x = (cell % 7 + 0.5f) * cal.getWidth() / 7, y = (cell / 7 + 1.5f) * cal.getHeight() / 7;
		// A down and an up at the same point make the calendar take it as a tap on that day.
		cal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		cal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		return track;
	}

	static void pickTime(Activity track, int row, int hour, int minute) {
		// Clicking the row opens a popup window. The latest popup holds the TimePicker, and its
		// confirm applies the hour and minute.
		click(track, row);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TimePicker) popup.findViewById(R.id.tp_picker)).setHourOfDay(hour);
		((TimePicker) popup.findViewById(R.id.tp_picker)).setMinute(minute);
		popup.findViewById(R.id.confirm).performClick();
	}

	@Test
	@Config(qualifiers = "zh")
	public void trackBetweenTwoTimesOnTheBaiduMap() throws Exception {
		DeviceTrackActivity track = openTrack();
		pickTime(track, R.id.start_lyt, 7, 0);
		pickTime(track, R.id.end_lyt, 9, 30);
		// A start of 10:00 after the 9:30 end is refused with a toast, and both shown times keep
		// their earlier values.
		pickTime(track, R.id.start_lyt, 10, 0);
		assertEquals("结束时间必须晚于开始时间", ShadowToast.getTextOfLatestToast());
		assertEquals("07:00", ((TextView) track.findViewById(R.id.start_time)).getText().toString());
		assertEquals("09:30", ((TextView) track.findViewById(R.id.end_time)).getText().toString());
		click(track, R.id.ok);
		TrackMapActivity shown = startNext(track, TrackMapActivity.class);
		final BaiduMap bm = ((MapView) shown.findViewById(R.id.map)).getMap();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !bm.getOverlays().isEmpty();
			}
		});
		int markers = 0, lines = 0;
		// Between 7:00 and 9:30 only the 8:00 and 8:30 reports fall inside, giving two markers
		// joined by one polyline.
		for (Overlay o : bm.getOverlays()) {
			markers += o instanceof Marker ? 1 : 0;
			lines += o instanceof Polyline ? 1 : 0;
		}
		assertEquals(2, markers);
		assertEquals(1, lines);
		// The overlay at index 1 is the marker of the 8:00 report, checked by its longitude
		// 116.30.
		Marker first = (Marker) bm.getOverlays().get(1);
		assertEquals(116.30, first.getPosition().longitude, 1e-9);
		bm.clickMarker(first);
		String info = ((TextView) bm.getInfoWindow().getView().findViewById(R.id.device_location)).getText().toString();
		// The info window of a track point gives its place and how long the watch stayed there.
		assertTrue(info, info.contains("116.30,39.90") && info.contains("停留时间"));
		// One enlarge adds 1 to the zoom and two narrows take off 2, so the zoom ends 1 below
		// where it started.
		float zoom = bm.getMapStatus().zoom;
		click(shown, R.id.tv_enlarge_track);
		assertEquals(zoom + 1, bm.getMapStatus().zoom, 0);
		click(shown, R.id.tv_narrow_track);
		click(shown, R.id.tv_narrow_track);
		assertEquals(zoom - 1, bm.getMapStatus().zoom, 0);
	}

	/** The day ends abroad (Paris, yesterday at 11:00), where the geocoder names no places near it: its address is shown. */
	@Test
	@Config(qualifiers = "zh")
	public void trackEndingAbroadOnTheBaiduMap() throws Exception {
		// The Paris report at 11:00 comes after the 10:00 report, so it becomes the last point of
		// yesterday's track.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		c.set(Calendar.HOUR_OF_DAY, 11);
		backend.reportPosition(MapJobsTest.IMEI1, "2.35,48.85", "2.35,48.85", "", c.getTimeInMillis());
		DeviceTrackActivity track = openTrack();
		click(track, R.id.ok);
		TrackMapActivity shown = startNext(track, TrackMapActivity.class);
		// The address line falls back to the coordinates, written with hemisphere letters and five
		// decimals.
		waitText(shown, R.id.tv_track_address, "N48.85000 E2.35000");
	}

	@Test
	public void trackOfTheWholeDayOnTheGoogleMap() throws Exception {
		// Confirming without picking times takes the whole day, so all three of yesterday's
		// reports are drawn. The marker at index 2 is the 10:00 one.
		DeviceTrackActivity track = openTrack();
		click(track, R.id.ok);
		TrackGeoMapActivity shown = startNext(track, TrackGeoMapActivity.class);
		GoogleMap gm = ((com.google.android.gms.maps.MapView) shown.findViewById(R.id.map)).getMap();
		assertEquals(3, gm.getMarkers().size());
		assertEquals(1, gm.getPolylines().size());
		gm.clickMarker(gm.getMarkers().get(2));
		String info = ((TextView) gm.getInfoWindowView().findViewById(R.id.snippet)).getText().toString();
		assertTrue(info, info.contains("116.32,39.92"));
	}
}
