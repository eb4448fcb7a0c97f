/*
 * Checks the common parameters BaseActivity.addParams puts on a request: a millisecond time t
 * taken during the call, a signature that AppUtils computes from that same t, app_build "1" and
 * lang "en". The activity is only created, never resumed.
 */
package com.dorravik.wemap_20151103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.dorravik.wemap_20151103.activity.BaseActivity;
import com.dorravik.wemap_20151103.tools.AppUtils;

import net.tsz.afinal.http.AjaxParams;

/** The common request parameters every screen adds. */
@RunWith(RobolectricTestRunner.class)
public class RequestSignatureTest {
	@Test
	public void addParamsPutsTimeSignatureAndDefaults() {
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
		long before = System.currentTimeMillis();
		AjaxParams params = new AjaxParams();
		activity.addParams(params);
		Map<String, Object> sent = params.params();

		long t = Long.parseLong((String) sent.get("t"));
		// t must fall between the time taken before the call and the time right after it.
		assertTrue(t >= before && t <= System.currentTimeMillis());
		// The signature is recomputed from the t that was sent, so the two must match exactly.
		assertEquals(AppUtils.getInstanceUtils(activity).getSignature(t), sent.get("signature"));
		assertEquals("1", sent.get("app_build"));
		assertEquals("en", sent.get("lang"));
	}
}
