package com.dorravik.wemap_20151103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.dorravik.wemap_20151103.activity.LoginActivity;
import com.dorravik.wemap_20151103.activity.MapActivity;
import com.dorravik.wemap_20151103.bean.AccountBean;
import com.dorravik.wemap_20151103.tools.SPUtil;

/** A1: the start, without and with a saved login. */
public class StartTest extends JobTest {
	@Test
	public void withoutSavedLoginTheLoginScreenOpens() throws Exception {
		Activity screen = launch();
		assertEquals(LoginActivity.class, screen.getClass());
	}

	@Test
	public void withSavedLoginTheMainMapOpensLoggedIn() throws Exception {
		AccountBean saved = new AccountBean();
		saved.account_id = "100000";
		saved.user_name = "demo";
		saved.pwd = "123456";
		SPUtil.getDefault(RuntimeEnvironment.getApplication()).saveLoginInfo(saved);
		Activity screen = launch();
		assertEquals(MapActivity.class, screen.getClass());
		assertEquals("demo", App.mAccountBean.user_name);
		assertTrue(screen.isFinishing() == false);
	}
}
