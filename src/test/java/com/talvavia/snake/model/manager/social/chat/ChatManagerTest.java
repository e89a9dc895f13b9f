/*
 * Exercises ChatManager over the local database. Before each test, openDatabase sets up the net
 * parts, makes ME the current uid, initialises SKStore with DBModule and empties ChatManager's
 * memory. msg() builds a ChatMsg whose id comes from generateMessageId, and page() fetches one
 * conversation asynchronously and waits for it. The test saves messages and clears memory so that
 * the page must come from the database. It then checks order, that only one friend's messages are
 * returned, and deletion.
 */
package com.talvavia.snake.model.manager.social.chat;

import com.talvavia.snake.TestSupport;

import com.talvavia.snake.lib.db.baseStore.SKStore;
import com.talvavia.snake.model.db.baseStore.DBModule;
import com.talvavia.snake.model.db.model.ChatMsg;
import com.talvavia.snake.module.login.LoginHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/** The local chat database (DBModule through SKStore) as ChatManager stores and pages it. */
// the whole app start runs once per JVM; TestSupport.startNetParts wires what is needed
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChatManagerTest {

    private static final String ME = "300001";

    @Before
    public void openDatabase() {
        TestSupport.startNetParts();
        LoginHelper.resetUid(ME);
        SKStore.init(new DBModule());
        ChatManager.getInstance().clear();
    }

    private static ChatMsg msg(String from, String to, int friendStatus, long time, String content) {
        ChatMsg m = new ChatMsg();
        m.setSend_uid(from);
        m.setRecv_uid(to);
        m.setFriendStatus(friendStatus);
        m.setTime(time);
        m.setContent(content);
        // The id comes from the same generator the app uses, fed the sender, receiver and time.
        m.setMid(ChatManager.getInstance().generateMessageId(from, to, time));
        return m;
    }

    private static List<ChatMsg> page(String friend) throws InterruptedException {
        AtomicReference<List<ChatMsg>> got = new AtomicReference<>();
        // The callback may run later or on another thread; the AtomicReference carries the list
        // back, and await polls it for up to 30 seconds.
        ChatManager.getInstance().getMsgListAsyn(friend, got::set);
        TestSupport.await("chat page", 30000, () -> got.get() != null);
        return got.get();
    }

    @Test
    public void savedMessagesComeBackOldestFirstAndDeleteRemovesThem() throws Exception {
        String friend = "400'02"; // a quote in a uid must not break the queries
        ChatManager.getInstance().addMsg(msg(friend, ME, 1, 1000, "hi"));
        ChatManager.getInstance().addMsg(msg(ME, friend, 1, 2000, "hello"));
        // A message from a third uid, with a different friend status, must not appear on the
        // friend's page.
        ChatManager.getInstance().addMsg(msg("400003", ME, 2, 3000, "stranger"));
        ChatManager.getInstance().clear(); // a page leaves out what is already in memory

        List<ChatMsg> list = page(friend);
        // Only the two messages with the friend come back: "hi" at time 1000 comes before "hello"
        // at time 2000.
        assertEquals(2, list.size());
        assertEquals("hi", list.get(0).getContent());
        assertEquals("hello", list.get(1).getContent());

        ChatManager.getInstance().deleteFriendMsg(friend);
        // Clearing again makes the second page read the database, so an empty result shows the
        // delete reached storage.
        ChatManager.getInstance().clear();
        assertEquals(0, page(friend).size());
    }
}
