/*
 * Exercises the watch screens for the demo account, which holds watches 1001 and 1002, through the
 * real activities and the backend. Helpers drive shared UI: clickDialog and choose press views in
 * the latest dialog, and row maps a device id to its list position. openForResult and giveBack
 * carry a startActivityForResult round trip by hand, and the family helpers read and fill contact
 * rows. Each test checks the screens, the static App state (curDevice, curDeviceId, deviceList,
 * deviceMap) and what the server now holds. Commands are checked in the queue of each IMEI.
 */
package com.dorravik.wemap_20151103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dorravik.wemap_20151103.activity.ActivationActivity;
import com.dorravik.wemap_20151103.activity.ActivationWebViewActivity;
import com.dorravik.wemap_20151103.activity.AddAContactActivity;
import com.dorravik.wemap_20151103.activity.BindImmediatelyActivity;
import com.dorravik.wemap_20151103.activity.BindImmediatelyTwoActivity;
import com.dorravik.wemap_20151103.activity.BindSuccessfullyActivity;
import com.dorravik.wemap_20151103.activity.ConfirmThePageActivity;
import com.dorravik.wemap_20151103.activity.DeviceActivity;
import com.dorravik.wemap_20151103.activity.DeviceAddActivity;
import com.dorravik.wemap_20151103.activity.HomeActivity;
import com.dorravik.wemap_20151103.activity.DeviceSettingActivity;
import com.dorravik.wemap_20151103.activity.DialogActivtiy;
import com.dorravik.wemap_20151103.activity.DialogEnterActivtiy;
import com.dorravik.wemap_20151103.activity.EquipmentInformationActivity;
import com.dorravik.wemap_20151103.activity.FamilyNumberActivity;
import com.dorravik.wemap_20151103.activity.LookupWatchActivity;
import com.dorravik.wemap_20151103.activity.MapActivity;
import com.dorravik.wemap_20151103.activity.ModifyInformation;
import com.dorravik.wemap_20151103.activity.PhoneContactsActivity;
import com.dorravik.wemap_20151103.activity.QRCode;
import com.dorravik.wemap_20151103.activity.RelationshipSelectionActivity;
import com.dorravik.wemap_20151103.activity.SosActivity;
import com.dorravik.wemap_20151103.activity.SystemPictureSelectionActivity;
import com.dorravik.wemap_20151103.activity.WatchManagementActivity;
import com.dorravik.wemap_20151103.bean.DeviceBean;
import com.dorravik.wemap_20151103.utils.JavaScriptinterface;
import com.dorravik.wemap_20151103.zxing.CaptureActivity;

/** The watch screens, acting on the current watch of the demo account (1001, 1002). */
public class WatchJobsTest extends JobTest {

	/** Clicks a view of the latest dialog (the base's confirm dialogs and the list's popup). */
	static void clickDialog(int id) {
		// performClick returns true only when a click listener ran, so the assert fails when the
		// view does nothing.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.findViewById(id).performClick());
	}


	/** The row of a watch in a list over App.deviceList. */
	static int row(String deviceId) {
		// Positions follow App.deviceList, so the list view must show it in the same order. An
		// unknown id fails the test.
		for (int i = 0; i < App.deviceList.size(); i++)
			if (App.deviceList.get(i).device_id.equals(deviceId))
				return i;
		throw new AssertionError("no row for " + deviceId);
	}

	@Test
	public void listSwitchAndRemoveWatches() throws Exception {
		MapActivity map = loginOnSecondWatch(); // the map's list holds the other watch
		final DeviceActivity screen = start(DeviceActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.devicelist);
		waitCount(list, 2);
		// the map underneath refreshes the current watch; the list keeps both watches
		final DeviceBean before = App.curDevice;
		// Refreshing replaces App.curDevice with a new object. The wait compares references
		// because the new data may equal the old.
		map.onClickRefreshIcon(null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return App.curDevice != before;
			}
		});
		assertEquals(2, list.getAdapter().getCount());
		// the current watch cannot be removed
		list.performItemClick(null, row("1002"), 0);
		// Tapping a row opens a popup with switch and remove, and either choice asks again in a
		// confirm dialog.
		clickDialog(R.id.tv_remove);
		clickDialog(R.id.confirm_btn);
		waitToast("选中的设备不能删除！");
		// switch back to the first watch in the list
		ShadowToast.reset();
		list.performItemClick(null, row("1001"), 0);
		clickDialog(R.id.tv_switch);
		clickDialog(R.id.confirm_btn);
		waitToast("成功切换");
		assertEquals("1001", App.curDeviceId);
		assertEquals("Xiaoming", App.curDevice.nick_name);
		// now the second one may go
		list.performItemClick(null, row("1002"), 0);
		// With 1001 now current, removing 1002 succeeds and the list drops to one row.
		clickDialog(R.id.tv_remove);
		clickDialog(R.id.confirm_btn);
		waitToast("成功删除");
		waitCount(list, 1);
		assertEquals("1001", App.deviceList.get(0).device_id);
	}

	@Test
	public void addAWatchByIdAndPassword() throws Exception {
		Activity map = login("demo", "123456");
		click(map, R.id.actionbar_action);
		startNext(map, HomeActivity.class);
		DeviceAddActivity screen = start(DeviceAddActivity.class);
		click(screen, R.id.actionbar_action);
		// An empty id is refused on the spot, so the toast is read at once rather than waited for.
		assertEquals(screen.getString(R.string.toast_empty_device_id), ShadowToast.getTextOfLatestToast());
		type(screen, R.id.device_id, "1003");
		type(screen, R.id.device_pwd, "000000");
		click(screen, R.id.actionbar_action);
		// The server refuses password 000000 and accepts 111111, and success finishes the screen.
		waitToast("手表密码错误");
		type(screen, R.id.device_pwd, "111111");
		click(screen, R.id.actionbar_action);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertEquals("1003", App.deviceMap.get("1003").device_id); // the hub keeps the list and its index together
		DeviceActivity list = start(DeviceActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.devicelist);
		// The new watch shows as the third row of the list.
		waitCount(lv, 3);
		assertNoPasswordInAnAddress();
	}
	@Test
	public void bindByTypedImeiThroughRealNameActivation() throws Exception {
		login("demo", "123456");
		BindImmediatelyActivity bind = start(BindImmediatelyActivity.class);
		click(bind, R.id.tv_start_enter);
		DialogEnterActivtiy enter = startNext(bind, DialogEnterActivtiy.class);
		click(enter, R.id.confirm_btn_s_enter);
		// An empty IMEI is refused at once. The first IMEI typed belongs to a bound watch, and the
		// second leads to real-name activation.
		assertEquals("请输入正确的IMEI", ShadowToast.getTextOfLatestToast());
		type(enter, R.id.et_s_enter, "860000000000029");
		click(enter, R.id.confirm_btn_s_enter);
		waitToast("该手表已绑定");
		type(enter, R.id.et_s_enter, "860000000000037"); // watch 1003, not yet real-name authenticated
		click(enter, R.id.confirm_btn_s_enter);
		ActivationActivity activation = startNext(enter, ActivationActivity.class);
		assertEquals("860000000000037", ((TextView) activation.findViewById(R.id.tv_code)).getText().toString());
		click(activation, R.id.activation_button);
		ActivationWebViewActivity web = startNext(activation, ActivationWebViewActivity.class);
		// the operator's page, from the account's auth_link: its scan button fills the ICCID through the app
		WebView view = (WebView) web.findViewById(R.id.webview);
		// The web view loads the account's auth_link, and page fetches the same form so the test
		// can read what its buttons call.
		assertEquals(App.mAccountBean.auth_link, shadowOf(view).getLastLoadedUrl());
		String form = page(App.mAccountBean.auth_link);
		JavaScriptinterface android = (JavaScriptinterface) shadowOf(view).getJavascriptInterface("android");
		// Finds the page's android.scan('', callback, arg) call and checks that the page defines a
		// function with that callback name. The call is then made directly, as the page would.
		Matcher scan = Pattern.compile("android\\.scan\\('', '(\\w+)', '(\\w+)'\\)").matcher(form);
		assertTrue(form, scan.find() && form.contains("function " + scan.group(1) + "("));
		android.scan("", scan.group(1), scan.group(2));
		// scan starts a screen for a result. Answering RESULT_OK with barcode 898600 makes the
		// interface run "javascript:callback('898600');" in the page.
		Intent capture = waitForStarted(web);
		shadowOf(web).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("barcode", "898600"));
		assertEquals("javascript:" + scan.group(1) + "('898600');", shadowOf(view).getLastLoadedUrl());
		// the page hands its five fields back to the app, in its order
		String[] values = { "13800000037", "898600", "110101201001011234", "id.jpg", "Li Ming" };
		// Pairs each name attribute of the form with values in order, joined by &. If the first
		// two names were a and b, data starts "a=13800000037&b=898600". A sixth name would run
		// past values and fail.
		Matcher field = Pattern.compile("name=\"(\\w+)\"").matcher(form);
		String data = "";
		for (int i = 0; field.find(); i++)
			data += (i == 0 ? "" : "&") + field.group(1) + "=" + values[i];
		// Handing the data back with the page's success and failure callbacks opens the
		// bind-success screen, marked as authenticated.
		android.returnApp(data, "onDone", "onFail");
		Intent done = waitForStarted(web);
		assertEquals(BindSuccessfullyActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("1", done.getStringExtra("auth"));
		// Binding the same IMEI again is now refused as already bound.
		enter = start(DialogEnterActivtiy.class);
		type(enter, R.id.et_s_enter, "860000000000037");
		click(enter, R.id.confirm_btn_s_enter);
		waitToast("该手表已绑定");
	}

	@Test
	public void bindByScanningThenWatchPassword() throws Exception {
		login("demo", "123456");
		// the parent frees watch 1002 (unbinds it) from another phone
		server("6/s1?device_id=1002");
		BindImmediatelyActivity bind = start(BindImmediatelyActivity.class);
		click(bind, R.id.tv_start_the_scan);
		Intent scan = waitForStarted(bind);
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// receiveResult plays the scanner's answer into the bind screen's onActivityResult,
		// carrying the IMEI as barcode.
		shadowOf(bind).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barcode", "860000000000029"));
		BindImmediatelyTwoActivity two = startNext(bind, BindImmediatelyTwoActivity.class);
		assertEquals("IMEI:860000000000029", ((TextView) two.findViewById(R.id.imei_nb)).getText().toString());
		click(two, R.id.tv_add_watch);
		// An empty password toasts at once; 123456 is refused by the server and 654321 accepted.
		assertEquals("请填写", ShadowToast.getTextOfLatestToast());
		type(two, R.id.ed_enter_the_watch_number, "123456");
		click(two, R.id.tv_add_watch);
		waitToast("手表密码错误");
		type(two, R.id.ed_enter_the_watch_number, "654321");
		click(two, R.id.tv_add_watch);
		BindSuccessfullyActivity ok = startNext(two, BindSuccessfullyActivity.class);
		assertEquals("1", ok.getIntent().getStringExtra("auth"));
		click(ok, R.id.tv_ok);
		startNext(ok, MapActivity.class);
		// The map reloads the list, which holds 1001 again next to the rebound watch.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return App.deviceList.size() == 2;
			}
		});
	}

	@Test
	public void watchInformationActsOnTheCurrentWatch() throws Exception {
		loginOnSecondWatch();
		EquipmentInformationActivity info = start(EquipmentInformationActivity.class);
		waitText(info, R.id.tv_nickname, "Xiaohong");
		click(info, R.id.rl_nickname);
		ModifyInformation modify = startNext(info, ModifyInformation.class);
		click(modify, R.id.tv_save_modify);
		// An empty value is refused locally; the toast needs no wait.
		assertEquals("请输入修改内容", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.editText_modify, "Hong");
		click(modify, R.id.tv_save_modify);
		waitToast("修改成功");
		click(info, R.id.rl_cellphone_number);
		modify = startNext(info, ModifyInformation.class);
		type(modify, R.id.editText_modify, "1391111");
		click(modify, R.id.tv_save_modify);
		// A 7-digit number is refused on the spot; the 11-digit one is sent.
		assertEquals("请输入正确号码", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.editText_modify, "13911112222");
		// The reset is needed because the coming success toast has the same text as the earlier
		// one and would otherwise match at once.
		ShadowToast.reset();
		click(modify, R.id.tv_save_modify);
		waitToast("修改成功");
		click(info, R.id.rl_gender);
		// The gender dialog applies the choice on the click itself, with no confirm.
		ShadowDialog.getLatestDialog().findViewById(R.id.male).performClick();
		waitText(info, R.id.tv_gender, "男");
		// what the stand-in now holds for watch 1002
		info = start(EquipmentInformationActivity.class);
		waitText(info, R.id.tv_nickname, "Hong");
		waitText(info, R.id.tv_cellphone_number, "13911112222");
		assertEquals("男", ((TextView) info.findViewById(R.id.tv_gender)).getText().toString());
		click(info, R.id.rl_code);
		QRCode code = startNext(info, QRCode.class);
		// The QR page shows the new nickname and draws a code image.
		assertEquals("Hong", ((TextView) code.findViewById(R.id.tv_qr_name)).getText().toString());
		assertNotNull(((ImageView) code.findViewById(R.id.iv_qr_code)).getDrawable());
	}

	@Test
	public void unbindLeavesTheOtherWatchOnTheMap() throws Exception {
		loginOnSecondWatch();
		EquipmentInformationActivity info = start(EquipmentInformationActivity.class);
		waitText(info, R.id.tv_nickname, "Xiaohong");
		click(info, R.id.tv_unbind);
		// Confirming the unbind returns to the map, where 1001 becomes the current and only watch.
		clickDialog(R.id.confirm_btn);
		MapActivity map = startNext(info, MapActivity.class);
		waitText(map, R.id.tv_name_user, "Xiaoming");
		assertEquals("1001", App.curDeviceId);
		assertEquals(1, App.deviceList.size());
		assertEquals("1001", App.deviceList.get(0).device_id);
	}
	/** Opens a row of the watch menu, confirms the command on the page it leads to. */
	static void confirmCommand(WatchManagementActivity menu, int row, String toast) throws Exception {
		// The command page leads to a confirm dialog. Toasts are reset before that last click,
		// because several commands answer with the same text and a stale toast would end the wait
		// early.
		click(menu, row);
		ConfirmThePageActivity page = startNext(menu, ConfirmThePageActivity.class);
		click(page, R.id.tv_confirm_button_s);
		ShadowToast.reset();
		clickDialog(R.id.confirm_btn);
		waitToast(toast);
	}

	@Test
	public void watchCommandsGoToTheCurrentWatch() throws Exception {
		loginOnSecondWatch();
		WatchManagementActivity menu = start(WatchManagementActivity.class);
		click(menu, R.id.rl_looking_for_mobile_phones);
		LookupWatchActivity lookup = startNext(menu, LookupWatchActivity.class);
		// Finding the watch sends its command after one confirm dialog.
		click(lookup, R.id.lookup_watch);
		clickDialog(R.id.confirm_btn);
		waitToast("指令已发送");
		confirmCommand(menu, R.id.rl_watch_to_restart, "指令已下达");
		confirmCommand(menu, R.id.rl_reset, "指令已下达");
		click(menu, R.id.rl_voice_monitoring);
		DialogActivtiy listen = startNext(menu, DialogActivtiy.class);
		// An empty number and a short one are refused at once. A valid number sends the command
		// and closes the screen.
		click(listen, R.id.confirm_btn_s);
		assertEquals("手机号码不能为空!", ShadowToast.getTextOfLatestToast());
		type(listen, R.id.et_s, "1391234");
		click(listen, R.id.confirm_btn_s);
		assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
		type(listen, R.id.et_s, "13912345678");
		click(listen, R.id.confirm_btn_s);
		waitToast("指令已发送");
		assertTrue(listen.isFinishing());
		// the saved monitoring number is offered the next time
		click(menu, R.id.rl_voice_monitoring);
		// The number sent last is saved and filled in when the screen opens again.
		listen = startNext(menu, DialogActivtiy.class);
		assertEquals("13912345678", ((TextView) listen.findViewById(R.id.et_s)).getText().toString());
		confirmCommand(menu, R.id.rl_watch_off, "指令已下达");
		// switched off, the watch takes no more commands
		confirmCommand(menu, R.id.rl_watch_to_restart, "手表不在线");
		// IMEI 860000000000029 is the current watch's queue. It holds one entry per accepted
		// command, in the order sent, and the monitoring one carries the number as JSON. The other
		// IMEI received nothing.
		assertEquals(Arrays.asList("4 ", "5 ", "6 ", "2 {\"mobile\":\"13912345678\"}", "1 "),
				backend.commands("860000000000029"));
		assertTrue(backend.commands("860000000000011").isEmpty());
	}
	/** Picks a row in the base's choice dialog and confirms it. */
	static void choose(int row) {
		// getView builds a fresh row view for the position, and clicking it selects that row
		// through the row's own listener. The confirm button must then have a listener too.
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = (ListView) d.findViewById(R.id.list);
		list.getAdapter().getView(row, null, list).performClick();
		assertTrue(d.findViewById(R.id.confirm_btn).performClick());
	}

	/** What the stand-in holds for a watch of the logged-in account (3/s1, as another client would ask). */
	String watchOnServer(String deviceId) throws Exception {
		// server sends the request as another client of the account would, so the answer shows
		// what the server stored.
		return server("3/s1?device_id=" + deviceId);
	}

	@Test
	public void deviceSettingsAndSosNumbers() throws Exception {
		loginOnSecondWatch();
		DeviceSettingActivity settings = start(DeviceSettingActivity.class);
		// Choosing row 1 changes only the current watch: 1002 now has work_mode 1 while 1001 keeps
		// 0.
		assertEquals("正常模式:10分钟/次", ((TextView) settings.findViewById(R.id.tv_work_value)).getText().toString());
		click(settings, R.id.tv_work_lyt);
		choose(1);
		waitText(settings, R.id.tv_work_value, "省电模式:1小时/次");
		assertTrue(watchOnServer("1002").contains("\"work_mode\":\"1\""));
		assertTrue(watchOnServer("1001").contains("\"work_mode\":\"0\""));
		click(settings, R.id.tv_refresh_lyt);
		// The refresh interval is only stored locally in spUtil, as "30", so it is read back at
		// once with no server call.
		choose(2);
		assertEquals("30秒", ((TextView) settings.findViewById(R.id.tv_refresh_value)).getText().toString());
		assertEquals("30", settings.spUtil.getValue("refresh_time"));
		click(settings, R.id.tv_sos_lyt);
		SosActivity sos = startNext(settings, SosActivity.class);
		// Slot 2 is left empty. After reload the third number moves up into slot 2, so the saved
		// list has no gaps.
		type(sos, R.id.sos_value1, "13900000001");
		type(sos, R.id.sos_value3, "13900000003");
		click(sos, R.id.actionbar_action);
		waitToast("保存成功");
		sos = start(SosActivity.class);
		waitText(sos, R.id.sos_value2, "13900000003");
		assertEquals("13900000001", ((TextView) sos.findViewById(R.id.sos_value1)).getText().toString());
		settings = start(DeviceSettingActivity.class);
		// The settings row joins the SOS numbers with ";".
		assertEquals("13900000001;13900000003", ((TextView) settings.findViewById(R.id.tv_sos_value)).getText().toString());
		click(settings, R.id.tv_close_power_lyt);
		clickDialog(R.id.confirm_btn);
		waitToast("关机指令已下达");
		// A second power-off finds the watch offline, so only the first one reaches the queue.
		click(settings, R.id.tv_close_power_lyt);
		clickDialog(R.id.confirm_btn);
		waitToast("手表不在线");
		assertEquals(Arrays.asList("1 "), backend.commands("860000000000029"));
	}
	/** Opens the screen the caller asked for with startActivityForResult. */
	static <T extends Activity> T openForResult(Activity caller, Class<T> type) throws Exception {
		// Robolectric records the started intent without creating the screen. The helper builds
		// the screen from that intent and stores it under wemap.started for giveBack.
		Intent intent = waitForStarted(caller);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = start(type, intent);
		screen.getIntent().putExtra("wemap.started", intent);
		return screen;
	}

	/** Hands the finished screen's result back to its caller. */
	static void giveBack(Activity screen, Activity caller) {
		assertTrue(screen.isFinishing());
		// receiveResult matches the stored intent to the caller's startActivityForResult call to
		// recover its request code, then delivers the screen's result code and data.
		shadowOf(caller).receiveResult((Intent) screen.getIntent().getParcelableExtra("wemap.started"),
				shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/**
	 * Builds a fresh row view from the adapter; clicks on it act through the listeners the adapter
	 * sets.
	 */
	static View familyRow(FamilyNumberActivity screen, int row) {
		ListView list = (ListView) screen.findViewById(R.id.lv_contact);
		return list.getAdapter().getView(row, null, list);
	}

	static String familyText(FamilyNumberActivity screen, int row) {
		View v = familyRow(screen, row);
		// Joins the row's name, phone number and SOS button label with spaces, as in "name
		// 13800000001 label".
		return ((TextView) v.findViewById(R.id.message_center_item_sk_tv)).getText() + " "
				+ ((TextView) v.findViewById(R.id.message_center_item_skms_tv)).getText() + " "
				+ ((TextView) v.findViewById(R.id.tv_sos_number)).getText();
	}

	/**
	 * Fills one contact through the add screen. relation is a row of the relationship list, used
	 * only when other is null; otherwise other is typed as a custom relation. A negative picture
	 * skips choosing a picture.
	 */
	static void addContact(FamilyNumberActivity family, int row, int relation, String other, int picture,
			String phone) throws Exception {
		assertTrue(familyRow(family, row).findViewById(R.id.add).performClick());
		AddAContactActivity add = openForResult(family, AddAContactActivity.class);
		click(add, R.id.tv_but_save);
		// Saving before a relation is chosen is refused.
		assertEquals("请输入关系", ShadowToast.getTextOfLatestToast());
		click(add, R.id.rl_avatar_selection);
		RelationshipSelectionActivity relations = openForResult(add, RelationshipSelectionActivity.class);
		if (other == null) {
			((ListView) relations.findViewById(R.id.lv_relationship)).performItemClick(null, relation, relation);
		} else {
			type(relations, R.id.et_relationship_other, other);
			click(relations, R.id.tv_relationship_ok);
		}
		giveBack(relations, add);
		if (picture >= 0) {
			click(add, R.id.rl_avatar_selection_system);
			SystemPictureSelectionActivity pictures = openForResult(add, SystemPictureSelectionActivity.class);
			((GridView) pictures.findViewById(R.id.gv_picture)).performItemClick(null, picture, picture);
			giveBack(pictures, add);
		}
		// The phone without its first digit is tried first and must be refused. For example,
		// "13800000001" becomes "3800000001", one digit short.
		type(add, R.id.et_enter_cellphone_number, phone.substring(1));
		click(add, R.id.tv_but_save);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_enter_cellphone_number, phone);
		click(add, R.id.tv_but_save);
		// A save that passes finishes the add screen, and its result goes back to the family list.
		giveBack(add, family);
	}

	static FamilyNumberActivity openFamily() throws Exception {
		final FamilyNumberActivity family = start(FamilyNumberActivity.class);
		// The adapter is set only once the contacts have loaded, so waiting for it means the rows
		// are ready.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) family.findViewById(R.id.lv_contact)).getAdapter() != null;
			}
		});
		return family;
	}

	@Test
	public void familyNumberSavedWithoutSosValueTakesTheSosMark() throws Exception {
		login("demo", "123456");
		// another phone of the account saved a contact with no SOS value
		server("10/s1?device_id=1001&cate_id=1&family_num="
				+ java.net.URLEncoder.encode("[{\"name\":\"奶奶\",\"mobile\":\"13800000003\",\"icon\":\"4\"}]", "UTF-8"));
		// One tap on the SOS label of a contact saved without an SOS value marks it, and the label
		// turns to the text of a set SOS number.
		FamilyNumberActivity family = openFamily();
		assertTrue(familyRow(family, 0).findViewById(R.id.tv_sos_number).performClick());
		assertEquals("奶奶 13800000003 取消SOS号码", familyText(family, 0));
	}

	@Test
	public void sosListTitlesHeadTheFamilyAndTheSosSections() {
		com.dorravik.wemap_20151103.adapter.SosAdapter adapter = new com.dorravik.wemap_20151103.adapter.SosAdapter(
				RuntimeEnvironment.getApplication());
		com.dorravik.wemap_20151103.bean.FamilyBean family = new com.dorravik.wemap_20151103.bean.FamilyBean();
		com.dorravik.wemap_20151103.bean.SosBean sos = new com.dorravik.wemap_20151103.bean.SosBean();
		family.family_num = "13800000001|13800000002|13800000003";
		sos.sos_num = "110|120";
		adapter.setFamilyData(family);
		adapter.setSosData(sos);
		String types = "";
		// Type 0 is a section title and 1 a number. The family string has three "|"-separated
		// numbers and the SOS string two, giving "0111011".
		for (int i = 0; i < adapter.getCount(); i++)
			types += adapter.getItemViewType(i);
		assertEquals("0111011", types); // title, three family numbers, title, two SOS numbers
	}

	@Test
	public void familyNumbersAddSosAndDelete() throws Exception {
		loginOnSecondWatch();
		FamilyNumberActivity family = openFamily();
		// The first contact takes relation row 1 and no picture; the second takes the typed
		// relation and picture 2.
		addContact(family, 0, 1, null, -1, "13800000001");
		addContact(family, 1, 0, "老师", 2, "13800000002");
		// Marking the first contact as SOS and submitting sends both contacts together.
		assertTrue(familyRow(family, 0).findViewById(R.id.tv_sos_number).performClick());
		click(family, R.id.actionbar_action);
		waitToast("提交成功");
		family = openFamily();
		assertEquals("爸爸 13800000001 取消SOS号码", familyText(family, 0));
		assertEquals("老师 13800000002 设置SOS号码", familyText(family, 1));
		// Deleting the first row and submitting leaves one contact. It moves to row 0, and row 1
		// becomes an empty slot with an add button.
		assertTrue(familyRow(family, 0).findViewById(R.id.tv_delete_number).performClick());
		ShadowToast.reset();
		click(family, R.id.actionbar_action);
		waitToast("提交成功");
		family = openFamily();
		assertEquals("老师 13800000002 设置SOS号码", familyText(family, 0));
		assertNotNull(familyRow(family, 1).findViewById(R.id.add));
	}

	@Test
	public void callTheCurrentWatch() throws Exception {
		MapActivity map = loginOnSecondWatch();
		click(map, R.id.tv_phone);
		PhoneContactsActivity phone = startNext(map, PhoneContactsActivity.class);
		assertEquals("Xiaohong", ((TextView) phone.findViewById(R.id.tv_names)).getText().toString());
		// the address the map found for the watch
		String address = phone.getIntent().getStringExtra("address");
		assertTrue(address.length() > 0);
		assertEquals(address, ((TextView) phone.findViewById(R.id.tv_address_s)).getText().toString());
		click(phone, R.id.tv_call);
		clickDialog(R.id.cancel_btn);
		// peekNextStartedActivity does not consume the intent; the null shows that cancelling
		// dialed nothing.
		assertNull(shadowOf(phone).peekNextStartedActivity());
		click(phone, R.id.tv_call);
		clickDialog(R.id.confirm_btn);
		Intent call = waitForStarted(phone);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Confirming dials the current watch's number directly with ACTION_CALL.
		assertEquals("tel:13800000029", call.getDataString());
	}
}
