package com.dorravik.wemap_20151103;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.dorravik.wemap_20151103.bean.AccountBean;
import com.dorravik.wemap_20151103.tools.SPUtil;

/** The saved login that the start's auto-login reads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SPUtilTest {
	@Test
	public void savedLoginIsReadBackAndCleared() {
		SPUtil sp = SPUtil.getDefault(RuntimeEnvironment.getApplication());
		AccountBean account = new AccountBean();
		account.account_id = "17";
		account.user_name = "parent1";
		account.pwd = "secret";
		sp.saveLoginInfo(account);
		assertEquals("17", sp.getId());
		assertEquals("parent1", sp.getLoginName());
		assertEquals("secret", sp.getPassword());
		sp.clearLoginInfo();
		assertEquals("", sp.getId());
		assertEquals("", sp.getLoginName());
		assertEquals("", sp.getPassword());
	}
}
