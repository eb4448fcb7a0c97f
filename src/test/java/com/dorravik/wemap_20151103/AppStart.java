package com.dorravik.wemap_20151103;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.dorravik.wemap_20151103.bean.AccountBean;
import com.dorravik.wemap_20151103.tools.SPUtil;

/**
 * The start: runs the app under Robolectric with the backend stand-in, from the launcher intent,
 * and prints the screen it reaches and the texts it shows. Not part of the default test run:
 * mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dwemap.login=ACCOUNT:PASSWORD]
 */
public class AppStart extends JobTest {
	@Test
	public void start() throws Exception {
		String login = System.getProperty("wemap.login", "");
		if (login.contains(":")) {
			AccountBean saved = new AccountBean();
			saved.account_id = "saved";
			saved.user_name = login.substring(0, login.indexOf(':'));
			saved.pwd = login.substring(login.indexOf(':') + 1);
			SPUtil.getDefault(RuntimeEnvironment.getApplication()).saveLoginInfo(saved);
		}
		Activity screen = launch();
		StringBuilder shown = new StringBuilder();
		texts(screen.getWindow().getDecorView(), shown);
		System.out.println("Screen: " + screen.getClass().getSimpleName() + "\nShows:" + shown);
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
