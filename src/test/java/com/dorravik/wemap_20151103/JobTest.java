package com.dorravik.wemap_20151103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.dorravik.wemap_20151103.activity.LoginActivity;
import com.dorravik.wemap_20151103.activity.MapActivity;
import com.dorravik.wemap_20151103.activity.MeActivity;

import backend.Backend;

/**
 * Base of the job tests: each test gets a fresh backend stand-in, reached through the JVM's proxy
 * setting, and a fresh App state; helpers drive screens the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	protected Backend backend;
	/** The screens a test started: destroyed after it, so that none of their threads reach the next test. */
	private static final java.util.List<ActivityController<?>> started = new java.util.ArrayList<ActivityController<?>>();

	@Before
	public void startBackend() throws Exception {
		resetStatics();
		backend = new Backend().start().setAsProxy();
	}

	@After
	public void stopBackend() {
		for (int i = started.size() - 1; i >= 0; i--) {
			try {
				started.get(i).destroy();
			} catch (Throwable alreadyGone) {
			}
		}
		started.clear();
		for (int i = 0; i < 15; i++) { // replies still on their way are delivered here, not in the next test
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
		backend.stop();
	}

	/** The app keeps process-wide state in statics; a new test is a new process. */
	private static void resetStatics() throws Exception {
		App.deviceList.clear();
		App.deviceMap.clear();
		App.headMp.clear();
		App.curDeviceId = "0";
		App.curDevice = null;
		App.mAccountBean = null;
		App.mTimeDataNews = null;
		App.mDaoSession = null;
		App.loc_now = null;
		App.imei = null;
		for (String[] f : new String[][] { { "com.dorravik.wemap_20151103.tools.SPUtil", "spUtil" },
				{ "com.dorravik.wemap_20151103.tools.AppUtils", "appUtils" },
				{ "com.dorravik.wemap_20151103.tools.MapUtil", "mapUtil" },
				{ "de.greenrobot.event.EventBus", "defaultInstance" } }) {
			Field field = Class.forName(f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Lets the main looper run until the condition holds (HTTP replies arrive from a worker thread). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	/** Waits until the activity has started another one, and returns that intent. */
	protected static Intent waitForStarted(final Activity activity) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits for a toast and returns its text. */
	protected static String waitForToast() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks and returns the toast that follows. */
	protected static String clickForToast(Activity activity, int id) throws Exception {
		click(activity, id);
		return waitForToast();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Asks the backend stand-in directly, as another phone of the logged-in account would ("N/s1?query"). */
	protected String server(String request) throws Exception {
		java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + backend.port() + "/ios/" + request + "&account_id="
				+ App.mAccountBean.account_id).openStream();
		try {
			return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	/** No request so far carried a password in its address, where logs and the network show it. */
	protected void assertNoPasswordInAnAddress() {
		for (String query : backend.queries())
			assertFalse(query, query.contains("password"));
	}

	/** Loads a web page the way the app's WebView would, through the proxy setting; it must be HTML. */
	protected static String page(String url) throws Exception {
		java.net.URLConnection c = new java.net.URL(url).openConnection();
		assertTrue(c.getContentType(), c.getContentType().startsWith("text/html"));
		return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/** Waits until the view shows the text. */
	protected static void waitText(final Activity activity, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		});
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		return controller.get();
	}

	/** Starts the screen that the given activity asked for. */
	protected static <T extends Activity> T startNext(Activity from, Class<T> type) throws Exception {
		Intent intent = waitForStarted(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks a view; a toast waited for after this is one that came after the click. */
	protected static void click(Activity activity, int id) {
		ShadowToast.reset();
		View view = activity.findViewById(id);
		assertNotNull(view);
		assertTrue(view.performClick());
	}

	/**
	 * Starts the app from the launcher's MAIN/LAUNCHER intent, lets the splash pass, and follows the
	 * screens it starts until one stays; returns that one.
	 */
	protected static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity current = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		while (true) {
			for (int i = 0; i < 100 && shadowOf(current).peekNextStartedActivity() == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
				Thread.sleep(20);
			}
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next == null) {
				return current;
			}
			current = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		}
	}

	protected static void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static void waitCount(final ListView list, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		});
	}

	/** Logs in and opens the settings screen from the main map's 更多. */
	protected MeActivity openMe() throws Exception {
		MapActivity map = login("demo", "123456");
		click(map, R.id.rl_education);
		return startNext(map, MeActivity.class);
	}

	/** Makes the demo account's second watch (1002) the current one, through the map's list. */
	protected MapActivity loginOnSecondWatch() throws Exception {
		MapActivity map = login("demo", "123456");
		ListView popup = (ListView) map.findViewById(R.id.lv_popup);
		waitCount(popup, 1);
		popup.performItemClick(null, 0, 0);
		waitToast("成功切换");
		assertEquals("1002", App.curDeviceId);
		return map;
	}

	/** Logs in on the login screen as a user does and opens the main map it leads to. */
	protected MapActivity login(String account, String password) throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_login_account, account);
		type(login, R.id.et_login_password, password);
		click(login, R.id.btn_login);
		final MapActivity map = startNext(login, MapActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return App.curDevice != null;
			}
		});
		return map;
	}
}
