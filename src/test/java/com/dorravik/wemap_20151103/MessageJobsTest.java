/*
 * Covers the watch notification list, each message's place on a Google or Baidu map, and the push
 * and connectivity receivers. Alarms are seeded on the backend before login; openMessages checks
 * the map's badge, walks map → settings → message list, and keeps the list for the row helpers.
 * open either starts a screen cold or follows the intent the previous screen started, checking its
 * class, and records every controller so @After can destroy them. In these tests a tap opens the
 * Google place screen under the default locale and the Baidu one under the zh qualifier.
 */
package com.dorravik.wemap_20151103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.dorravik.wemap_20151103.activity.HomeActivity;
import com.dorravik.wemap_20151103.activity.MapActivity;
import com.dorravik.wemap_20151103.activity.MeActivity;
import com.dorravik.wemap_20151103.activity.MessageActivity;
import com.dorravik.wemap_20151103.activity.MessageGeoMapActivity;
import com.dorravik.wemap_20151103.activity.MessageMapActivity;
import com.google.android.gms.maps.GoogleMap;

/** The watches' notifications and a message's place on a map; the push and network receivers. */
public class MessageJobsTest extends JobTest {
	static final String WATCH1 = "860000000000011", WATCH2 = "860000000000029";
	/**
	 * Every controller built by open; close destroys them all after each test so activities do not
	 * carry over into the next one.
	 */
	final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	ListView list;

	@After
	public void close() {
		for (ActivityController<?> c : opened)
			c.destroy();
	}

	<T extends Activity> T open(Activity from, Class<T> type) throws Exception {
		// A null from means a cold start with an explicit intent; otherwise the intent is the one
		// the previous screen started, and the class check fails at once on a wrong navigation.
		Intent intent = from == null ? new Intent(RuntimeEnvironment.getApplication(), type) : waitForStarted(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	void alarm(String imei, String c, String msg) throws Exception {
		backend.sendAlarmMessage(imei, c, msg);
		// Spaces consecutive alarms apart in time, so the newest-first order the tests check does
		// not hinge on equal timestamps.
		Thread.sleep(3);
	}

	/** Logs in, checks the map's message badge, and opens the list from the settings screen. */
	MessageActivity openMessages(final int count) throws Exception {
		MapActivity map = login("demo", "123456");
		final TextView badge = (TextView) map.findViewById(R.id.tv_number_time_data);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The badge must be visible and show exactly the expected count, e.g. "2" after
				// two alarms.
				return badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("" + count);
			}
		});
		click(map, R.id.rl_education);
		MeActivity me = open(map, MeActivity.class);
		click(me, R.id.rly_me_message);
		MessageActivity messages = open(me, MessageActivity.class);
		list = (ListView) messages.findViewById(R.id.messagelist);
		// Sets the list field that waitRows, rowText and tap read, so those helpers work only
		// after openMessages.
		waitRows(count);
		return messages;
	}

	void waitRows(final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == n;
			}
		});
	}

	String rowText(int position) {
		// Builds a fresh row from the adapter with no recycled view, so its text is readable
		// without laying out the list.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tv_message_address)).getText().toString();
	}

	void tap(int position) {
		// performItemClick returns true only when an item click listener is set, so an unwired
		// list fails here.
		assertTrue(list.performItemClick(list.getAdapter().getView(position, null, list), position, 0));
	}

	@Test
	public void messagesListNewestFirstAndOneOpensOnGoogleMap() throws Exception {
		alarm(WATCH1, "1", "Xiaoming left the fence");
		alarm(WATCH2, "2", "Xiaohong's battery is low");
		MessageActivity messages = openMessages(2);
		// Row 0 is the newer alarm: Xiaohong's was sent second.
		assertEquals("Xiaohong's battery is low", rowText(0));
		assertEquals("Xiaoming left the fence", rowText(1));
		tap(1);
		MessageGeoMapActivity place = open(messages, MessageGeoMapActivity.class);
		GoogleMap map = ((com.google.android.gms.maps.MapView) place.findViewById(R.id.map)).getMap();
		assertEquals(1, map.getMarkers().size());
		com.google.android.gms.maps.model.LatLng at = map.getMarkers().get(0).getPosition();
		// The tolerance of 0.01 admits a small shift of the displayed point away from the seeded
		// position.
		assertEquals(39.9165, at.latitude, 0.01);
		assertEquals(116.3971, at.longitude, 0.01);
		// A message's place opens at zoom 16 on both the Google and the Baidu screen.
		assertEquals(16f, map.getCameraPosition().zoom, 0);
		map.clickMarker(map.getMarkers().get(0));
		// Lets main-looper work from the marker tap finish before the info window text is read.
		shadowOf(Looper.getMainLooper()).idle();
		String shown = ((TextView) map.getInfoWindowView().findViewById(R.id.snippet)).getText().toString();
		assertTrue(shown, shown.contains("Xiaoming left the fence") && shown.contains("Jingshan Front St 4"));
	}

	@Test
	@Config(qualifiers = "zh")
	public void messagePlaceOnBaiduMapAndOneWithoutAFix() throws Exception {
		alarm(WATCH2, "3", "Xiaohong's watch was taken off");
		MessageActivity messages = openMessages(1);
		tap(0);
		MessageMapActivity place = open(messages, MessageMapActivity.class);
		BaiduMap map = ((com.baidu.mapapi.map.MapView) place.findViewById(R.id.map)).getMap();
		assertEquals(1, map.getOverlays().size());
		Marker marker = (Marker) map.getOverlays().get(0);
		// Xiaohong's GPS place 116.310316,39.992807 (seed) in BD-09, by the public formulas
		assertEquals(39.999980, marker.getPosition().latitude, 1e-5);
		// A tolerance of 1e-5 keeps the converted point to within about a metre.
		assertEquals(116.322979, marker.getPosition().longitude, 1e-5);
		assertEquals(16f, map.getMapStatus().zoom, 0);
		map.clickMarker(marker);
		String shown = ((TextView) map.getInfoWindow().getView().findViewById(R.id.device_location)).getText().toString();
		assertTrue(shown, shown.contains("Xiaohong's watch was taken off") && shown.contains("Yiheyuan Rd 5"));

		// a watch without a position fix: its message opens a map with nothing on it
		backend.reportPosition(WATCH1, "", "", "", System.currentTimeMillis());
		alarm(WATCH1, "3", "Xiaoming's watch was taken off");
		// Sent without the package category, and the list still reloads to two rows.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED"));
		waitRows(2);
		// Row 0 is the new alarm from the watch without a fix.
		tap(0);
		place = open(messages, MessageMapActivity.class);
		assertEquals(0, ((com.baidu.mapapi.map.MapView) place.findViewById(R.id.map)).getMap().getOverlays().size());
	}

	@Test
	public void pushMessageReloadsTheListAndLostNetworkWarnsOnHome() throws Exception {
		alarm(WATCH1, "1", "Xiaoming left the fence");
		openMessages(1);
		alarm(WATCH1, "2", "Xiaoming's battery is low");
		// The push intent as the receiver gets it, with the app's package name as its category.
		Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(RuntimeEnvironment.getApplication().getPackageName());
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		waitRows(2);
		assertEquals("Xiaoming's battery is low", rowText(0));

		open(null, HomeActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog before = ShadowDialog.getLatestDialog();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// With the default networks connected, a connectivity broadcast shows no new dialog.
		assertSame(before, ShadowDialog.getLatestDialog());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks both mobile and Wi-Fi as disconnected, so the next broadcast finds no network at
		// all.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
					true, NetworkInfo.State.DISCONNECTED));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog warning = ShadowDialog.getLatestDialog();
		// Only now does the home screen show a new dialog, with the network warning in its
		// summary.
		assertNotSame(before, warning);
		assertEquals("网络不给力,请检查网络！", ((TextView) warning.findViewById(R.id.summary)).getText().toString());
	}
}
