package com.dorravik.wemap_20151103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.dorravik.wemap_20151103.activity.AddModifyGeoFenceActivity;
import com.dorravik.wemap_20151103.activity.FenceActivity;
import com.dorravik.wemap_20151103.activity.SettingDataAdapterActivity;
import com.dorravik.wemap_20151103.tools.SPUtil;

/** G4: a setting value is picked from a list and saved; the map setting decides FenceActivity's editor. */
public class SettingPickerJobTest extends JobTest {
	private static SettingDataAdapterActivity picker(String type, String value, String key) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingDataAdapterActivity.class);
		intent.putExtra("title_type", type).putExtra("value", value).putExtra("key", key);
		return start(SettingDataAdapterActivity.class, intent);
	}

	private static View row(SettingDataAdapterActivity picker, int position) {
		ListView list = (ListView) picker.findViewById(R.id.list);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list.getChildAt(position);
	}

	@Test
	public void theChosenMapIsSavedAndChoosesTheFenceEditor() throws Exception {
		login("demo", "123456");
		SettingDataAdapterActivity picker = picker(SettingDataAdapterActivity.TYPE_MAP, "百度地图", "map");
		assertTrue(((RadioButton) row(picker, 0).findViewById(R.id.check_radio)).isChecked());
		row(picker, 1).findViewById(R.id.check_radio).performClick();
		click(picker, R.id.actionbar_action);
		assertTrue(picker.isFinishing());
		assertEquals("谷歌地图", SPUtil.getDefault(picker).getValue("map"));

		FenceActivity fences = start(FenceActivity.class);
		click(fences, R.id.actionbar_action);
		assertEquals(AddModifyGeoFenceActivity.class.getName(), waitForStarted(fences).getComponent().getClassName());
	}

	@Test
	public void aDateIsPickedAndNothingIsSavedWhileNothingIsChosen() throws Exception {
		SettingDataAdapterActivity picker = picker(SettingDataAdapterActivity.TYPE_DATE, "", "listen_date");
		assertEquals("10" + picker.getString(R.string.ss), ((TextView) row(picker, 0).findViewById(R.id.tv_name)).getText().toString());
		click(picker, R.id.actionbar_action);
		assertFalse(picker.isFinishing());
		assertEquals("", SPUtil.getDefault(picker).getValue("listen_date"));

		row(picker, 2).findViewById(R.id.check_radio).performClick();
		click(picker, R.id.actionbar_action);
		assertEquals("30", SPUtil.getDefault(picker).getValue("listen_date"));
	}
}
