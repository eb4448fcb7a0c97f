package com.dorravik.wemap_20151103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;

import com.dorravik.wemap_20151103.activity.AddModifyGeoFenceActivity;
import com.dorravik.wemap_20151103.activity.FenceActivity;
import com.dorravik.wemap_20151103.activity.MeActivity;
import com.dorravik.wemap_20151103.activity.SettingDataAdapterActivity;
import com.dorravik.wemap_20151103.tools.SPUtil;

/** The map is picked from a list (更多 → 地图) and saved; the map setting decides FenceActivity's editor. */
public class SettingPickerJobTest extends JobTest {
	/** The map row of the settings screen (更多 on the main map). */
	private static SettingDataAdapterActivity mapPicker(MeActivity me) throws Exception {
		click(me, R.id.rl_map_choice);
		return startNext(me, SettingDataAdapterActivity.class);
	}

	private static RadioButton row(SettingDataAdapterActivity picker, int position) {
		ListView list = (ListView) picker.findViewById(R.id.list);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return (RadioButton) list.getChildAt(position).findViewById(R.id.check_radio);
	}

	@Test
	public void theChosenMapIsSavedAndChoosesTheFenceEditor() throws Exception {
		MeActivity me = openMe();
		SettingDataAdapterActivity picker = mapPicker(me);
		// nothing is saved while nothing is chosen
		click(picker, R.id.actionbar_action);
		assertFalse(picker.isFinishing());
		assertEquals("", SPUtil.getDefault(picker).getValue("map"));
		row(picker, 1).performClick();
		click(picker, R.id.actionbar_action);
		assertTrue(picker.isFinishing());
		assertEquals("谷歌地图", SPUtil.getDefault(picker).getValue("map"));
		// opened again, it shows the saved choice
		picker = mapPicker(me);
		assertTrue(row(picker, 1).isChecked());
		assertFalse(row(picker, 0).isChecked());

		FenceActivity fences = start(FenceActivity.class);
		click(fences, R.id.actionbar_action);
		assertEquals(AddModifyGeoFenceActivity.class.getName(), waitForStarted(fences).getComponent().getClassName());
	}
}
