/*
 * Exports local chat data into protobuf files and answers history queries for the caller that
 * UnityBindPublisher serves. migrateChatData reads a JSON argument that holds the output path and
 * builds the callback model. On an IO thread it converts every stored conversation, plus a clan
 * conversation when a clan id exists, and writes them to one file. It then starts three message
 * exports: single chat, fans and clan. Each export adds to the shared list and bumps successCount,
 * and the third completion writes the message file and reports success. getConversationOldMsg
 * returns one page of a conversation as Base64 protobuf in the callback model. Both paths share
 * convertChatMsg.
 */
package com.talvavia.snake.module.chat;

import MelvaZa.ChatMigrateProto;

import android.text.TextUtils;
import android.util.Base64;

import com.talvavia.snake.file.io.OkioUtils;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.db.baseModel.BaseModel;
import com.talvavia.snake.lib.db.baseStore.SKStore;
import com.talvavia.snake.lib.util.file.FileUtil;
import com.talvavia.snake.model.db.model.ChatMsg;
import com.talvavia.snake.model.db.model.ClanMsg;
import com.talvavia.snake.model.db.model.ConversationInfo;
import com.talvavia.snake.model.manager.social.chat.ChatListCallback;
import com.talvavia.snake.model.manager.social.chat.ChatManager;
import com.talvavia.snake.model.manager.social.chat.ClanMsgManager;
import com.talvavia.snake.module.chat.callback.ClanMsgCallback;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.rxjava.RxSchedulers;
import com.talvavia.snake.unity.UnityBindPublisher;
import com.talvavia.snake.unity.model.DataModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 聊天数据迁移辅助类
 */
public class ChatDataMigrateHelper {

    /**
     * Holder class idiom: the JVM creates INSTANCE on first use of getInstance, and class
     * initialization makes that thread-safe.
     */
    private static class SingleHolder {
        static final ChatDataMigrateHelper INSTANCE = new ChatDataMigrateHelper();
    }

    public static ChatDataMigrateHelper getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * The file names are appended with no separator, so the path must end with one; "/a/b/" gives
     * "/a/b/conversation_list.proto".
     */
    private String path;
    /**
     * Filled from three asynchronous export callbacks and copied when written out; the
     * copy-on-write list allows those adds and the final copy without extra locking.
     */
    private final CopyOnWriteArrayList<ChatMigrateProto.MigrateChatMsg> migrateMsgList = new CopyOnWriteArrayList<>();
    private DataModel dataModel;
    /**
     * Counts finished exports; a new counter is made for each run.
     */
    private AtomicInteger successCount;

    /**
     * 导出聊天数据
     *
     * @param cacheParam 包含导出路径等参数的json
     */
    public void migrateChatData(String cacheParam) {
        JsonParsing json = new JsonParsing(cacheParam);
        successCount = new AtomicInteger(0);
        path = json.get("path", "");
        dataModel = UnityBindPublisher.createNativeCallBackModel(json);
        // Clears messages left from any earlier run, because this list is shared by the whole
        // singleton.
        migrateMsgList.clear();
        FileUtil.safeCreateFile(path);
        RxSchedulers.runIO(() -> {
            List<ChatMigrateProto.MigrateChatConversation> conversationList = new ArrayList<>();
            List<BaseModel> dbConversationList = SKStore.fetchAllSync(new ConversationInfo());
            for (BaseModel conversation : dbConversationList) {
                conversationList.add(convertConversation((ConversationInfo) conversation, true));
            }
            //部落会话
            if (!TextUtils.isEmpty(LoginHelper.getClanId())) {
                // The clan conversation is built from an empty ConversationInfo; with isSingle
                // false every field comes from LoginHelper and ClanMsgManager.
                conversationList.add(convertConversation(new ConversationInfo(), false));
            }
            writeConversationToFile(conversationList);

            //开始导出消息
            List<String> sessionIds = new ArrayList<>();
            for (ChatMigrateProto.MigrateChatConversation conversation : conversationList) {
                // Clan and "fans" sessions are left out because they have their own exports. The
                // other ids are wrapped in single quotes, so 123 becomes '123'.
                if (!conversation.getSessionId().equals(LoginHelper.getClanId()) && !conversation.getSessionId().equals("fans")) {
                    sessionIds.add(String.format("'%s'", conversation.getSessionId()));
                }
            }

            //导出单聊消息
            migrateSingleChatMsg(sessionIds);
            //导出粉丝消息
            migrateFansMsg();
            //导出部落消息
            migrateClanMsg();
        });
    }

    private void writeConversationToFile(List<ChatMigrateProto.MigrateChatConversation> conversationList) {
        String conversationPath = path + "conversation_list.proto";
        // The old file is deleted first so the new bytes replace it.
        OkioUtils.delete(new File(conversationPath));
        OkioUtils.writeSD(conversationPath, ChatMigrateProto.MigrateChatConversationList.newBuilder().addAllConversationList(conversationList).build().toByteArray());
    }

    private void onMsgMigrateCompleted() {
        // Only the third completion writes the file. That call can come from any of the three
        // exports, since each finishes on its own.
        if (successCount.incrementAndGet() == 3) {
            writeMsgToFile();
        }
    }

    private void writeMsgToFile() {
        String msgPath = path + "conversation_msg_list.proto";
        OkioUtils.delete(new File(msgPath));
        OkioUtils.writeSD(msgPath, ChatMigrateProto.MigrateChatMsgList.newBuilder().addAllChatMsgList(migrateMsgList).build().toByteArray());
        // Tells the caller through the model built at the start of migrateChatData that the export
        // finished.
        UnityBindPublisher.sendMessageWithStatus(dataModel,true);
    }

    /**
     * 迁移单聊消息
     */
    private void migrateSingleChatMsg(List<String> sessionIds) {
        ChatManager.getInstance().getAllConversationMsg(sessionIds, new ChatListCallback() {
            @Override
            public void onResult(List<ChatMsg> list) {
                for (ChatMsg chatMsg : list) {
                    migrateMsgList.add(convertChatMsg(chatMsg));
                }
                onMsgMigrateCompleted();
            }
        });
    }

    /**
     * 迁移粉丝消息
     */
    private void migrateFansMsg() {
        ChatManager.getInstance().getFansMsgListAsync(new ChatListCallback() {
            @Override
            public void onResult(List<ChatMsg> list) {
                for (ChatMsg chatMsg : list) {
                    migrateMsgList.add(convertChatMsg(chatMsg));
                }
                onMsgMigrateCompleted();
            }
        });
    }

    /**
     * 迁移部落消息
     */
    private void migrateClanMsg() {
        if (TextUtils.isEmpty(LoginHelper.getClanId())) {
            // With no clan there is nothing to fetch, but the export still counts as done, so the
            // total can still reach 3.
            onMsgMigrateCompleted();
        } else {
            // Passes Long.MAX_VALUE as the time and 10 as the limit, the same time and limit pair
            // that getConversationOldMsg forwards for clan history.
            ClanMsgManager.getInstance().getClanMsgListAsync(Long.MAX_VALUE, 10, new ClanMsgCallback() {
                @Override
                public void onResult(List<ClanMsg> list) {
                    for (ClanMsg chatMsg : list) {
                        migrateMsgList.add(convertChatMsg(chatMsg));
                    }
                    onMsgMigrateCompleted();
                }
            });
        }
    }



    private ChatMigrateProto.MigrateChatConversation convertConversation(ConversationInfo conversation, boolean isSingle) {
        // Single chats use session type 1 and the clan uses 5. The clan conversation has order
        // index 0 and takes its unread count from ClanMsgManager.
        int chatType = isSingle ? 1 : 5;
        int orderIndex = isSingle ? conversation.order_index : 0;
        int unreadNum = isSingle ? conversation.unread_num : ClanMsgManager.getInstance().getUnreadMsgNum();
        String sessionId = isSingle ? conversation.uid : LoginHelper.getClanId();
        // The session key joins type and id, so uid "42" in a single chat gives "1:42".
        String originSessionId = chatType + ":" + sessionId;
        return ChatMigrateProto.MigrateChatConversation.newBuilder().
                setOwnerUid(LoginHelper.getUid()).
                setSessionType(chatType).setSessionId(sessionId).setSessionKey(originSessionId).
                setOrderIndex(orderIndex).setUnreadCount(unreadNum).build();
    }

    /**
     * 获取某个会话的历史消息
     *
     * @param arg 包含time、session_type、limit、session_id的json
     */
    public void getConversationOldMsg(String arg) {
        JsonParsing json = new JsonParsing(arg);
        // Missing keys fall back to 0, or to "" for session_id.
        long time = json.get("time", 0L);
        int chatType = json.get("session_type", 0);
        int limit = json.get("limit", 0);
        String sessionId = json.get("session_id", "");

        List<ChatMigrateProto.MigrateChatMsg> list = new ArrayList<>();
        // Runs only inside the fetch callbacks after the list is filled, then sends it
        // Base64-encoded under "msg_list" with success status.
        Runnable completeRunnable = () -> {
            byte[] data = ChatMigrateProto.MigrateChatMsgList.newBuilder().addAllChatMsgList(list).build().toByteArray();
            DataModel dataModel = UnityBindPublisher.createNativeCallBackModel(json);
            dataModel.addParam("msg_list", Base64.encodeToString(data,Base64.DEFAULT));
            UnityBindPublisher.sendMessageWithStatus(dataModel,true);
        };
        // Only type 1 fetches a single conversation; any other value, including a missing one read
        // as 0, goes to the clan branch.
        if (chatType == 1) {
            //单聊
            ChatManager.getInstance().getSingleConversationMsg(sessionId, time, limit, list1 -> {
                for (ChatMsg chatMsg : list1) {
                    list.add(convertChatMsg(chatMsg));
                }
                completeRunnable.run();
            });
        } else {
            //部落消息
            ClanMsgManager.getInstance().getClanMsgListAsync(time, limit, list1 -> {
                for (ChatMsg chatMsg : list1) {
                    list.add(convertChatMsg(chatMsg));
                }
                completeRunnable.run();
            });
        }
    }

    /**
     * 转换数据
     *
     * @param chat 自有消息格式
     * @return Unity消息格式
     */
    private ChatMigrateProto.MigrateChatMsg convertChatMsg(ChatMsg chat) {
        int chatType;
        // Changes the passed-in message: type 0 is stored back as 1, so it counts as a single chat
        // here and afterwards.
        if (chat.getChatType() == 0) {
            chat.setChatType(1);
        }
        String uid = LoginHelper.getUid();
        chatType = chat.getChatType();
        String sessionId;
        if (chatType == 1) {
            // The session is the other party: with uid "A", a message from "A" to "B" maps to "B",
            // and one from "B" to "A" also maps to "B".
            sessionId = chat.getSend_uid().equals(uid) ? chat.getRecv_uid() : chat.getSend_uid();
        } else {
            //部落消息
            sessionId = LoginHelper.getClanId();
        }
        String originSessionId = chatType + ":" + sessionId;

        // Nullable receiver, content and ext become "" because protobuf builder setters reject
        // null. A status of 3 is exported as expired.
        return ChatMigrateProto.MigrateChatMsg.newBuilder().
                setMessageId(chat.getMid()).
                setOwnerUid(uid).
                setSenderUid(chat.getSend_uid()).setReceiverUid(chat.getRecv_uid() != null ? chat.getRecv_uid() : "").
                setSessionType(chatType).setSessionId(sessionId).setSessionKey(originSessionId).
                setMediaType(chat.getMediaType()).setSubType(chat.getSubType()).
                setTime(chat.getTime()).setMsgStatus(chat.getStatus()).setIsExpire(chat.getStatus() == 3).
                setContent(chat.getContent() != null ? chat.getContent() : "").
                setFriendStatus(chat.getFriendStatus()).setInviteGameCount(chat.getInviteGameCount()).
                setExt(chat.getExt() != null ? chat.getExt() : "").
                setBubbleId(chat.getBubbleId()).setChatId(chat.getChatId()).
                build();
    }
}
