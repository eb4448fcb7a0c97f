/*
 * Drives the fence and alarm screens through their real click paths on a logged-in demo account
 * and checks both what the screens show and what the backend keeps. Each test starts from the list
 * screen, opens an editor through startNext, saves, and waits on the list adapter, because replies
 * reach the main looper from another thread. Persistence is proven by starting a fresh list
 * activity, which loads again from the backend, or by asking the backend directly through server.
 * The private helpers locate the fence or clock list by activity type and fill in the Baidu or
 * Google naming dialogs, which are built differently.
 */
package com.dorravik.wemap_20151103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dorravik.wemap_20151103.activity.AddModifyClockActivity;
import com.dorravik.wemap_20151103.activity.AddModifyFenceActivity;
import com.dorravik.wemap_20151103.activity.AddModifyGeoFenceActivity;
import com.dorravik.wemap_20151103.activity.ClockActivity;
import com.dorravik.wemap_20151103.activity.FenceActivity;
import com.dorravik.wemap_20151103.activity.FenceRecTipActivity;
import com.dorravik.wemap_20151103.activity.HomeActivity;
import com.dorravik.wemap_20151103.bean.ClockBean;
import com.dorravik.wemap_20151103.bean.FenceBean;
import com.dorravik.wemap_20151103.widget.TimePicker;

/** Fences on the Baidu and Google maps with their reminder settings, and alarm clocks. */
public class FenceClockJobsTest extends JobTest {

	/** On Baidu: two fences added, one edited, one switched off, one deleted. */
	@Test
	@Config(qualifiers = "zh")
	public void fencesOnTheBaiduMap() throws Exception {
		login("demo", "123456");
		HomeActivity home = start(HomeActivity.class);
		click(home, R.id.lyt_fence);
		FenceActivity fences = startNext(home, FenceActivity.class);

		click(fences, R.id.actionbar_action);
		AddModifyFenceActivity ed = startNext(fences, AddModifyFenceActivity.class);
		// An empty name is refused with a toast, which click reset just before, so the toast read
		// here can only come from this attempt.
		baiduName(ed, "");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		baiduName(ed, "School");
		click(ed, R.id.view2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // leave
		click(ed, R.id.view3);
		// The reminder screen's choices are returned to the editor and shown as a tip, checked on
		// the next lines as 15 minutes and 2 times.
		FenceRecTipActivity rec = startNext(ed, FenceRecTipActivity.class);
		click(rec, R.id.rec_space_view3);
		click(rec, R.id.rec_max_view2);
		click(rec, R.id.actionbar_action);
		assertEquals("15分钟,2次", text(ed, R.id.fence_rec_tip));
		save(ed);
		// save returns once the editor is finishing; the new row appears only when the list's
		// reload comes back, hence the separate wait.
		waitCount(fences, 1);

		click(fences, R.id.actionbar_action);
		ed = startNext(fences, AddModifyFenceActivity.class);
		baiduName(ed, "Home");
		save(ed);
		waitCount(fences, 2);

		// Row 0 is School, the first fence added; clicking its body opens the editor filled with
		// that fence.
		row(fences, 0).findViewById(R.id.item_fence_rly).performClick();
		ed = startNext(fences, AddModifyFenceActivity.class);
		assertEquals("School", text(ed, R.id.fence_name));
		baiduName(ed, "Park");
		save(ed);
		assertEquals("名称：Park", text(row(fences, 0), R.id.tv_fence_name));
		// Renaming edits in place: the count stays at two instead of gaining a row.
		assertEquals(2, list(fences).getCount());

		row(fences, 0).findViewById(R.id.checkbox_onoff).performClick();
		// The switch's reply arrives later, so the test waits until row 0's status reads "0"
		// before deleting row 1 (Home).
		waitFor(status(fences, 0, "0"));
		row(fences, 1).findViewById(R.id.ll_action).performClick();
		waitCount(fences, 1);

		// A new FenceActivity loads from the backend, so the values checked below are the stored
		// ones, not the first screen's memory.
		FenceActivity again = start(FenceActivity.class);
		waitCount(again, 1);
		FenceBean park = (FenceBean) list(again).getItem(0);
		assertEquals("Park", park.name);
		assertEquals("0", park.status);
		// map_type "1" is what the Baidu editor stores; the Google test below expects "2".
		assertEquals("1", park.map_type);
		assertEquals("116.403874,39.92234", park.circle.lonlat); // the watch, where the map opened
		assertEquals("15 2 2", park.alarm.rate + " " + park.alarm.limit + " " + park.alarm.alarm_type);
		String stored = server("11/s1?device_id=" + App.curDeviceId);
		assertTrue(stored, stored.contains("\"fence_type\":\"1\""));
	}

	@Test
	public void noNewFenceForAWatchWithoutPosition() throws Exception {
		// With no position for the watch, the add button must refuse instead of opening an editor
		// centred on nothing.
		backend.forgetPosition("860000000000011");
		login("demo", "123456");
		FenceActivity fences = start(FenceActivity.class);
		assertEquals("设备地址不对,或没有位置信息", clickForToast(fences, R.id.actionbar_action));
		// The null check shows the toast came instead of an editor, not alongside it.
		assertNull(shadowOf(fences).getNextStartedActivity());
	}

	/** On Google (a non-Chinese UI, Google map chosen in the settings): add and edit open the Google editor. */
	@Test
	public void fencesOnTheGoogleMap() throws Exception {
		login("demo", "123456");
		// Writing the map preference before the list starts is what routes add and edit to the
		// Google editor.
		com.dorravik.wemap_20151103.tools.SPUtil.getDefault(App.getContext()).setValue("map", "谷歌地图");
		FenceActivity fences = start(FenceActivity.class);
		click(fences, R.id.actionbar_action);
		AddModifyGeoFenceActivity ed = startNext(fences, AddModifyGeoFenceActivity.class);
		googleName(ed, "Park");
		click(ed, R.id.view3);
		FenceRecTipActivity rec = startNext(ed, FenceRecTipActivity.class);
		click(rec, R.id.rec_space_view4);
		click(rec, R.id.actionbar_action);
		assertEquals("30分钟,1次", text(ed, R.id.fence_rec_tip));
		save(ed);
		waitCount(fences, 1);
		String centre = ((FenceBean) list(fences).getItem(0)).circle.lonlat;
		// centred on the watch's Google marker: its GPS place (seed) in GCJ-02, as GeoMapActivity draws it
		double[] marker = com.dorravik.wemap_20151103.tools.GpsCorrect.transform(39.916527, 116.397128);
		assertEquals(marker[1], Double.parseDouble(centre.split(",")[0]), 1e-4);
		assertEquals(marker[0], Double.parseDouble(centre.split(",")[1]), 1e-4);

		row(fences, 0).findViewById(R.id.item_fence_rly).performClick();
		ed = startNext(fences, AddModifyGeoFenceActivity.class);
		assertEquals("30分钟,1次", text(ed, R.id.fence_rec_tip));
		googleName(ed, "Lake");
		save(ed);
		assertEquals("名称：Lake", text(row(fences, 0), R.id.tv_fence_name));
		FenceActivity again = start(FenceActivity.class);
		waitCount(again, 1);
		FenceBean lake = (FenceBean) list(again).getItem(0);
		// Edit keeps the rate and the centre while changing the name; map_type "2" marks a Google
		// fence.
		assertEquals("Lake 2 30 " + centre, lake.name + " " + lake.map_type + " " + lake.alarm.rate + " " + lake.circle.lonlat);

		// the reminder screen's home leaves the settings; a fence deleted meanwhile is refused and the editor stays
		row(again, 0).findViewById(R.id.item_fence_rly).performClick();
		ed = startNext(again, AddModifyGeoFenceActivity.class);
		click(ed, R.id.view3);
		rec = startNext(ed, FenceRecTipActivity.class);
		click(rec, R.id.rec_space_view1);
		// Leaving through the action bar's home discards the 5-minute pick, so the tip still reads
		// 30 minutes, 1 time.
		click(rec, R.id.actionbar_home);
		assertEquals("30分钟,1次", text(ed, R.id.fence_rec_tip));
		// The fence is deleted behind the editor's back, through the backend, before the editor
		// saves.
		server("13/s1?status=-1&fence_id=" + lake.fence_id + "&device_id=" + App.curDeviceId);
		click(ed, R.id.actionbar_action);
		assertEquals("围栏不存在", waitForToast());
		// A refused save leaves the editor open with its input instead of finishing it.
		assertFalse(ed.isFinishing());
	}

	/** A fence edited without zooming keeps its radius, in the Baidu and the Google editor; zooming while editing sets a new one. */
	@Test
	@Config(qualifiers = "zh")
	public void editingAFenceKeepsItsRadius() throws Exception {
		login("demo", "123456");
		FenceActivity fences = start(FenceActivity.class);
		click(fences, R.id.actionbar_action);
		AddModifyFenceActivity ed = startNext(fences, AddModifyFenceActivity.class);
		baiduName(ed, "School");
		// Zooming in before the first save makes the stored radius depend on that zoom, giving a
		// baseline that differs from the default.
		click(ed, R.id.tv_enlarge_add);
		// Running the main looper's pending tasks lets the zoom settle before save reads the
		// radius.
		shadowOf(Looper.getMainLooper()).idle();
		save(ed);
		waitCount(fences, 1);
		String radius = ((FenceBean) list(fences).getItem(0)).circle.radius;

		row(fences, 0).findViewById(R.id.item_fence_rly).performClick();
		ed = startNext(fences, AddModifyFenceActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		baiduName(ed, "Park");
		save(ed);
		// A rename without zooming must send the stored radius back unchanged.
		assertEquals(radius, ((FenceBean) list(fences).getItem(0)).circle.radius);

		com.dorravik.wemap_20151103.tools.SPUtil.getDefault(App.getContext()).setValue("map", "谷歌地图");
		row(fences, 0).findViewById(R.id.item_fence_rly).performClick();
		AddModifyGeoFenceActivity google = startNext(fences, AddModifyGeoFenceActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		googleName(google, "Lake");
		save(google);
		// The Google editor must also keep a radius it did not draw itself.
		assertEquals(radius, ((FenceBean) list(fences).getItem(0)).circle.radius);

		com.dorravik.wemap_20151103.tools.SPUtil.getDefault(App.getContext()).setValue("map", "百度地图");
		row(fences, 0).findViewById(R.id.item_fence_rly).performClick();
		ed = startNext(fences, AddModifyFenceActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		// One zoom-out click while editing replaces the kept radius with one taken from the new
		// view.
		click(ed, R.id.tv_narrow_add);
		shadowOf(Looper.getMainLooper()).idle();
		save(ed);
		int zoomedOut = Integer.parseInt(((FenceBean) list(fences).getItem(0)).circle.radius);
		// The new radius is expected at four times the baseline, with a delta of 4 to absorb
		// integer rounding; for a baseline of 250 that accepts 996 to 1004.
		assertEquals(4 * Integer.parseInt(radius), zoomedOut, 4);
	}

	/** Two alarms added with the time picker, one edited, one switched off, one deleted. */
	@Test
	public void alarmClocks() throws Exception {
		login("demo", "123456");
		HomeActivity home = start(HomeActivity.class);
		click(home, R.id.lyt_watch_alarm);
		ClockActivity clocks = startNext(home, ClockActivity.class);

		click(clocks, R.id.actionbar_action);
		AddModifyClockActivity ed = startNext(clocks, AddModifyClockActivity.class);
		assertEquals("闹钟", text(ed, R.id.actionbar_title));
		// Saving with no name is refused before any request is sent.
		click(ed, R.id.actionbar_action);
		assertEquals("闹钟名字不能为空", ShadowToast.getTextOfLatestToast());
		saveClock(ed, "Wake", 7, 5, R.id.tv_one_day);
		waitCount(clocks, 1);
		click(clocks, R.id.actionbar_action);
		saveClock(startNext(clocks, AddModifyClockActivity.class), "Nap", 13, 30, R.id.tv_one);
		waitCount(clocks, 2);
		// Nap was saved with tv_one, shown as 每次, and is the second row, after Wake.
		assertEquals("Nap 13:30 每次", text(row(clocks, 1), R.id.tv_clock_name) + " "
				+ text(row(clocks, 1), R.id.tv_clock_time) + " " + text(row(clocks, 1), R.id.tv_clock_type));

		row(clocks, 0).findViewById(R.id.item_clock_rly).performClick();
		ed = startNext(clocks, AddModifyClockActivity.class);
		assertEquals("Wake", text(ed, R.id.tv_name));
		// tv_one_day is chosen again, so clock_type stays "1", as checked at the end.
		saveClock(ed, "Early", 6, 45, R.id.tv_one_day);
		assertEquals("Early 06:45", text(row(clocks, 0), R.id.tv_clock_name) + " " + text(row(clocks, 0), R.id.tv_clock_time));

		// performClick on a row bypasses click, which normally resets the toast, so it is reset
		// here by hand.
		ShadowToast.reset();
		row(clocks, 0).findViewById(R.id.checkbox_onoff).performClick();
		assertEquals("操作成功！", waitForToast());
		// Deleting row 1 removes Nap, leaving only the edited Early.
		row(clocks, 1).findViewById(R.id.ll_action).performClick();
		waitCount(clocks, 1);

		ClockActivity again = start(ClockActivity.class);
		waitCount(again, 1);
		ClockBean early = (ClockBean) list(again).getItem(0);
		// The reloaded list shows the rename, the new time, the kept type and the switch-off all
		// stored.
		assertEquals("Early 06:45 1 0", early.name + " " + early.clock_time + " " + early.clock_type + " " + early.onoff);
	}

	/** One alarm switched off and another deleted before either reply: each reply acts on its own row. */
	@Test
	public void twoAlarmActionsBeforeTheReplies() throws Exception {
		login("demo", "123456");
		for (String name : new String[] { "Wake", "Nap" }) {
			// Two clocks are created on the backend first, so the list opens with both rows
			// already present.
			server("20/s1?device_id=" + App.curDeviceId + "&object_id=1&related=" + java.net.URLEncoder.encode(
					"{\"name\":\"" + name + "\",\"time\":\"07:00\",\"clock_type\":\"1\",\"onoff\":\"1\"}", "UTF-8"));
		}
		final ClockActivity clocks = start(ClockActivity.class);
		waitCount(clocks, 2);
		// Both actions are sent before either reply is processed, so a reply applied to the wrong
		// position would show here.
		row(clocks, 0).findViewById(R.id.checkbox_onoff).performClick();
		row(clocks, 1).findViewById(R.id.ll_action).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both replies must have landed: one row left, and that row switched off.
				return list(clocks).getCount() == 1 && "0".equals(((ClockBean) list(clocks).getItem(0)).onoff);
			}
		});
		// The remaining row is Wake, so the switch hit Wake and the delete removed Nap.
		assertEquals("Wake", ((ClockBean) list(clocks).getItem(0)).name);
	}

	/**
	 * Fills every field of a clock editor, saves, and passes only if the success toast appears and
	 * the editor finishes.
	 */
	private void saveClock(AddModifyClockActivity ed, String name, int hour, int minute, int typeId) throws Exception {
		type(ed, R.id.tv_name, name);
		TimePicker picker = (TimePicker) ed.findViewById(R.id.tp_picker);
		picker.setHourOfDay(hour);
		picker.setMinute(minute);
		click(ed, typeId);
		// Setting the name and time leaves no toast to clear, but the reset keeps any earlier
		// toast from matching the save's.
		ShadowToast.reset();
		click(ed, R.id.actionbar_action);
		assertEquals("保存成功", waitForToast());
		assertTrue(ed.isFinishing());
	}


	/**
	 * Completes when the editor is finishing; a refused save never finishes, so waitFor fails
	 * after its ten-second limit.
	 */
	private static void save(final Activity ed) throws Exception {
		click(ed, R.id.actionbar_action);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ed.isFinishing();
			}
		});
	}

	/**
	 * The Baidu editor names a fence through a plain Dialog with its own confirm button.
	 */
	private static void baiduName(Activity ed, String name) {
		click(ed, R.id.view1);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.radius_name)).setText(name);
		d.findViewById(R.id.confirm_btn_s_add).performClick();
	}

	/**
	 * The Google editor uses an AlertDialog, so the name is confirmed with its positive button;
	 * the looper run afterwards lets the posted handling finish.
	 */
	private static void googleName(Activity ed, String name) {
		click(ed, R.id.view1);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.radius_name)).setText(name);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static ListAdapter list(Activity a) {
		// Any activity other than FenceActivity is taken to hold the clock list.
		ListView lv = (ListView) a.findViewById(a instanceof FenceActivity ? R.id.fencelist : R.id.clocklist);
		return lv.getAdapter();
	}

	private static View row(Activity a, int i) {
		// Passing no view to recycle makes the adapter build a fresh row for position i, whose
		// listeners act on that position.
		return list(a).getView(i, null, null);
	}

	private static void waitCount(final Activity a, final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list(a).getCount() == n;
			}
		});
	}

	/**
	 * Builds a waitFor condition that holds once the fence at position i reports the wanted
	 * status.
	 */
	private static Callable<Boolean> status(final Activity a, final int i, final String want) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return want.equals(((FenceBean) list(a).getItem(i)).status);
			}
		};
	}
}
