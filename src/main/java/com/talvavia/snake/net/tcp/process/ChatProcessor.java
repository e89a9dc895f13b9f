/*
 * Processes chat traffic from three sources: invite-state extras parsed from JSON, batches of
 * system messages, and live chat pushes. For a batch, each one-to-one message becomes a ChatMsg
 * row and its sender's conversation moves to the head. Unread counts are tallied per sender, and a
 * stored maximum chat id is advanced. The push path runs on the main thread through the shared
 * handler and only stores and broadcasts team messages. State shared across calls is the counter
 * used for fallback message ids and the "system_chat_id" preference.
 */
package com.talvavia.snake.net.tcp.process;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessageV3;
import com.talvavia.snake.app.config.RankConfig;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.model.db.model.ChatMsg;
import com.talvavia.snake.model.eventbus.PushTeamMessageEvent;
import com.talvavia.snake.model.eventbus.chat.InviteStateChangeEvent;
import com.talvavia.snake.model.manager.social.chat.ChannelManager;
import com.talvavia.snake.model.manager.social.chat.ChatManager;
import com.talvavia.snake.model.manager.social.chat.ConversationManager;
import com.talvavia.snake.model.manager.social.chat.TeamChatManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.qualifying.QualifyingManage;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.net.tcp.packet.GamePackets;
import com.talvavia.snake.storage.UserSocialPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class ChatProcessor extends ProcessorBase {
    /**
     * Appended to fallback message ids, so two pushes without an id in the same millisecond still
     * get distinct mids.
     */
    static AtomicInteger integer = new AtomicInteger();

    /**
     * 处理队邀请或取消组队邀请消息
     */
    public static void handleInviteCountMsg(String extra) {
        JsonParsing json = new JsonParsing(extra);
        String message_id = json.get("message_id", "");
        // Missing keys default to an empty id, state 0 and count 1.
        int oper = json.get("state", 0);
        int count = json.get("count", 1);

        // State 2 updates the invite count and state 3 sets the message state to 3. Any other
        // state only posts the event.
        if (oper == 2) {
            ChannelManager.getInstance().updateInviteMsg(message_id, count);
        } else if (oper == 3) {
            ChannelManager.getInstance().updateMsg(message_id, 3);
        }
        InviteStateChangeEvent inviteStateChangeEvent = new InviteStateChangeEvent(message_id, oper, count);
        EventBus.getDefault().post(inviteStateChangeEvent);
    }

    /**
     * 处理玩家单独发送的消息
     */
    private static void handleSingleChatMsgReceive(List<ChatMsg> singleChatMsgList,
                                                   HashMap<String, Integer> sendAsyncMsg, GamePackets.chatMessage message) {
        ChatMsg msg = new ChatMsg();
        msg.setSend_uid(message.getSender());
        // The mid is generated by ChatManager from the sender, the own uid and the timestamp
        // rather than read from the packet.
        String msgId = ChatManager.getInstance().generateMessageId(message.getSender(), LoginHelper.getUid(),
                message.getTimestamp());
        msg.setMid(msgId);
        msg.setRecv_uid(LoginHelper.getUid());
        msg.setContent(message.getContent());
        msg.setTime(message.getTimestamp());
        msg.setMediaType(message.getMessageType());
        msg.setStatus(0);
        msg.setChatType(1);
        msg.setFriendStatus(1);
        msg.setExt(message.getExt());

        String sendUid = msg.getSend_uid();
        // A sender already listed moves to the head unless it is already there. An unknown sender
        // gets a new conversation item with online_friend_state 2.
        if (ConversationManager.getInstance().isConversationInList(sendUid)) {
            if (!ConversationManager.getInstance().isAtHead(sendUid)) {
                ConversationManager.getInstance().insertToHead(sendUid);
            }
        } else {
            ConversationManager.getInstance().addConversationItem(sendUid).online_friend_state = 2;
        }

        // Per-sender tally: three messages from uid A leave {A: 3}, which is applied later as A's
        // unread count.
        if (!sendAsyncMsg.containsKey(sendUid)) {
            sendAsyncMsg.put(sendUid, 0);
        }
        sendAsyncMsg.put(sendUid, sendAsyncMsg.get(sendUid) + 1);

        //同步单人聊天消息到数据库
        ChatManager.getInstance().addMsg(msg);
        singleChatMsgList.add(msg);
    }

    public static void rs_getSystemMsg(GamePackets.rs_getSystemMessage rs_getSystemMessage) {
        // Responses with any other code are ignored: neither the stored id nor any conversation
        // changes.
        if (rs_getSystemMessage.getCode() == 200) {
            List<GamePackets.chatMessage> messageList = rs_getSystemMessage.getMessageListList();
            List<ChatMsg> singleChatMsgList = new ArrayList<>();
            int count = messageList.size();

            long local_max_chat_id = UserSocialPrefUtil.getInstance().getLong("system_chat_id",
                    0L);
            // Starting from the stored value keeps the saved id from going down. With a stored 50
            // and batch ids 40 and 48, 50 is written back.
            long temp_chat_id = local_max_chat_id;
            HashMap<String, Integer> sendAsyncMsg = new HashMap<>();
            for (int i = 0; i < count; ++i) {
                GamePackets.chatMessage message = messageList.get(i);
                int chat_type = message.getChatType();
                // The maximum is taken over every message, including chat types that are not
                // handled below.
                if (message.getChatId() > temp_chat_id) {
                    temp_chat_id = message.getChatId();
                }
                switch (chat_type) {
                    case 1:
                        handleSingleChatMsgReceive(singleChatMsgList, sendAsyncMsg, message);
                        break;
                    // Only chat type 1 is processed; other types are skipped after advancing the
                    // maximum id.
                    default:

                }
            }
            //更新本地保存的最大聊天id
            UserSocialPrefUtil.getInstance().setLong("system_chat_id", temp_chat_id);

            if (singleChatMsgList.size() > 0) {
                // Unread counts are applied once per sender after the whole batch, not once per
                // message.
                for (Map.Entry<String, Integer> item : sendAsyncMsg.entrySet()) {
                    String s_uid = item.getKey();
                    int msgSize = item.getValue();
                    ConversationManager.getInstance().addUnreadMsg(s_uid, msgSize);
                }
            }


        }
    }

    /**
     * 获取邀请消息次数
     */
    public static int getInviteCountMsg(String extra) {
        JsonParsing json = new JsonParsing(extra);
        // Returns 1 when the extra has no count.
        return json.get("count", 1);
    }


    public static void handleChatMessage(final GeneratedMessageV3 g) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The cast assumes the push is a pu_chatMessage, and it happens inside the posted
                // task on the main thread.
                GamePackets.pu_chatMessage chatMessage = (GamePackets.pu_chatMessage) g;
                // 跳过自己发出的消息，聊天类型6且消息类型12的除外
                if (chatMessage.getChatMessage().getSender().equals(LoginHelper.getUid()) && !(
                        chatMessage.getChatMessage().getChatType() == 6
                                && chatMessage.getChatMessage().getMessageType() == 12)) {
                    return;
                }

                GamePackets.strangerMessage message = chatMessage.getChatMessage();

                ChatMsg msg = new ChatMsg();
                msg.setMediaType(message.getMessageType());
                msg.setSend_uid(message.getSender());
                msg.setRecv_uid(LoginHelper.getUid());
                String messageId = message.getMessageId();
                if (TextUtils.isEmpty(messageId)) {
                    // Fallback id such as "mid_1000index_7", from the current millis and the next
                    // counter value.
                    messageId = "mid_" + System.currentTimeMillis() + "index_" + integer.incrementAndGet();
                }
                msg.setMid(messageId);
                msg.setTime(message.getTimestamp());
                msg.setContent(message.getContent());
                msg.setStatus(0);
                msg.setCharm(message.getCharm());
                if (!TextUtils.isEmpty(message.getExt())) {
                    msg.setExt(message.getExt());
                }

                boolean isUltimate = message.getUltimate() == 1;
                // The rank name and image are looked up from the sender's star count and the
                // ultimate flag, which counts only when equal to 1.
                RankConfig.LevelInfo info = QualifyingManage.getInstance().checkReturnMaxChallenger(
                        message.getSender(), message.getStar(), isUltimate);
                msg.setRankName(info.name);
                msg.setRankImageUrl(info.url);

                // 如果消息类型为: 组队消息, 则更新团队聊天记录信息
                if (message.getChatType() == 3) {
                    // Team messages get chat type 3 and the corrected server time in place of the
                    // packet timestamp. They are stored in TeamChatManager before the event is
                    // posted.
                    msg.setChatType(3);
                    msg.setTime(ServerTimeHelper.getCorrectTime());
                    PushTeamMessageEvent event = new PushTeamMessageEvent();
                    event.msg = msg;
                    TeamChatManager.getInstance().addMsg(event.msg);
                    EventBus.getDefault().post(event);
                    // Messages of other chat types fall through after being built, with nothing
                    // stored or posted.
                    return;
                }


            }
        });
    }

}
