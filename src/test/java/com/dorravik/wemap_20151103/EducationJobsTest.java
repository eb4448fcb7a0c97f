/*
 * Covers the education screens: the institution list, with paging, pull to refresh, type filter
 * and tabs, plus an institution's details, its map, its teachers, its videos and its rotating
 * banners. Before each test, the seed file is widened to thirteen institutions and the shared
 * backend is restarted on it. After that, the settings screen is opened, and every test navigates
 * from it or starts a details screen directly. The small static helpers read a label from any
 * view, drag a finger to pull, wait for a list to reach a row count, and tap a row the way a user
 * would.
 */
package com.dorravik.wemap_20151103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dorravik.wemap_20151103.activity.EducationActivity;
import com.dorravik.wemap_20151103.activity.EducationDetailsActivity;
import com.dorravik.wemap_20151103.activity.FacultyList;
import com.dorravik.wemap_20151103.activity.MeActivity;
import com.dorravik.wemap_20151103.activity.PositionDisplayMap;
import com.dorravik.wemap_20151103.activity.TeacherDetailsActivity;
import com.dorravik.wemap_20151103.activity.TeachingAchievementsList;
import com.dorravik.wemap_20151103.activity.WebViewActivity;
import com.dorravik.wemap_20151103.bean.EducationData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.Backend;

/** Institutions by type with paging, an institution's details and map, its teachers and videos. */
public class EducationJobsTest extends JobTest {
	/** The seed's three institutions plus ten more (org 4..13 copy org 1, 2, 3 in turn), so that lists page. */
	@Before
	public void moreInstitutions() throws Exception {
		// Parses the seed as JSON so that institutions can be added before any screen asks the
		// backend for them.
		JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		JsonArray orgs = seed.getAsJsonArray("institutions");
		// Gives the first institution one extra, empty banner, so its details page has two slides
		// to show as two dots and to rotate.
		orgs.get(0).getAsJsonObject().getAsJsonArray("banners").add(new JsonObject());
		for (int i = 4; i <= 13; i++) {
			// Index (i - 1) % 3 cycles through the first three institutions: i = 4 copies org 1, 5
			// copies org 2, 6 copies org 3, 7 copies org 1 again, and so on up to 13, which copies
			// org 1. deepCopy keeps the originals unchanged when the id and name are overwritten.
			JsonObject o = orgs.get((i - 1) % 3).getAsJsonObject().deepCopy();
			o.addProperty("org_id", String.valueOf(i));
			o.addProperty("org_name", o.get("org_name").getAsString() + " " + i);
			orgs.add(o);
		}
		File file = File.createTempFile("seed", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		// Replaces the backend that JobTest started with one built from the widened file. This has
		// to happen before openMe, so that every later request is served from the larger seed.
		backend.stop();
		backend = new Backend(file).start().setAsProxy();
		me = openMe();
	}

	private MeActivity me;

	/** The education row of the settings screen (更多 on the main map). */
	private EducationActivity education() throws Exception {
		click(me, R.id.rl_education_list);
		return startNext(me, EducationActivity.class);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Drags a finger over the view by dy pixels, as a pull. */
	static void pull(View v, float dy) {
		// Takes the current uptime so the event times follow the main looper's clock. Ten moves of
		// dy / 10 each follow: with dy = -400 the finger goes from y 200 up to -200, and with 400
		// it goes down to 600.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 200 + dy * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
	}

	static void waitForRows(final ListView list, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
		// Idling the main looper after the count is reached lets the list finish laying out the
		// new rows before a test selects or taps one.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String name(ListView list, int row) {
		return ((EducationData) list.getAdapter().getItem(row)).getOrg_name();
	}

	static void tapRow(AdapterView<?> list, int row) {
		// Passes a freshly drawn row view, with the row index as both position and id, as a real
		// tap on that row would.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	@Test
	public void institutionsPageRefreshFilterByTypeAndTab() throws Exception {
		EducationActivity edu = education();
		ListView list = (ListView) edu.findViewById(R.id.lv_education_list);
		View layout = edu.findViewById(R.id.pullTo_refreshLayout);
		// The first page holds 10 of the 13 institutions. Selecting the last row and pulling up
		// loads the remaining 3, and row 11 is then org 12, the copy of org 3.
		waitForRows(list, 10);
		assertEquals("Little Notes Music School", name(list, 0));
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		pull(layout, -400);
		waitForRows(list, 13);
		assertEquals("Little Notes Music School|Open Door English 12", name(list, 0) + "|" + name(list, 11));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Pulling down from the top reloads only the first page, so the list returns to 10 rows.
		pull(layout, 400);
		waitForRows(list, 10);

		click(edu, R.id.actionbar_action);
		final AdapterView<?> grid = (AdapterView<?>) edu.findViewById(R.id.gridview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 3;
			}
		});
		// The type grid offers three types. Picking the second shows Sports and narrows the list
		// to org 2 and its copies 5, 8 and 11, four rows in all.
		tapRow(grid, 1);
		assertEquals("Sports", text(edu, R.id.all));
		waitForRows(list, 4);
		for (int i = 0; i < 4; i++)
			assertTrue(name(list, i).startsWith("Blue Court Swimming"));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// Clears earlier toasts so waitForToast reports the one raised by this pull.
		ShadowToast.reset();
		list.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		pull(layout, -400);
		assertEquals("没有更多数据", waitForToast());
		// With no further page, the pull only raises a toast and leaves the four rows as they are.
		assertEquals(4, list.getAdapter().getCount());

		click(edu, R.id.recommend);
		waitForRows(list, 9);
		// The other tab loads its own list of nine institutions, running from org 1 to its last
		// copy, org 13.
		assertEquals("Little Notes Music School|Little Notes Music School 13", name(list, 0) + "|" + name(list, 8));
	}

	@Test
	public void detailsMapTrialCallAndWebsite() throws Exception {
		EducationActivity edu = education();
		ListView list = (ListView) edu.findViewById(R.id.lv_education_list);
		waitForRows(list, 10);
		tapRow(list, 0);
		final EducationDetailsActivity details = startNext(edu, EducationDetailsActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(details, R.id.tv2).length() > 0;
			}
		});
		assertEquals("Little Notes Music School|Piano and violin for children|1.2km|01065000001|http://music.example",
				text(details, R.id.tv_title_name_item) + "|" + text(details, R.id.tv_address_education_item) + "|"
						+ text(details, R.id.tv_distance_education_item) + "|" + text(details, R.id.tv2) + "|"
						+ text(details, R.id.tv3));
		// One dot per banner, which is two because of the banner added in the setup.
		assertEquals(2, ((ViewGroup) details.findViewById(R.id.dotLayout)).getChildCount());

		click(details, R.id.rl_education_item_phone);
		// Calling goes through a confirmation dialog, and only then is the ACTION_CALL intent with
		// a tel: number started.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		Intent call = waitForStarted(details);
		assertEquals(Intent.ACTION_CALL + " tel:01065000001", call.getAction() + " " + call.getData());
		click(details, R.id.rl_education_item_url);
		assertEquals("http://music.example", waitForStarted(details).getDataString());

		// Tries three numbers in turn. An empty field gets a prompt for input, 123 is refused as
		// an invalid phone number, and the 11-digit number books the free trial and is echoed back
		// in the toast.
		for (String mobile : new String[] { "", "123", "13912345678" }) {
			click(details, R.id.tv_education_item_but);
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.radius_name)).setText(mobile);
			// Reset on every pass so each waitForToast reads only the toast from this press.
			ShadowToast.reset();
			dialog.findViewById(R.id.confirm_btn_s_add).performClick();
			assertEquals(mobile.isEmpty() ? "请输入内容" : mobile.equals("123") ? "手机号码不正确"
					: "已预约Little Notes Music School的免费体验，机构将致电 13912345678", waitForToast());
		}

		click(details, R.id.rl_education_item_address);
		PositionDisplayMap map = startNext(details, PositionDisplayMap.class);
		final BaiduMap baidu = ((MapView) map.findViewById(R.id.position_display_map)).getMap();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The map shows exactly one marker, placed at the institution's coordinates.
				// Clicking it opens an info window with the address.
				return baidu.getOverlays().size() == 1;
			}
		});
		Marker marker = (Marker) baidu.getOverlays().get(0);
		assertEquals(39.920479, marker.getPosition().latitude, 1e-9);
		assertEquals(116.417374, marker.getPosition().longitude, 1e-9);
		baidu.clickMarker(marker);
		assertEquals("Dongcheng, Wangfujing St 100", text(baidu.getInfoWindow().getView(), R.id.device_location));
		// closing the map ends the phone's location reports that it started
		App app = (App) map.getApplication();
		assertTrue(app.mLocationClient.isStarted());
		new android.app.Instrumentation().callActivityOnDestroy(map);
		assertFalse(app.mLocationClient.isStarted());
	}

	@Test
	public void teachersAndVideosOfAnInstitution() throws Exception {
		// Starts the details screen directly, with a title and orgId 1, rather than going through
		// the list.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EducationDetailsActivity.class);
		final EducationDetailsActivity details = start(EducationDetailsActivity.class,
				intent.putExtra("title", "Little Notes Music School").putExtra("orgId", "1"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(details, R.id.tv2).length() > 0;
			}
		});
		click(details, R.id.ll_teaching_achievements);
		TeachingAchievementsList teachers = startNext(details, TeachingAchievementsList.class);
		ListView rows = (ListView) teachers.findViewById(R.id.lv_teachingachievements);
		waitForRows(rows, 2);
		// Row 1 is drawn to check its three labels, and row 0 is tapped to open that teacher's own
		// page.
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("Wang Lei Violin 5年教龄", text(row, R.id.teaching_name) + " " + text(row, R.id.teaching_project) + " "
				+ text(row, R.id.teaching_time));
		tapRow(rows, 0);
		Activity teacher = startNext(teachers, TeacherDetailsActivity.class);
		assertEquals("Li Na|教龄8年|Piano|Conservatory graduate.", text(teacher, R.id.teaching_details_name) + "|"
				+ text(teacher, R.id.teaching_details_time) + "|" + text(teacher, R.id.teaching_details_subject) + "|"
				+ text(teacher, R.id.teaching_details_introduction));

		click(details, R.id.ll_faculty);
		FacultyList videos = startNext(details, FacultyList.class);
		rows = (ListView) videos.findViewById(R.id.lv_faculty);
		waitForRows(rows, 1);
		assertEquals("Spring concert", text(rows.getAdapter().getView(0, null, rows), R.id.ficulty_title));
		tapRow(rows, 0);
		Activity web = startNext(videos, WebViewActivity.class);
		// The video row opens a WebViewActivity, and the check is the URL its web view last
		// loaded.
		assertEquals("http://music.example/v/1",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void bannersRotateAgainAfterTheirViewIsDetachedAndAttached() throws Exception {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EducationDetailsActivity.class);
		final EducationDetailsActivity details = start(EducationDetailsActivity.class,
				intent.putExtra("title", "Little Notes Music School").putExtra("orgId", "1"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) details.findViewById(R.id.dotLayout)).getChildCount() == 2;
			}
		});
		View slides = details.findViewById(R.id.slideshowView);
		ViewGroup parent = (ViewGroup) slides.getParent();
		// Removing the slideshow and adding it back at the same index detaches it from the window
		// and attaches it again.
		int at = parent.indexOfChild(slides);
		parent.removeView(slides);
		parent.addView(slides, at);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) details.findViewById(R.id.viewPager);
		// Records the current slide, then advances the main looper by six seconds and expects
		// exactly one step forward. That shows the rotation runs again after the view is
		// reattached.
		int shown = pager.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
		assertEquals(shown + 1, pager.getCurrentItem());
	}
}
