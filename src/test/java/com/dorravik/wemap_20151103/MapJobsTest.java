/*
 * Drives the map screens end to end under Robolectric against the backend inherited from JobTest.
 * Each test logs in, changes watch state through backend calls or through server requests made as
 * another phone, and then checks what the Baidu map, the Google map, street view and the function
 * hub show. The helpers pull the BaiduMap out of the map view and wait for the watch marker, which
 * they take to be the first overlay. Lifecycle is driven by hand with Instrumentation pause and
 * resume so the map reloads state changed on other screens. Countdown threads are counted by their
 * enclosing activity class.
 */
package com.dorravik.wemap_20151103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dorravik.wemap_20151103.activity.BaiduStreetScapeActivity;
import com.dorravik.wemap_20151103.activity.ClockActivity;
import com.dorravik.wemap_20151103.activity.DeviceActivity;
import com.dorravik.wemap_20151103.activity.DeviceSettingActivity;
import com.dorravik.wemap_20151103.activity.DeviceTrackActivity;
import com.dorravik.wemap_20151103.activity.EquipmentInformationActivity;
import com.dorravik.wemap_20151103.activity.HealthyActivity;
import com.dorravik.wemap_20151103.activity.GeoMapActivity;
import com.dorravik.wemap_20151103.activity.HomeActivity;
import com.dorravik.wemap_20151103.activity.MapActivity;
import com.dorravik.wemap_20151103.bean.DeviceBean;
import com.dorravik.wemap_20151103.tools.SPUtil;
import com.google.android.gms.maps.GoogleMap;

/** The main map, navigation, street view, the tile hub and the Google map. */
public class MapJobsTest extends JobTest {
	/**
	 * IMEI of the first seeded watch, shown as Xiaoming with device_id 1001 in these tests.
	 */
	static final String IMEI1 = "860000000000011";

	static BaiduMap baidu(Activity a) {
		// Every Baidu-map assertion goes through the MapView with id map, including the ones on
		// the street view and navigation paths.
		return ((MapView) a.findViewById(R.id.map)).getMap();
	}

	/** The marker of the watch, once drawn. */
	static Marker marker(final BaiduMap map) throws Exception {
		// Drawing happens asynchronously after login or refresh, so this waits until any overlay
		// exists; reading get(0) earlier would throw on an empty list.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !map.getOverlays().isEmpty();
			}
		});
		// Assumes the watch marker is the first overlay; another overlay type drawn first would
		// make this cast throw ClassCastException.
		return (Marker) map.getOverlays().get(0);
	}

	/** The parent's other phone sends a request to the server (e.g. 8/s1 object_id 1: power the watch off). */
	void otherPhone(String endpoint, String query) throws Exception {
		// A reply without "r":"1" fails here with the whole reply as the message, so a refused
		// setup step stops the test before any screen is checked.
		String reply = server(endpoint + "?" + query);
		assertTrue(reply, reply.contains("\"r\":\"1\""));
	}

	@Test
	public void mainMapShowsTheWatchRefreshesAndSwitches() throws Exception {
		// Seeded before login so the message badge checked at tv_number_time_data reads 1.
		backend.sendAlarmMessage(IMEI1, "2", "low power");
		final MapActivity map = login("demo", "123456");
		BaiduMap bm = baidu(map);
		Marker m = marker(bm);
		// The seeded coordinates appear on the marker unchanged, to within 1e-9.
		assertEquals(39.922340, m.getPosition().latitude, 1e-9);
		assertEquals(116.403874, m.getPosition().longitude, 1e-9);
		// The address line rounds to five decimals with N and E prefixes: 39.922340 becomes
		// N39.92234 and 116.403874 becomes E116.40387.
		waitText(map, R.id.tv_address, "N39.92234 E116.40387");
		assertEquals("Xiaoming", text(map, R.id.tv_name_user));
		assertEquals("在线", text(map, R.id.tv_is_online));
		assertEquals("80%", text(map, R.id.tv_battery_power));
		waitText(map, R.id.tv_number_time_data, "1");
		// the first timed refresh comes at once, then the countdown runs from the default interval
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The pattern accepts four digits starting with 59 followed by 秒, such as 5998秒,
				// so the countdown must already be running down from its start.
				return text(map, R.id.actionbar_refresh).matches("59\\d\\d秒");
			}
		});
		// map type, overlook, zoom
		click(map, R.id.mRadioButton);
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, bm.getMapType());
		click(map, R.id.lRadioButton);
		assertEquals(BaiduMap.MAP_TYPE_NORMAL, bm.getMapType());
		click(map, R.id.mOverlookingButton);
		// A single click on the overlook button gives exactly -45, with zero tolerance.
		assertEquals(-45, bm.getMapStatus().overlook, 0);
		float zoom = bm.getMapStatus().zoom;
		click(map, R.id.tv_enlarge);
		// One enlarge adds exactly 1 to the zoom; the two narrow clicks that follow take it from
		// zoom + 1 down to zoom - 1.
		assertEquals(zoom + 1, bm.getMapStatus().zoom, 0);
		click(map, R.id.tv_narrow);
		click(map, R.id.tv_narrow);
		assertEquals(zoom - 1, bm.getMapStatus().zoom, 0);
		// the watch moves; the refresh icon shows where
		long now = System.currentTimeMillis();
		// Of the two coordinate pairs, the map uses the second: the address becomes N39.99888
		// E116.31683 (39.998877 and 116.316833 rounded) and the marker longitude is 116.316833.
		backend.reportPosition(IMEI1, "116.310316,39.992807", "116.316833,39.998877", "Yiheyuan Rd 5", now);
		// The refresh icon fetches the new report at once instead of waiting for the timed
		// refresh.
		click(map, R.id.imag_refresh_icon);
		waitText(map, R.id.tv_address, "N39.99888 E116.31683");
		// a report of today shows its time alone
		assertEquals(new java.text.SimpleDateFormat("HH:mm").format(now) + "     GPS", text(map, R.id.tv_address_details_information));
		assertEquals(116.316833, ((Marker) bm.getOverlays().get(0)).getPosition().longitude, 1e-9);
		// switching from the avatar's list: only the other watch is listed
		click(map, R.id.imageView);
		ListView list = (ListView) map.findViewById(R.id.lv_popup);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list, 0, 0);
		assertEquals("成功切换", waitForToast());
		assertEquals("Xiaohong", text(map, R.id.tv_name_user));
		assertEquals("35%", text(map, R.id.tv_battery_power));
		// The switch is also persisted: device_id in the default preferences now names the second
		// watch.
		assertEquals("1002", SPUtil.getDefault(map).getValue("device_id"));
		assertEquals(View.GONE, list.getVisibility());
		// a watch unbound meanwhile by the other phone: the server refuses, the map stays
		otherPhone("6/s1", "device_id=1001");
		// Clears the earlier switch toast so the toast awaited next is the refusal.
		ShadowToast.reset();
		click(map, R.id.imageView);
		list.performItemClick(list, 0, 0);
		assertEquals("该账号没有绑定此手表", waitForToast());
		assertEquals("Xiaohong", text(map, R.id.tv_name_user));
		// After the refusal the popup still holds its one row, and the name on the map is
		// unchanged.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void mapListFollowsTheDeviceList() throws Exception {
		MapActivity map = loginOnSecondWatch();
		ListView popup = (ListView) map.findViewById(R.id.lv_popup);
		// the device list switches back to the first watch, then removes the second one
		Instrumentation in = new Instrumentation();
		in.callActivityOnPause(map);
		DeviceActivity devices = start(DeviceActivity.class);
		ListView list = (ListView) devices.findViewById(R.id.devicelist);
		waitCount(list, 2);
		ShadowToast.reset();
		// WatchJobsTest.row gives the list position of the watch with that device_id.
		list.performItemClick(null, WatchJobsTest.row("1001"), 0);
		WatchJobsTest.clickDialog(R.id.tv_switch);
		WatchJobsTest.clickDialog(R.id.confirm_btn);
		assertEquals("成功切换", waitForToast());
		in.callActivityOnResume(map);
		// Idling the main looper lets the work posted by onResume finish before the popup is
		// inspected.
		shadowOf(Looper.getMainLooper()).idle();
		// After switching back to 1001, the popup lists only the other watch, 1002.
		assertEquals(1, popup.getAdapter().getCount());
		assertEquals("1002", ((DeviceBean) popup.getAdapter().getItem(0)).device_id);
		in.callActivityOnPause(map);
		list.performItemClick(null, WatchJobsTest.row("1002"), 0);
		WatchJobsTest.clickDialog(R.id.tv_remove);
		WatchJobsTest.clickDialog(R.id.confirm_btn);
		// Removing 1002 leaves one watch in the device list.
		waitCount(list, 1);
		in.callActivityOnResume(map);
		shadowOf(Looper.getMainLooper()).idle();
		click(map, R.id.imageView);
		// With no other watch to switch to, the avatar tap leaves the popup hidden and its adapter
		// empty.
		assertEquals(View.GONE, popup.getVisibility());
		assertEquals(0, popup.getAdapter().getCount());
	}

	@Test
	public void timerRefreshesWithOneCountdown() throws Exception {
		// Set before login so the map reads a 2-second refresh interval when it starts.
		SPUtil.getDefault(RuntimeEnvironment.getApplication()).setValue("refresh_time", "2");
		final MapActivity map = login("demo", "123456");
		marker(baidu(map));
		Instrumentation in = new Instrumentation();
		// The count taken after the first marker is the baseline; a pause and resume must neither
		// add a thread nor lose one.
		int threads = refreshThreads();
		in.callActivityOnPause(map);
		in.callActivityOnResume(map);
		assertEquals(threads, refreshThreads());
		backend.reportPosition(IMEI1, "116.310316,39.992807", "116.316833,39.998877", "Yiheyuan Rd 5", System.currentTimeMillis());
		waitText(map, R.id.tv_address, "N39.99888 E116.31683");
		// With a 2-second interval the countdown text can only read 0, 1 or 2 秒.
		assertTrue(text(map, R.id.actionbar_refresh), text(map, R.id.actionbar_refresh).matches("[0-2]秒"));
		// closing the map ends its timer
		in.callActivityOnDestroy(map);
		// Gives the ended timer thread real time to leave its loop before the live threads are
		// counted.
		Thread.sleep(1500);
		assertEquals(0, refreshThreads());
	}

	/**
	 * Counts live threads whose class is declared inside MapActivity; a plain Thread has no
	 * enclosing class, so only the activity's own thread subclasses are counted.
	 */
	static int refreshThreads() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.isAlive() && t.getClass().getEnclosingClass() == MapActivity.class)
				n++;
		return n;
	}

	/** The Google map made again (the phone turned) before its countdown thread wakes: the old screen's thread ends. */
	@Test
	public void googleMapRemadeKeepsOneCountdown() throws Exception {
		login("demo", "123456");
		// setup takes the activity through create, start and resume, and recreate then rebuilds it
		// as a configuration change does.
		ActivityController<GeoMapActivity> geo = Robolectric.buildActivity(GeoMapActivity.class).setup();
		geo.recreate();
		// Leaves the old instance's thread time to notice its screen is gone before the count.
		Thread.sleep(1500);
		int n = 0;
		// Same enclosing-class count as refreshThreads, but for threads declared in
		// GeoMapActivity.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.isAlive() && t.getClass().getEnclosingClass() == GeoMapActivity.class)
				n++;
		// Destroyed before the assertion, so the thread stops even when the count is wrong.
		geo.destroy();
		assertEquals(1, n);
	}

	/** A phone without Google Play services: the Google map says so, and its map type buttons do nothing. */
	@Test
	public void googleMapWithoutPlayServices() throws Exception {
		login("demo", "123456");
		// Read when the screen starts, so it must be set before start; the finally block clears it
		// so later tests see the services present.
		System.setProperty("wemap.playservices", "absent");
		try {
			GeoMapActivity geo = start(GeoMapActivity.class);
			assertEquals("请先安装Goole Play 服务", ShadowToast.getTextOfLatestToast());
			// The test only requires that these clicks do not throw when no Google map exists.
			click(geo, R.id.mRadioButton);
			click(geo, R.id.lRadioButton);
		} finally {
			System.clearProperty("wemap.playservices");
		}
	}

	@Test
	public void markerTapShowsStatusAndNavigates() throws Exception {
		System.setProperty("wemap.phone.lat", "39.90");
		System.setProperty("wemap.phone.lng", "116.39");
		MapActivity map = login("demo", "123456");
		BaiduMap bm = baidu(map);
		marker(bm);
		// Turns the watch off on the server; the refresh that follows must then show it as
		// offline.
		otherPhone("8/s1", "device_id=1001&object_id=1&related=");
		click(map, R.id.imag_refresh_icon);
		waitText(map, R.id.tv_is_online, "离线");
		// Tapping the marker opens the info window, whose device_location text carries the name
		// and the offline status.
		bm.clickMarker((Marker) bm.getOverlays().get(0));
		View window = bm.getInfoWindow().getView();
		String info = ((TextView) window.findViewById(R.id.device_location)).getText().toString();
		assertTrue(info, info.contains("Xiaoming") && info.contains("状态：离线"));
		// performClick returns true only when a click listener is attached, so this also proves
		// the navigation icon is wired.
		assertTrue(window.findViewById(R.id.img_navigation).performClick());
		assertEquals("准备导航,正在定位...", waitForToast());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each pass advances the main looper by one second, so the location client can
				// deliver its next fix.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the phone's next fix
				return "没有安装百度地图客户端".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The fix handed to navigation is the phone position from the system properties.
		assertEquals(39.90, App.loc_now.lat, 1e-9);
		// the status card's navigation asks first
		ShadowToast.reset();
		// The status card's button shows a confirm dialog first; navigation starts only after
		// confirm_btn.
		click(map, R.id.imag_navigation);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		assertEquals("没有安装百度地图客户端", waitForToast());
	}

	@Test
	public void navigationWithoutAPhoneFixGivesUpAndStopsLocating() throws Exception {
		System.setProperty("wemap.phone.fix", "none"); // the phone's location reports fail
		try {
			MapActivity map = login("demo", "123456");
			BaiduMap bm = baidu(map);
			bm.clickMarker(marker(bm));
			ShadowToast.reset();
			// Same info-window navigation path as in markerTapShowsStatusAndNavigates, but no fix
			// will ever arrive.
			assertTrue(bm.getInfoWindow().getView().findViewById(R.id.img_navigation).performClick());
			assertEquals("准备导航,正在定位...", waitForToast());
			// a failed report is no fix: no navigation from it; after about 10 s the wait gives up
			String failed = "定位失败,请确认手机的网络或GPS是否正常！";
			// Up to 100 passes, each advancing the looper one simulated second and sleeping 200
			// ms, so the loop stops as soon as the failure toast appears.
			for (int i = 0; i < 100 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				Thread.sleep(200);
			}
			assertEquals(failed, ShadowToast.getTextOfLatestToast());
			// No fix was stored, and the location client has been stopped instead of being left
			// running.
			assertNull(App.loc_now);
			assertFalse(((App) RuntimeEnvironment.getApplication()).mLocationClient.isStarted());
		} finally {
			System.clearProperty("wemap.phone.fix");
		}
	}

	@Test
	public void navigationToAWatchWithoutPositionIsRefused() throws Exception {
		// Empty coordinates for the second watch: it has a record on the server but no position.
		backend.reportPosition("860000000000029", "", "", "", System.currentTimeMillis());
		// The login starts on the first watch, which has a position, so the empty map proves the
		// switch cleared the old marker.
		MapActivity map = loginOnSecondWatch(); // from the first watch, which has a position
		waitText(map, R.id.tv_name_user, "Xiaohong");
		assertTrue(baidu(map).getOverlays().isEmpty());
		click(map, R.id.imag_navigation);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		// Navigation refuses after the confirm dialog because there are no coordinates to route
		// to.
		assertEquals("设备地址不对,或没有位置信息", waitForToast());
	}

	@Test
	public void aWatchThatHasNotReportedYetShowsItsCard() throws Exception {
		// Unlike the empty report above, this removes any position for the second watch.
		backend.forgetPosition("860000000000029");
		MapActivity map = loginOnSecondWatch();
		waitText(map, R.id.tv_name_user, "Xiaohong");
		assertTrue(baidu(map).getOverlays().isEmpty());
	}

	@Test
	public void streetViewAsksForAWatchWhenNoneIsChosen() throws Exception {
		loginOnSecondWatch();
		server("5/s1?device_id=1003&password=111111"); // another phone adds a third watch
		// The equipment screen shows the watch now on show, Xiaohong, and unbinds it.
		EquipmentInformationActivity info = start(EquipmentInformationActivity.class);
		waitText(info, R.id.tv_nickname, "Xiaohong");
		click(info, R.id.tv_unbind);
		WatchJobsTest.clickDialog(R.id.confirm_btn);
		// Unbinding leads back to the map; the account then holds 1001 and 1003 with no current
		// watch chosen.
		MapActivity map = startNext(info, MapActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls the shared device list until the reload after the unbind has landed.
				return App.deviceList.size() == 2;
			}
		});
		click(map, R.id.rRadioButton);
		assertEquals("请勾选需要操作的手表...",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.summary)).getText().toString());
		// Only the dialog appears; no street view activity is started.
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	@Test
	public void streetViewAtTheWatch() throws Exception {
		MapActivity map = login("demo", "123456");
		marker(baidu(map));
		waitText(map, R.id.tv_name_user, "Xiaoming");
		click(map, R.id.rRadioButton);
		BaiduStreetScapeActivity street = startNext(map, BaiduStreetScapeActivity.class);
		// The street view title carries the watch's name in parentheses.
		assertEquals("街景(Xiaoming)", text(street, R.id.actionbar_title));
		PanoramaView pano = (PanoramaView) street.findViewById(R.id.panorama);
		// The panorama opens at the watch's seeded coordinates, the same ones the Baidu marker
		// shows.
		assertEquals(116.403874, pano.getLongitude(), 1e-9);
		assertEquals(39.922340, pano.getLatitude(), 1e-9);
	}

	@Test
	public void hubOpensTheGoogleMapForOtherLanguages() throws Exception {
		MapActivity map = login("demo", "123456");
		// The action bar button that opens the hub.
		assertEquals("功能", text(map, R.id.actionbar_action));
		// The watch is turned off first, so the Google map info window must show it as offline.
		otherPhone("8/s1", "device_id=1001&object_id=1&related=");
		click(map, R.id.actionbar_action);
		final HomeActivity home = startNext(map, HomeActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the hub's latest dialog has closed before its tiles are tapped.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		click(home, R.id.lyt_map);
		GeoMapActivity geo = startNext(home, GeoMapActivity.class);
		final GoogleMap gm = ((com.google.android.gms.maps.MapView) geo.findViewById(R.id.geomap)).getMap();
		assertEquals(1, gm.getMarkers().size());
		com.google.android.gms.maps.model.Marker m = gm.getMarkers().get(0);
		// The Google marker is not at the raw seeded point: it sits about 0.0014 north and 0.0062
		// east of it, to within 0.001.
		assertEquals(39.916527 + 0.0014, m.getPosition().latitude, 0.001);
		assertEquals(116.397128 + 0.0062, m.getPosition().longitude, 0.001);
		gm.clickMarker(m);
		String info = ((TextView) gm.getInfoWindowView().findViewById(R.id.snippet)).getText().toString();
		assertTrue(info, info.contains("名称：Xiaoming") && info.contains("状态：离线"));
		click(geo, R.id.mRadioButton);
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, gm.getMapType());
		// the other tiles lead to the watch's functions (the only way in to settings, health and alarms)
		int[] tiles = { R.id.lyt_foot, R.id.lyt_setting, R.id.lyt_healthy, R.id.lyt_watch_alarm };
		Class<?>[] screens = { DeviceTrackActivity.class, DeviceSettingActivity.class, HealthyActivity.class, ClockActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			click(home, tiles[i]);
			assertEquals(screens[i].getName(), waitForStarted(home).getComponent().getClassName());
		}
		// Street view opened from the Google map still uses the panorama and the Baidu-side
		// longitude 116.403874.
		click(geo, R.id.rRadioButton);
		BaiduStreetScapeActivity street = startNext(geo, BaiduStreetScapeActivity.class);
		assertEquals("街景(Xiaoming)", text(street, R.id.actionbar_title));
		assertEquals(116.403874, ((PanoramaView) street.findViewById(R.id.panorama)).getLongitude(), 1e-9);
		// with no watch left on the account, the hub asks to add one and leads to the watch list
		otherPhone("6/s1", "device_id=1001");
		otherPhone("6/s1", "device_id=1002");
		click(map, R.id.actionbar_action);
		HomeActivity empty = startNext(map, HomeActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return App.deviceList.isEmpty();
			}
		});
		// The empty-account dialog may show only after the reload, so this waits for its summary
		// text instead of reading it at once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View v = ShadowDialog.getLatestDialog().findViewById(R.id.summary);
				return v != null && "当前没有手表，请先添加手表...".equals(((TextView) v).getText().toString());
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		// Confirming the dialog leads to the device list, where a watch can be added.
		assertEquals(DeviceActivity.class.getName(), waitForStarted(empty).getComponent().getClassName());
	}
}
