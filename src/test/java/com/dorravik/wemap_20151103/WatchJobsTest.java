package com.dorravik.wemap_20151103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dorravik.wemap_20151103.activity.DeviceActivity;
import com.dorravik.wemap_20151103.activity.DeviceAddActivity;
import com.dorravik.wemap_20151103.activity.MapActivity;
import com.dorravik.wemap_20151103.bean.DeviceBean;

/** B1-B8: the watch screens, acting on the current watch of the demo account (1001, 1002). */
public class WatchJobsTest extends JobTest {

	/** Clicks a view of the latest dialog (the base's confirm dialogs and the list's popup). */
	static void clickDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.findViewById(id).performClick());
	}

	static void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The row of a watch in a list over App.deviceList. */
	static int row(String deviceId) {
		for (int i = 0; i < App.deviceList.size(); i++)
			if (App.deviceList.get(i).device_id.equals(deviceId))
				return i;
		throw new AssertionError("no row for " + deviceId);
	}

	@Test
	public void b1ListSwitchAndRemoveWatches() throws Exception {
		MapActivity map = login("demo", "123456");
		// the map's list holds the other watch; picking it makes it the current one
		final ListView popup = (ListView) map.findViewById(R.id.lv_popup);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return popup.getAdapter().getCount() == 1;
			}
		});
		popup.performItemClick(null, 0, 0);
		waitToast("成功切换");
		assertEquals("1002", App.curDeviceId);
		final DeviceActivity screen = start(DeviceActivity.class);
		final ListView list = (ListView) screen.findViewById(R.id.devicelist);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		// the map underneath refreshes the current watch; the list keeps both watches
		final DeviceBean before = App.curDevice;
		map.onClickRefreshIcon(null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return App.curDevice != before;
			}
		});
		assertEquals(2, list.getAdapter().getCount());
		// the current watch cannot be removed
		list.performItemClick(null, row("1002"), 0);
		clickDialog(R.id.tv_remove);
		clickDialog(R.id.confirm_btn);
		waitToast("选中的设备不能删除！");
		// switch back to the first watch
		list.performItemClick(null, row("1001"), 0);
		clickDialog(R.id.tv_switch);
		clickDialog(R.id.confirm_btn);
		waitToast("成功切换");
		assertEquals("1001", App.curDeviceId);
		assertEquals("Xiaoming", App.curDevice.nick_name);
		// now the second one may go
		list.performItemClick(null, row("1002"), 0);
		clickDialog(R.id.tv_remove);
		clickDialog(R.id.confirm_btn);
		waitToast("成功删除");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1;
			}
		});
		assertEquals("1001", App.deviceList.get(0).device_id);
	}

	@Test
	public void b2AddAWatchByIdAndPassword() throws Exception {
		login("demo", "123456");
		DeviceAddActivity screen = start(DeviceAddActivity.class);
		click(screen, R.id.actionbar_action);
		assertEquals(screen.getString(R.string.toast_empty_device_id), ShadowToast.getTextOfLatestToast());
		type(screen, R.id.device_id, "1003");
		type(screen, R.id.device_pwd, "000000");
		click(screen, R.id.actionbar_action);
		waitToast("手表密码错误");
		type(screen, R.id.device_pwd, "111111");
		click(screen, R.id.actionbar_action);
		final Activity s = screen;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return s.isFinishing();
			}
		});
		DeviceActivity list = start(DeviceActivity.class);
		final ListView lv = (ListView) list.findViewById(R.id.devicelist);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == 3;
			}
		});
	}
}
