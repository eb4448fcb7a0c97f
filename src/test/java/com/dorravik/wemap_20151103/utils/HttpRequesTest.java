/*
 * Makes Robolectric's shadow ConnectivityManager report no network, then posts through HttpReques
 * and records every listener call in one list. Exactly one entry must arrive: the onFailure line,
 * which is the URL, a space and the app's no-network text. A success would also land in the list
 * and break the count.
 */
package com.dorravik.wemap_20151103.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.lidroid.xutils.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/** A request made while the phone has no network fails at once with the app's own message. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpRequesTest {

	@Test
	public void postWithoutNetworkFails() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Clearing both the mobile and the Wi-Fi entries leaves no network info of either type, so
		// a connectivity check finds no connection.
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		final List<String> failures = new ArrayList<String>();
		HttpReques http = new HttpReques();
		http.setHttpRequesListener(new HttpReques.HttpRequesListener() {
			@Override
			public void onFailure(String url, String msgInfo) {
				failures.add(url + " " + msgInfo);
			}

			@Override
			public void onSuccess(String url, String result) {
				failures.add("success " + result);
			}
		});
		RequestParams params = new RequestParams();
		params.addBodyParameter("account_id", "1");
		http.sendPost("http://203.0.113.10:8899/ios/38/s1", params, app);
		// These checks follow sendPost directly, with no looper advance, so the listener must
		// already have been called when it returns.
		assertEquals(1, failures.size());
		assertEquals("http://203.0.113.10:8899/ios/38/s1 当前网络不可用,请检查你的网络设置", failures.get(0));
	}
}
