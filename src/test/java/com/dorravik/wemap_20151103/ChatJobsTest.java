package com.dorravik.wemap_20151103;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import com.dorravik.wemap_20151103.activity.ChatActivity;
import com.dorravik.wemap_20151103.activity.MapActivity;
import com.dorravik.wemap_20151103.bean.ChatEntity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Voice chat with the watch (17 list and pull older; 18 record and send; play; unread count on the map). */
@Config(shadows = ChatJobsTest.Microphone.class)
public class ChatJobsTest extends JobTest {
	static final byte[] SPOKEN = "#!AMR\nhello".getBytes();
	static String recording;

	/** The phone's microphone: Robolectric's recorder writes nothing; this one writes what was said. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder {
		@Implementation
		protected void start() {
			super.start();
			recording = getOutputPath();
			try {
				FileOutputStream out = new FileOutputStream(recording);
				out.write(SPOKEN);
				out.close();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	MapActivity map;
	ActivityController<ChatActivity> chat;
	ListView list;
	ShadowMediaPlayer player;

	@Before
	public void speakers() {
		// The phone plays any sound it is given (notificationsound, downloaded voices).
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(2000, 0);
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer mp, ShadowMediaPlayer shadow) {
				player = shadow;
			}
		});
	}

	@After
	public void closeChat() {
		if (chat != null)
			chat.destroy();
	}

	void watchSays(int sec) throws Exception {
		backend.sendVoiceFromWatch("860000000000011", new byte[] { 7, (byte) sec }, sec);
		Thread.sleep(3);
	}

	/** Logs in (watch 1001 is the current one) and opens the chat from the map's chat button. */
	void openChat() throws Exception {
		if (map == null)
			map = login("demo", "123456");
		if (chat != null)
			chat.destroy();
		click(map, R.id.rl_to_chat_with);
		chat = Robolectric.buildActivity(ChatActivity.class, waitForStarted(map)).setup();
		list = ((PullToRefreshListView) chat.get().findViewById(R.id.lv_talk_msg)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !chat.get().mProgressDialog.isShowing();
			}
		});
	}

	void waitRows(final int n) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == n;
			}
		});
	}

	/** The row at a list position as the adapter draws it; its clip length label. */
	View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	String secText(int position) {
		View row = row(position);
		TextView left = (TextView) row.findViewById(R.id.tv_item_chatleft_content_time);
		return left != null ? left.getText().toString()
				: ((TextView) row.findViewById(R.id.tv_item_chatright_content_time)).getText().toString();
	}

	void pull() {
		list.setSelection(0);
		View view = chat.get().findViewById(R.id.lv_talk_msg);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 200, 0));
	}

	void touch(int action, int y) {
		chat.get().findViewById(R.id.tv_record_mode).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, y, 0));
	}

	/** Holds the talk button for ms of real time (the screen times the clip with the wall clock). */
	void hold(long ms) throws Exception {
		touch(MotionEvent.ACTION_DOWN, 300);
		Thread.sleep(ms);
	}

	void unreadOnMapIs(final String count) throws Exception {
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(map);
		final TextView badge = (TextView) map.findViewById(R.id.tv_number_time);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count == null ? badge.getVisibility() == View.GONE
						: badge.getVisibility() == View.VISIBLE && count.equals(badge.getText().toString());
			}
		});
	}

	@Test
	public void listShowsTheNewestTenAndPullingLoadsOlder() throws Exception {
		for (int sec = 1; sec <= 12; sec++)
			watchSays(sec);
		openChat();
		waitRows(10);
		assertEquals("3's", secText(0));
		assertEquals("12's", secText(9));
		pull();
		waitRows(12);
		assertEquals("1's", secText(0));
		assertEquals("3's", secText(2));
		// nothing older is left: the pull completes and the list stays
		pull();
		final View refreshing = ((ViewGroup) list.getParent()).getChildAt(0);
		assertEquals(View.VISIBLE, refreshing.getVisibility());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return refreshing.getVisibility() == View.GONE;
			}
		});
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void recordedVoiceIsSentAndAWatchVoicePlays() throws Exception {
		watchSays(3);
		watchSays(4);
		map = login("demo", "123456");
		unreadOnMapIs("2");
		openChat();
		waitRows(2);
		hold(2100);
		touch(MotionEvent.ACTION_UP, 300);
		waitRows(3);
		assertEquals("2's", secText(2));
		assertNotNull(row(2).findViewById(R.id.tv_item_chatright_content_time));
		// the sent voice comes back from the server as a file holding what was recorded
		final File sent = new File(Environment.getExternalStorageDirectory(), ".wemap/2");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sent.isFile();
			}
		});
		assertArrayEquals(SPOKEN, Files.readAllBytes(sent.toPath()));

		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		View first = list.getChildAt(0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.imag_left_d).getVisibility());
		assertTrue(first.findViewById(R.id.item_chatleft_content).performClick());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(DataSource.toDataSource(new File(Environment.getExternalStorageDirectory(), ".wemap/0").getPath()),
				player.getDataSource());
		assertEquals(View.GONE, first.findViewById(R.id.imag_left_d).getVisibility());
		unreadOnMapIs("1");
		// fetched again, the played voice keeps its listened flag; the parent's own voice is not unread
		openChat();
		waitRows(3);
		assertEquals(View.GONE, row(0).findViewById(R.id.imag_left_d).getVisibility());
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.imag_left_d).getVisibility());
		unreadOnMapIs("1");
	}

	@Test
	public void playingAnotherVoiceReleasesThePreviousPlayer() throws Exception {
		watchSays(3);
		watchSays(4);
		openChat();
		waitRows(2);
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.getChildAt(0).findViewById(R.id.item_chatleft_content).performClick());
		ShadowMediaPlayer first = player;
		assertEquals(ShadowMediaPlayer.State.STARTED, first.getState());
		assertTrue(list.getChildAt(1).findViewById(R.id.item_chatleft_content).performClick());
		assertEquals(ShadowMediaPlayer.State.END, first.getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
	}

	@Test
	public void recordingRulesTooShortCancelledAndOverTime() throws Exception {
		watchSays(5);
		openChat();
		waitRows(1);
		// too short: a notice, nothing sent
		hold(0);
		touch(MotionEvent.ACTION_UP, 300);
		assertTrue(chat.get().findViewById(R.id.layout_record_tooshort).isShown());
		// slid up: cancelled, the recording deleted
		hold(0);
		touch(MotionEvent.ACTION_MOVE, 0);
		assertTrue(chat.get().findViewById(R.id.layout_cancel_record).isShown());
		Thread.sleep(2100);
		touch(MotionEvent.ACTION_UP, 0);
		assertFalse(new File(recording).exists());
		// held past 15 s: a countdown from 10 s, sent once at the limit, not again on release
		hold(2100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(11500));
		assertEquals("录音时间还剩下4秒", ((TextView) chat.get().findViewById(R.id.tv_rest_time)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		touch(MotionEvent.ACTION_UP, 300);
		waitRows(2);
		// the next press records anew
		hold(2100);
		touch(MotionEvent.ACTION_UP, 300);
		waitRows(3);
		Thread.sleep(500);
		openChat();
		waitRows(3);
	}

	@Test
	public void theListLaysOutWhileAVoiceIsOnItsWay() throws Exception {
		watchSays(5);
		openChat();
		waitRows(1);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		hold(2100);
		touch(MotionEvent.ACTION_UP, 300);
		Thread.sleep(300);
		// the screen moves the list (as when the notice above it changes) before the server has answered
		list.layout(0, 10, 480, 810);
		waitRows(2);
	}

	@Test
	public void twoVoicesSentBeforeEitherReplyBothStay() throws Exception {
		watchSays(5);
		openChat();
		waitRows(1);
		// the server is busy until both voices are on their way
		synchronized (backend) {
			hold(2100);
			touch(MotionEvent.ACTION_UP, 300);
			hold(2100);
			touch(MotionEvent.ACTION_UP, 300);
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(3, list.getAdapter().getCount());
		}
		// each reply takes the place of its own voice: no placeholder stays, none of the replies is lost
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < list.getAdapter().getCount(); i++)
					if (((ChatEntity) list.getAdapter().getItem(i)).id == null)
						return false;
				return list.getAdapter().getCount() == 3;
			}
		});
	}

	@Test
	public void typedTextIsKeptSinceOnlyVoiceIsSent() throws Exception {
		openChat();
		click(chat.get(), R.id.et_content_chat);
		type(chat.get(), R.id.et_content_chat, "晚饭好了");
		click(chat.get(), R.id.tv_send);
		assertEquals("晚饭好了", text(chat.get(), R.id.et_content_chat));
		assertEquals("暂不支持发送文字消息", waitForToast());
	}
}
