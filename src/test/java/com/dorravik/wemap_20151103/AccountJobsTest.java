/*
 * Robolectric tests that drive account screens end to end through inherited helpers such as start,
 * startNext, type, click, clickForToast, waitFor, login and launch. They run against a backend
 * object the tests also seed and read. Each test clicks through screens and checks the toast,
 * dialog, next activity or saved preference values that should follow. Tests reset
 * App.mAccountBean and call launch to mimic a cold start from saved login data.
 */
package com.dorravik.wemap_20151103;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dorravik.wemap_20151103.activity.AboutActivity;
import com.dorravik.wemap_20151103.activity.AvatarSelectTheInterfaceActivity;
import com.dorravik.wemap_20151103.activity.BindImmediatelyActivity;
import com.dorravik.wemap_20151103.activity.ChangPSWActivity;
import com.dorravik.wemap_20151103.activity.EquipmentInformationActivity;
import com.dorravik.wemap_20151103.activity.ForgetPasswordActivity;
import com.dorravik.wemap_20151103.activity.ForgetPasswordResetActivity;
import com.dorravik.wemap_20151103.activity.LoginActivity;
import com.dorravik.wemap_20151103.activity.MapActivity;
import com.dorravik.wemap_20151103.activity.MeActivity;
import com.dorravik.wemap_20151103.activity.ModifyUserInfoActivity;
import com.dorravik.wemap_20151103.activity.PhotoPickerActivity;
import com.dorravik.wemap_20151103.activity.QaActivity;
import com.dorravik.wemap_20151103.activity.RegisterActivity;
import com.dorravik.wemap_20151103.activity.SuccessYActivity;
import com.dorravik.wemap_20151103.activity.UserInfoNewActivity;
import com.dorravik.wemap_20151103.tools.AppUtils;
import com.dorravik.wemap_20151103.tools.SPUtil;
import com.dorravik.wemap_20151103.utils.ACache;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** Log in, register, passwords, profile, avatars, log out, update, WeChat sign-in, about and help. */
public class AccountJobsTest extends JobTest {
	/**
	 * Saved login name, id, password and user info are read through this SPUtil for the
	 * Robolectric application.
	 */
	private static SPUtil sp() {
		return SPUtil.getDefault(RuntimeEnvironment.getApplication());
	}

	/**
	 * Polls until the newest dialog is showing with a summary view whose text contains the
	 * substring, then returns it; dialogs without R.id.summary never match.
	 */
	private static Dialog waitForDialog(final String summary) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.summary) != null
						&& ((TextView) d.findViewById(R.id.summary)).getText().toString().contains(summary);
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * For screens that finish only after background work.
	 */
	private static void waitFinishing(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	private MeActivity loginToMe() throws Exception {
		login("demo", "123456");
		return start(MeActivity.class);
	}

	@Test
	public void logInChecksFieldsAndPassword() throws Exception {
		// Each click fills one more field, so the toast shows the order of checks: account, then
		// password, then the password check against the backend.
		LoginActivity login = start(LoginActivity.class);
		assertEquals("请输入用户名", clickForToast(login, R.id.btn_login));
		type(login, R.id.et_login_account, "demo");
		assertEquals("请输入密码", clickForToast(login, R.id.btn_login));
		type(login, R.id.et_login_password, "654321");
		assertEquals("密码错误", clickForToast(login, R.id.btn_login));
		// A wrong password must not open any screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		type(login, R.id.et_login_password, "123456");
		click(login, R.id.btn_login);
		// Success opens MapActivity and saves the account in App.mAccountBean and in preferences.
		startNext(login, MapActivity.class);
		assertEquals("demo", App.mAccountBean.user_name);
		assertEquals("123456", sp().getPassword());
		assertEquals(App.mAccountBean.account_id, sp().getId());
		assertNoPasswordInAnAddress();
	}

	@Test
	public void registerChecksInputThenOffersBinding() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_login_register);
		RegisterActivity reg = startNext(login, RegisterActivity.class);
		// A 10-digit account is rejected; the 11-digit one below passes.
		type(reg, R.id.ed_account, "1381234567");
		type(reg, R.id.ed_email, "mum@example.com");
		type(reg, R.id.ed_pwd, "secret1");
		type(reg, R.id.ed_confirm_pwd, "secret1");
		assertEquals("账号格式不正确", clickForToast(reg, R.id.register));
		type(reg, R.id.ed_account, "13812345678");
		// An email with no dot after the @ is rejected.
		type(reg, R.id.ed_email, "mum@example");
		assertEquals("邮箱格式不正确", clickForToast(reg, R.id.register));
		type(reg, R.id.ed_email, "mum@example.com");
		type(reg, R.id.ed_confirm_pwd, "secret2");
		assertEquals("两次密码不同", clickForToast(reg, R.id.register));
		type(reg, R.id.ed_confirm_pwd, "secret1");
		assertEquals("注册成功", clickForToast(reg, R.id.register));
		SuccessYActivity success = startNext(reg, SuccessYActivity.class);
		// Registration saves the new login name and password.
		assertEquals("13812345678", sp().getLoginName());
		assertEquals("secret1", sp().getPassword());
		assertEquals("mum@example.com", App.mAccountBean.email);
		click(success, R.id.tv_bind_immediately);
		startNext(success, BindImmediatelyActivity.class);

		// Registering the same account again is refused; the toast comes asynchronously, hence
		// waitFor.
		RegisterActivity again = start(RegisterActivity.class);
		type(again, R.id.ed_account, "13812345678");
		type(again, R.id.ed_email, "dad@example.com");
		type(again, R.id.ed_pwd, "secret3");
		type(again, R.id.ed_confirm_pwd, "secret3");
		click(again, R.id.register);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "账号已存在".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNoPasswordInAnAddress();
	}

	@Test
	public void forgottenPasswordIsMailedAndResent() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_login_forget);
		ForgetPasswordActivity forget = startNext(login, ForgetPasswordActivity.class);
		type(forget, R.id.et_mailbox, "nobody@example.com");
		assertEquals("该邮箱未注册", clickForToast(forget, R.id.tv_reset_my_password));
		type(forget, R.id.et_mailbox, "");
		// performClick returns false, so no click listener runs while the mailbox is empty.
		assertFalse(forget.findViewById(R.id.tv_reset_my_password).performClick());
		type(forget, R.id.et_mailbox, "demo@example.com");
		click(forget, R.id.tv_reset_my_password);
		ForgetPasswordResetActivity reset = startNext(forget, ForgetPasswordResetActivity.class);
		assertEquals("新密码已发送至 demo@example.com", text(reset, R.id.tv_text_password));
		// backend.mail gives the latest mail sent to that address; a resend must produce a
		// different one.
		String first = backend.mail("demo@example.com");
		assertEquals("新密码已发送至 demo@example.com", clickForToast(reset, R.id.tv_resend));
		String mail = backend.mail("demo@example.com");
		assertNotEquals(first, mail);
		// The new password follows ": " in the mail, e.g. "...: x7k2" gives "x7k2".
		login("demo", mail.substring(mail.indexOf(": ") + 2));
	}

	@Test
	public void forgottenPasswordAnsweredByAWiFiSignInPageLeavesBothScreensUp() throws Exception {
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class);
		type(forget, R.id.et_mailbox, "demo@example.com");
		click(forget, R.id.tv_reset_my_password);
		ForgetPasswordResetActivity reset = startNext(forget, ForgetPasswordResetActivity.class);
		// a hotel's Wi-Fi answers every address with its sign-in page
		HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		portal.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// Returns status 200 with an HTML page whatever the path.
				byte[] page = "<html><body>Sign in to use the Wi-Fi</body></html>".getBytes("UTF-8");
				ex.getResponseHeaders().set("Content-Type", "text/html");
				ex.sendResponseHeaders(200, page.length);
				ex.getResponseBody().write(page);
				ex.close();
			}
		});
		portal.start();
		System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
		try {
			// Both screens retry, one by resetting again and the other by resending, while the
			// portal answers.
			click(forget, R.id.tv_reset_my_password);
			click(reset, R.id.tv_resend);
			// Waits until no thread with that name suffix remains, then idles the main looper so
			// posted results run before the checks.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					for (Thread t : Thread.getAllStackTraces().keySet())
						if (t.getName().endsWith("/ios/26/s1"))
							return false;
					return true;
				}
			});
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Stopped in finally so the port is freed even if the wait fails.
			portal.stop(0);
		}
		// Neither screen moves on: the request screen opens nothing and the reset screen stays
		// open.
		assertNull(shadowOf(forget).getNextStartedActivity());
		assertFalse(reset.isFinishing());
	}

	@Test
	public void changePasswordChecksOldAndRepeat() throws Exception {
		MeActivity me = loginToMe();
		click(me, R.id.rly_modify_pwd);
		ChangPSWActivity change = startNext(me, ChangPSWActivity.class);
		assertEquals("原密码不能为空", clickForToast(change, R.id.confirm));
		type(change, R.id.psw_old_psw, "123456");
		type(change, R.id.psw_et_psw, "abc123");
		type(change, R.id.psw_et_psw2, "abc124");
		// A mismatched repeat is caught before the old password is checked.
		assertEquals("两次输入的密码不一致", clickForToast(change, R.id.confirm));
		type(change, R.id.psw_old_psw, "000000");
		type(change, R.id.psw_et_psw2, "abc123");
		// A wrong old password is rejected once the repeat matches.
		assertEquals("原密码错误", clickForToast(change, R.id.confirm));
		type(change, R.id.psw_old_psw, "123456");
		assertEquals("修改成功", clickForToast(change, R.id.confirm));
		// The new password is saved and must work for the next login.
		assertEquals("abc123", sp().getPassword());
		login("demo", "abc123");
		assertNoPasswordInAnAddress();
	}

	@Test
	public void profileEditsAreSavedAndKeepTheAutoLogin() throws Exception {
		MeActivity me = loginToMe();
		click(me, R.id.rly_me_info);
		UserInfoNewActivity info = startNext(me, UserInfoNewActivity.class);
		assertEquals("demo", text(info, R.id.login_name));
		assertEquals("Demo parent", text(info, R.id.user_name));
		assertEquals("13900000000", text(info, R.id.user_phone));
		click(info, R.id.item_user_name);
		ModifyUserInfoActivity edit = startNext(info, ModifyUserInfoActivity.class);
		// The editor opens prefilled with the current value.
		assertEquals("Demo parent", text(edit, R.id.editText));
		type(edit, R.id.editText, "");
		click(edit, R.id.tv_save);
		// An empty value is refused with a dialog rather than a toast.
		waitForDialog("修改内容不能为空");
		type(edit, R.id.editText, "Mum");
		assertEquals("修改成功", clickForToast(edit, R.id.tv_save));
		assertTrue(edit.isFinishing());
		click(info, R.id.item_user_email);
		edit = startNext(info, ModifyUserInfoActivity.class);
		type(edit, R.id.editText, "mum@example.com");
		assertEquals("修改成功", clickForToast(edit, R.id.tv_save));

		// A fresh screen must show the saved edits; clearing App.mAccountBean then makes launch
		// reload the account from saved data.
		info = start(UserInfoNewActivity.class);
		assertEquals("Mum", text(info, R.id.user_name));
		assertEquals("mum@example.com", text(info, R.id.user_email));
		App.mAccountBean = null;
		assertEquals(MapActivity.class, launch().getClass());
		assertEquals("Mum", App.mAccountBean.nick_name);
		assertEquals("mum@example.com", App.mAccountBean.email);
	}

	/** Opens the avatar screen from the caller, first saves with no photo, then picks one and uploads it. */
	private String pickAndUpload(Activity caller, int avatarId, byte[] photo) throws Exception {
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// The folder is emptied so the picker sees only the one photo written next.
		dir.mkdirs();
		for (File old : dir.listFiles())
			old.delete();
		Files.write(new File(dir, "IMG_1.jpg").toPath(), photo);
		click(caller, avatarId);
		AvatarSelectTheInterfaceActivity avatar = startNext(caller, AvatarSelectTheInterfaceActivity.class);
		assertEquals("请选择图片", clickForToast(avatar, R.id.tv_but_save_imag));
		click(avatar, R.id.imag);
		Intent pick = waitForStarted(avatar);
		PhotoPickerActivity picker = start(PhotoPickerActivity.class, pick);
		GridView grid = (GridView) picker.findViewById(R.id.gv_photo);
		// Two items, the photo plus one other; position 1 is clicked.
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		assertTrue(picker.isFinishing());
		// Passes the picker's result back to the avatar screen as the system would.
		shadowOf(avatar).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		click(avatar, R.id.tv_but_save_imag);
		// Saving uploads in the background, and the screen finishes when done.
		waitFinishing(avatar);
		assertEquals(Activity.RESULT_OK, shadowOf(avatar).getResultCode());
		String url = shadowOf(avatar).getResultIntent().getStringExtra("head_icon");
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1; )
			got.write(b);
		in.close();
		// The uploaded file at the returned URL must match the photo byte for byte.
		assertArrayEquals(photo, got.toByteArray());
		return url;
	}

	@Test
	public void avatarsOfUserAndWatchArePickedAndUploaded() throws Exception {
		MeActivity me = loginToMe();
		click(me, R.id.rly_me_info);
		UserInfoNewActivity info = startNext(me, UserInfoNewActivity.class);
		String mine = pickAndUpload(info, R.id.imag_profile_picture, "parent photo".getBytes());
		assertEquals(mine, sp().getUserInfo().head_icon);
		// Changing the avatar must keep the saved password.
		assertEquals("123456", sp().getPassword());

		EquipmentInformationActivity watch = start(EquipmentInformationActivity.class);
		String watchIcon = pickAndUpload(watch, R.id.imag_hand_equip, "watch photo".getBytes());
		// The watch gets its own URL and leaves the user's avatar in place.
		assertNotEquals(mine, watchIcon);
		assertEquals(mine, sp().getUserInfo().head_icon);
	}

	@Test
	public void logOutForgetsTheLogin() throws Exception {
		MeActivity me = loginToMe();
		click(me, R.id.tv_logout);
		Dialog ask = waitForDialog("是否退出登录");
		// Cancel keeps the login and leaves push running.
		assertTrue(ask.findViewById(R.id.cancel_btn).performClick());
		assertEquals("demo", sp().getLoginName());
		assertFalse("push goes on", me.getSharedPreferences("jpush", 0).getBoolean("stopped", false));
		click(me, R.id.tv_logout);
		ask = waitForDialog("是否退出登录");
		// Allows every permission but turns System.exit into a SecurityException, so the app's
		// exit call doesn't end the test JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			ask.findViewById(R.id.confirm_btn).performClick();
			fail("log out ends the process");
		} catch (SecurityException expected) {
		} finally {
			// Removed in finally so later tests run without it.
			System.setSecurityManager(null);
		}
		// Confirming clears id, password and Unionid, marks push stopped, and a cold launch then
		// shows LoginActivity.
		assertTrue(me.isFinishing());
		assertEquals("", sp().getId());
		assertEquals("", sp().getPassword());
		assertEquals("", ACache.get(me).getAsString("Unionid"));
		assertTrue(me.getSharedPreferences("jpush", 0).getBoolean("stopped", false));
		App.mAccountBean = null;
		assertEquals(LoginActivity.class, launch().getClass());
	}

	@Test
	public void updateIsCheckedAndDownloaded() throws Exception {
		MeActivity me = loginToMe();
		click(me, R.id.rly_tv_update);
		waitForDialog("当前已是最新版本");
		byte[] apk = new byte[50000];
		// A byte pattern of i mod 256, so a truncated or reordered download fails the comparison.
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) i;
		// Publishes version "2", whose notes become the offer dialog's summary.
		backend.release("2", apk, "Faster maps");
		click(me, R.id.rly_tv_update);
		Dialog offer = waitForDialog("Faster maps");
		assertEquals("发现新版本", ((TextView) offer.findViewById(R.id.title)).getText().toString());
		final File file = new File(AppUtils.getFilePath() + "/map/cloud.apk");
		// Deleted first so the comparison checks this download only.
		file.delete();
		assertTrue(offer.findViewById(R.id.confirm_btn).performClick());
		// Confirming replaces the offer with a progress dialog; its closing marks the end of the
		// download.
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertNotEquals(offer, progress);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !progress.isShowing();
			}
		});
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertNull("not this app's package: no install", shadowOf(me).getNextStartedActivity());
	}

	@Test
	public void weChatSignInIsRefused() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		// The refusal opens nothing, keeps the login screen and stores no Unionid.
		assertEquals("微信登录失败", clickForToast(login, R.id.tv_login_weixin));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertEquals("", ACache.get(login).getAsString("Unionid"));
	}

	@Test
	public void aboutAndHelpPages() throws Exception {
		MeActivity me = loginToMe();
		click(me, R.id.rly_tv_about);
		AboutActivity about = startNext(me, AboutActivity.class);
		assertEquals("关于我们", text(about, R.id.actionbar_title));
		click(about, R.id.actionbar_home);
		assertTrue(about.isFinishing());
		click(me, R.id.rly_tv_qa);
		QaActivity qa = startNext(me, QaActivity.class);
		assertEquals("帮助", text(qa, R.id.actionbar_title));
		WebView web = (WebView) qa.findViewById(R.id.webview_item);
		assertEquals("http://help.example/watch/qaq.jsp", shadowOf(web).getLastLoadedUrl());
		// The help page is fetched and must mention both topics.
		String help = page(shadowOf(web).getLastLoadedUrl());
		assertTrue(help, help.contains("安全区域") && help.contains("亲情号码"));
		// A volume key leaves the help screen open; back closes it.
		qa.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(qa.isFinishing());
		qa.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(qa.isFinishing());
	}

	@Test
	public void aFragmentsFormattedToastFillsEachPlaceholder() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		com.dorravik.wemap_20151103.fragment.BaseFragment fragment = new com.dorravik.wemap_20151103.fragment.BaseFragment();
		// Added by tag only, with no container, so the fragment has no view; mActivity is assigned
		// directly before showToast.
		login.getSupportFragmentManager().beginTransaction().add(fragment, "f").commit();
		login.getSupportFragmentManager().executePendingTransactions();
		fragment.mActivity = login;
		fragment.showToast(R.string.stop_time, new String[] { "08:00", "08:30" });
		// Each placeholder in R.string.stop_time is filled in order with the array's strings.
		assertEquals("停留时间：08:00 至 08:30", ShadowToast.getTextOfLatestToast());
	}
}
