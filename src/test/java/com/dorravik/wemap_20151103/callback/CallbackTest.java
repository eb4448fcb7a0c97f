/*
 * Feeds raw reply strings to Callback.onSuccess and checks what it fills in: both success flags,
 * the message and the parsed JSON root.
 */
package com.dorravik.wemap_20151103.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** How every backend reply ({"r":…,"msg":…}) is read before a screen acts on it. */
public class CallbackTest {

	@Test
	public void successReplyIsParsed() {
		Callback cb = new Callback("test");
		// An r of "1" sets both flags, and the nested dt array stays reachable through root.
		cb.onSuccess("{\"r\":\"1\",\"msg\":\"ok\",\"has_new\":\"1\",\"dt\":[{\"device_id\":\"7\"}]}");
		assertTrue(cb.isSuccess);
		assertTrue(cb.isSuccessAppBuild);
		assertEquals("ok", cb.message);
		assertEquals("7", cb.root.get("dt").getAsJsonArray().get(0).getAsJsonObject().get("device_id").getAsString());
	}

	@Test
	public void failureReplyCarriesItsMessage() {
		Callback cb = new Callback("test");
		// An r of "0" clears both flags, but msg is still copied into message.
		cb.onSuccess("{\"r\":\"0\",\"msg\":\"密码错误\"}");
		assertFalse(cb.isSuccess);
		assertFalse(cb.isSuccessAppBuild);
		assertEquals("密码错误", cb.message);
	}

	@Test
	public void unparsableReplyIsNoSuccess() {
		Callback cb = new Callback("test");
		cb.onSuccess("{\"r\":\"1\"}");
		// This non-JSON page must undo what the first call left: root goes back to null, isSuccess
		// is false and some message is set.
		cb.onSuccess("<html>502 Bad Gateway</html>");
		assertFalse(cb.isSuccess);
		assertNull(cb.root);
		assertNotNull(cb.message);
	}
}
