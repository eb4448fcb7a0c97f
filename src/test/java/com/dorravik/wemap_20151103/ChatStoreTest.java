package com.dorravik.wemap_20151103;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorravik.wemap_20151103.bean.ChatEntity;
import com.dorravik.wemap_20151103.greendao.ChatEntityDao;
import com.google.gson.Gson;

/**
 * The chat store as ChatActivity.loadData, ChatListAdapter and MapActivity use it: one row per
 * server message id, a second insert of a fetched message fails and keeps the stored listened
 * flag, and the unread count is the rows with IsClick 0.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatStoreTest {
	private ChatEntityDao dao;

	@Before
	public void openStore() {
		App.mDaoSession = null;
		((App) RuntimeEnvironment.getApplication()).creadDB("17");
		dao = App.mDaoSession.getChatEntityDao();
	}

	private ChatEntity fetched(long id, String sender) {
		ChatEntity entity = new Gson().fromJson("{\"id\":" + id + ",\"msgType\":\"voice\",\"time\":\"1446508800000\","
				+ "\"sec\":6,\"sender_id\":\"" + sender + "\",\"receive_id\":\"w1\",\"voice_file\":\"v/" + id + ".amr\"}",
				ChatEntity.class);
		entity.msgClickStatus("17");
		return entity;
	}

	private int unread() {
		return dao.queryBuilder().where(ChatEntityDao.Properties.IsClick.eq(0)).build().list().size();
	}

	@Test
	public void unreadCountsOthersMessagesUntilListened() {
		ChatEntity fromWatch = fetched(1, "w1");
		dao.insert(fromWatch);
		dao.insert(fetched(2, "17"));
		assertEquals(1, unread());

		fromWatch.setIsClick(1);
		dao.update(fromWatch);
		assertEquals(0, unread());
	}

	@Test
	public void refetchedMessageFailsToInsertAndKeepsListenedFlag() {
		ChatEntity first = fetched(5, "w1");
		first.setIsClick(1);
		dao.insert(first);
		App.mDaoSession.clear();

		ChatEntity again = fetched(5, "w1");
		try {
			dao.insert(again);
			fail("a second insert of id 5 must fail");
		} catch (RuntimeException expected) {
		}
		ChatEntity stored = dao.queryBuilder().where(ChatEntityDao.Properties.Id.eq(again.getId())).build().list().get(0);
		assertEquals(1, stored.getIsClick());
		assertEquals(6, stored.getSec());
		assertEquals("1446508800000", stored.getTime());
		assertEquals("v/5.amr", stored.getVoice_file());
		assertEquals("w1", stored.getSender_id());
		assertEquals(1L, dao.count());
	}
}
