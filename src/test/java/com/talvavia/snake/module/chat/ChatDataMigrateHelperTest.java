/*
 * Three stored private messages between the logged-in visitor and one friend, plus one unread
 * count, are seeded, and then two Unity commands are driven through
 * UnityNativeService.onUnityEvent. The test reads each answer from the callbacks UnityPlayer
 * records. Command 863 asks for the messages before a given time, and its msg_list is decoded from
 * Base64 into a MigrateChatMsgList. Command 844 writes the whole store into a folder as two proto
 * files, which the test reads back from disk. The answer helper matches callbacks by pid_key, so
 * each request uses its own pid (5 and 6).
 */
package com.talvavia.snake.module.chat;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.TestSupport;
import com.talvavia.snake.model.db.model.ChatMsg;
import com.talvavia.snake.model.manager.social.chat.ChatManager;
import com.talvavia.snake.model.manager.social.chat.ConversationManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.file.Files;

import MelvaZa.ChatMigrateProto;

import static org.junit.Assert.assertEquals;

/**
 * The old chat's history handed to Unity's chat: a conversation's older messages on request (command
 * 863, Base64 in msg_list), and the whole store as two files (command 844).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChatDataMigrateHelperTest extends TestSupport.WithServersFreshStart {

    /**
     * Class name that UnityPlayer.callStatic resolves to deliver the JSON events.
     */
    private static final String SERVICE = "com.talvavia.snake.unity.UnityNativeService";
    private static final String FRIEND = "400002";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A private message as the old chat stored it (ChatProcessor: friend status 1, type 1). */
    private static void stored(String from, String to, long time, String content) {
        ChatMsg m = new ChatMsg();
        m.setSend_uid(from);
        m.setRecv_uid(to);
        m.setFriendStatus(1);
        m.setChatType(1);
        m.setTime(time);
        m.setContent(content);
        // The id is derived from sender, receiver and time; the three seeded messages differ in
        // time, so each gets its own id.
        m.setMid(ChatManager.getInstance().generateMessageId(from, to, time));
        ChatManager.getInstance().addMsg(m);
    }

    /** The parameters of the last callback Unity got for pid. */
    private static JsonObject answer(int pid) {
        JsonObject got = null;
        for (UnityPlayer.UnityMessage m : UnityPlayer.getSentMessages()) {
            JsonObject o = JsonParser.parseString(m.message).getAsJsonObject();
            // A later match overwrites an earlier one, so the last callback for the pid wins. The
            // result is null until one arrives, which is what the await loops poll on.
            if (o.has("pid_key") && String.valueOf(pid).equals(o.get("pid_key").getAsString())) got = o;
        }
        return got;
    }

    @Test
    public void unityGetsAConversationsOlderMessagesAndTheWholeStoreAsFiles() throws Exception {
        Robolectric.buildActivity(TestSupport.Host.class).setup();
        TestSupport.loginVisitor();
        String me = LoginHelper.getUid();
        // One unread message for the friend; the export's conversation list is expected to report
        // exactly this count of 1.
        ConversationManager.getInstance().addUnreadMsg(FRIEND, 1);
        stored(FRIEND, me, 1000, "hi");
        stored(me, FRIEND, 2000, "hello");
        stored(me, FRIEND, 3000, "later");
        // Runs the queued work from the stores before Unity asks, so the queries see all three
        // messages.
        TestSupport.settle();

        // With time 3000 and limit 10, only the messages at 1000 and 2000 come back, because they
        // are the ones before 3000. The limit does not cut anything here.
        UnityPlayer.callStatic(SERVICE, "onUnityEvent", "{\"command_type\":863,\"pid_key\":5,\"session_type\":1,\"session_id\":\""
                + FRIEND + "\",\"time\":3000,\"limit\":10}");
        TestSupport.await("msg_list", 30000, () -> answer(5) != null);
        ChatMigrateProto.MigrateChatMsgList older = ChatMigrateProto.MigrateChatMsgList.parseFrom(
                Base64.decode(answer(5).get("msg_list").getAsString(), Base64.DEFAULT));
        assertEquals("before 3000, newest first", 2, older.getChatMsgListCount());
        // Newest first: index 0 is "hello" at 2000, and index 1 is the friend's "hi" at 1000.
        assertEquals("hello", older.getChatMsgList(0).getContent());
        assertEquals("1:" + FRIEND, older.getChatMsgList(1).getSessionKey());
        assertEquals(FRIEND, older.getChatMsgList(1).getSenderUid());

        // The export folder does not exist yet, so the export must create it. The trailing slash
        // matters because the file names below are appended directly to it.
        String path = dir.getRoot().getPath() + "/export/"; // a folder not yet made
        UnityPlayer.callStatic(SERVICE, "onUnityEvent", "{\"command_type\":844,\"pid_key\":6,\"path\":\"" + path + "\"}");
        TestSupport.await("migration", 30000, () -> answer(6) != null);
        assertEquals(true, answer(6).get("status").getAsBoolean());
        ChatMigrateProto.MigrateChatConversationList conversations = ChatMigrateProto.MigrateChatConversationList.parseFrom(
                Files.readAllBytes(new File(path + "conversation_list.proto").toPath()));
        assertEquals(1, conversations.getConversationListCount());
        assertEquals(FRIEND, conversations.getConversationList(0).getSessionId());
        assertEquals(1, conversations.getConversationList(0).getUnreadCount());
        // The full export holds all three messages, including the one at 3000 that the query above
        // left out.
        assertEquals(3, ChatMigrateProto.MigrateChatMsgList.parseFrom(
                Files.readAllBytes(new File(path + "conversation_msg_list.proto").toPath())).getChatMsgListCount());
    }
}
