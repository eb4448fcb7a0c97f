/*
 * Checks which screen the app reaches at launch. With no saved login or a failed auto-login it is
 * the login screen, with a saved login that succeeds it is the map, and the splash can offer an
 * update. saveLogin must run before launch, because launch reads the account that SPUtil stored.
 * offeredUpdate starts the splash and waits until its dialog shows the note passed to
 * backend.release. Network failure is forced by pointing http.proxyPort at a port with nothing
 * listening.
 */
package com.dorravik.wemap_20151103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dorravik.wemap_20151103.activity.LoginActivity;
import com.dorravik.wemap_20151103.activity.MapActivity;
import com.dorravik.wemap_20151103.activity.StartupItemsActivity;
import com.dorravik.wemap_20151103.bean.AccountBean;
import com.dorravik.wemap_20151103.tools.SPUtil;
import com.dorravik.wemap_20151103.utils.ACache;

/** The start, without and with a saved login. */
public class StartTest extends JobTest {
	@Test
	public void withoutSavedLoginTheLoginScreenOpens() throws Exception {
		Activity screen = launch();
		assertEquals(LoginActivity.class, screen.getClass());
	}

	/**
	 * Stores account 100000 for user demo with the given password. The tests use 123456 for a
	 * login the server accepts and 654321 for one it refuses.
	 */
	private static void saveLogin(String pwd) {
		AccountBean saved = new AccountBean();
		saved.account_id = "100000";
		saved.user_name = "demo";
		saved.pwd = pwd;
		SPUtil.getDefault(RuntimeEnvironment.getApplication()).saveLoginInfo(saved);
	}

	@Test
	public void withSavedLoginTheMainMapOpensLoggedIn() throws Exception {
		saveLogin("123456");
		Activity screen = launch();
		assertEquals(MapActivity.class, screen.getClass());
		assertEquals("demo", App.mAccountBean.user_name);
		// isFinishing being false shows the map was not opened only to be closed again.
		assertFalse(screen.isFinishing());
		assertNoPasswordInAnAddress();
	}

	@Test
	public void failedAutoLoginLeadsToTheLoginScreen() throws Exception {
		saveLogin("654321");
		assertEquals(LoginActivity.class, launch().getClass());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

		// Binding port 0 takes a free port, and closing it leaves nothing listening there, so a
		// request sent through a proxy on that port is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		saveLogin("123456");
		assertEquals(LoginActivity.class, launch().getClass());
		assertEquals("网络异常,请重试！", ShadowToast.getTextOfLatestToast());
		// The progress dialog of the failed attempt must be dismissed, not left over the login
		// screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void updateOfferedAtStartCanBeTakenOrDeclined() throws Exception {
		backend.release("2", new byte[10], "Faster maps");
		saveLogin("123456");
		StartupItemsActivity splash = offeredUpdate();
		// While the offer shows, the splash starts no screen and stays open, waiting for a choice.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		// Taking the update swaps the offer for a ProgressDialog, and the map is still not
		// started.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertNull(shadowOf(splash).getNextStartedActivity());

		splash = offeredUpdate();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
		// idle runs the work posted to the main looper, so the map start queued by declining is
		// recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MapActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// getNextStartedActivity consumes each intent it returns, so a null on the second read
		// proves exactly one screen was started.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(splash.isFinishing());

		splash = offeredUpdate();
		// Backing out of the dialog counts as declining: the splash goes on to the map and
		// finishes.
		ShadowDialog.getLatestDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MapActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	private StartupItemsActivity offeredUpdate() throws Exception {
		StartupItemsActivity splash = start(StartupItemsActivity.class);
		// idleFor moves the paused main looper one second ahead so delayed splash work runs.
		// waitFor then polls until the latest dialog carries the release note.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// The summary view is checked for null first, because the latest dialog may still
				// be one without it.
				return d != null && d.findViewById(R.id.summary) != null
						&& "Faster maps".equals(((TextView) d.findViewById(R.id.summary)).getText().toString());
			}
		});
		return splash;
	}

	@Test
	public void weChatSignInThatFailsLeadsToTheLoginScreen() throws Exception {
		// With a Unionid cached, launch takes the WeChat sign-in path. For this id it still ends
		// on the login screen.
		ACache.get(RuntimeEnvironment.getApplication()).put("Unionid", "wx-unbound");
		assertEquals(LoginActivity.class, launch().getClass());
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		assertEquals(LoginActivity.class, launch().getClass());
		assertEquals("网络异常,请重试！", ShadowToast.getTextOfLatestToast());
	}
}
