/*
 * Manages one-to-one chat messages. Each new message is saved through SKStore, and messages for
 * the open conversation (userChatTo) are also kept in chatMsgs, oldest first, with chatMap
 * indexing them by id. Paging loaders fetch older pages by time and move a cursor back
 * (oldestMsgTimeStamp, or oldestFanMsgTimeStamp for the "fans" view). They prepend each page to
 * chatMsgs and pass it to a ChatListCallback. The pseudo id "fans" means messages to the current
 * user that carry friend status 2. Gift and follow messages also reorder or create entries in
 * ConversationManager before being stored, and clear resets memory and cursors for the next
 * conversation.
 */
package com.talvavia.snake.model.manager.social.chat;

import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.db.baseModel.BaseModel;
import com.talvavia.snake.lib.db.baseStore.SKStore;
import com.talvavia.snake.lib.util.string.StringUtil;
import com.talvavia.snake.model.db.model.ChatMsg;
import com.talvavia.snake.model.eventbus.SendFansGiftEvent;
import com.talvavia.snake.model.eventbus.gift.SendFriendEvent;
import com.talvavia.snake.model.manager.article.backpack.MyChatBubbleManager;
import com.talvavia.snake.model.storage.FriendRepo;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatManager {

    /**
     * 每页消息条数
     */
    private static final int MSG_NUM_PER_PAGE = 10;

    /**
     * Holds the peer uid or "fans", set by the loading methods. addMsg reads it to decide which
     * incoming messages enter memory, and it is null after clear.
     */
    private String userChatTo;
    private boolean isInSingleChat;


    /**
     * A process-wide counter appended straight after the timestamp in generated ids, so two ids
     * made in the same millisecond still differ.
     */
    static AtomicInteger messageCounter = new AtomicInteger();
    /**
     * Exclusive upper time bound for the next page. Long.MAX_VALUE makes the first page start at
     * the newest message.
     */
    long oldestMsgTimeStamp = Long.MAX_VALUE;
    long oldestFanMsgTimeStamp = Long.MAX_VALUE;

    /**
     * Kept oldest first: loaders prepend older pages and addMsg appends new messages. chatMap
     * holds the same objects keyed by mid, so a mid is never added twice.
     */
    List<ChatMsg> chatMsgs = new ArrayList<ChatMsg>();
    Map<String, ChatMsg> chatMap = new HashMap<String, ChatMsg>();
    /**
     * Holds at most one message, because both setters clear it before adding.
     */
    private final List<ChatMsg> lastFriendMsg = new ArrayList<ChatMsg>();
    private String tableName;

    /**
     * The table name is taken from a blank ChatMsg so that the hand-built SQL uses the same table
     * that SKStore saves to.
     */
    private ChatManager() {
        ChatMsg msg = new ChatMsg();
        tableName = msg.getTableName();
    }

    private static ChatManager instance;

    public static ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles single quotes so the value can sit inside a '...' literal, e.g. a'b becomes
        // a''b. A null input stays null, and string concatenation then writes it as 'null'.
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * Records a message sent by a follower to the current user. It moves that sender's
     * conversation to the head, or creates one, then saves the message, adds one unread message
     * and returns the message.
     */
    public ChatMsg addFocusMsg(String fans_uid, String message) {
        /*
       fans_uid is the uid who follows me.
       */
        long timeStamp = System.currentTimeMillis();
        ChatMsg msg = new ChatMsg();
        msg.setSend_uid(fans_uid);
        msg.setRecv_uid(LoginHelper.getUid());
        // A sender the user does not focus on gets status 2, which puts the message in the "fans"
        // queries instead of the friend conversation.
        msg.setFriendStatus(FriendRepo.isFocus(fans_uid) ? 1 : 2);
        msg.setContent(message);
        msg.setMediaType(1);
        msg.setSubType(2);
        msg.setMid(generateMessageId(fans_uid, LoginHelper.getUid(), timeStamp));
        msg.setTime(timeStamp);
        if (ConversationManager.getInstance().isConversationInList(msg.getSend_uid())) {
            if (!ConversationManager.getInstance().isAtHead(msg.getSend_uid())) {
                ConversationManager.getInstance().insertToHead(msg.getSend_uid());
            }
        } else {
            addNewFriendItem(msg);
        }
        getInstance().addMsg(msg);
        ConversationManager.getInstance().addUnreadMsg(fans_uid, 1);
        return msg;
    }

    /**
     * Builds and stores an outgoing gift message and returns its id so a later updateMsg can
     * change its status. The friend status is 1 on both branches.
     */
    public String addGiftMsg(String receiverUid, int giftId, int count, int index, String rewardDesc) {
        long timeStamp = System.currentTimeMillis();
        String messageId = ChatManager.getInstance().generateMessageId(receiverUid, LoginHelper.getUid(), timeStamp);
        ChatMsg chatMsg = new ChatMsg();

        /* 做为发送方 */
        chatMsg.setSend_uid(LoginHelper.getUid());
        // 做为接收方
        chatMsg.setRecv_uid(receiverUid);//other uid

        chatMsg.setMediaType(12);
        chatMsg.setMid(messageId);
        chatMsg.setStatus(4);
        chatMsg.setChatType(1);
        chatMsg.setTime(timeStamp);
        // As in the channel version, the bubble wrapper receives a new ChatMsg's default ext.
        chatMsg.setExt(MyChatBubbleManager.getInstance().wrapExtWithBubbleId(chatMsg.getExt()));

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gift_id", giftId);
            jsonObject.put("count", count);
            jsonObject.put("index", index);
            jsonObject.put("reward_desc", rewardDesc);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (ConversationManager.getInstance().isConversationInList(receiverUid)) {
            if (!ConversationManager.getInstance().isAtHead(receiverUid)) {
                ConversationManager.getInstance().insertToHead(receiverUid);
            }
            chatMsg.setFriendStatus(1);
        } else {
            addNewConversation(receiverUid);
            chatMsg.setFriendStatus(1);
        }

        // The event is posted before the message content is set and before the message is stored.
        if ("fans".equals(getInstance().getUserChatTo())) {
            EventBus.getDefault().post(new SendFansGiftEvent(receiverUid));
        } else {
            EventBus.getDefault().post(new SendFriendEvent());
        }
        chatMsg.setContent(jsonObject.toString());
        getInstance().addMsg(chatMsg);

        return messageId;
    }


    /**
     * 保存新消息
     *
     * @param chatMsg 消息对象
     */
    public void addMsg(ChatMsg chatMsg) {
        // Every message is saved to the database, but memory takes only messages the open view
        // shows. For example, with userChatTo "fans", an incoming message from a stranger with
        // status 2 is kept, while the same message with status 1 is only saved. The user's own
        // sent messages always pass the first test.
        String uid = LoginHelper.getUid();
        SKStore.saveAsync(chatMsg);

        if (!uid.equals(chatMsg.getSend_uid()) && !chatMsg.getSend_uid().equals(userChatTo)) {
            boolean isContinue = !"fans".equals(userChatTo) || chatMsg.getFriendStatus() != 2;
            if (isContinue) {
                return;
            }
        }
        // Only messages that the current user sent or received enter memory, and an id already in
        // chatMap is skipped.
        if (uid.equals(chatMsg.getSend_uid()) || uid.equals(chatMsg.getRecv_uid())) {
            if (!chatMap.containsKey(chatMsg.getMid())) {
                chatMsgs.add(chatMsg);
                chatMap.put(chatMsg.getMid(), chatMsg);
            }
        }
    }

    void addNewConversation(String other_uid) {
        // Creates a conversation entry for the peer with online_friend_state 2. addNewFriendItem
        // does the same for a message's sender.
        ConversationManager.getInstance().addConversationItem(other_uid).online_friend_state = 2;
    }

    void addNewFriendItem(ChatMsg msg) {
        ConversationManager.getInstance().addConversationItem(msg.getSend_uid()).online_friend_state = 2;
    }

    /**
     * Resetting both cursors makes the next paging call start from the newest message.
     * lastFriendMsg and isInSingleChat are left unchanged.
     */
    public void clear() {
        chatMap.clear();
        chatMsgs.clear();
        oldestMsgTimeStamp = Long.MAX_VALUE;
        oldestFanMsgTimeStamp = Long.MAX_VALUE;
        userChatTo = null;
    }

    /**
     * Joins the last six characters of each uid, then the timestamp and counter with no separator.
     * For example, "abc1234567" and "xyz7654321" with time 1000 and counter 3 give
     * "234567_654321_10003". If either uid is null or shorter than six characters, the id falls
     * back to "mid_" plus the current time with no counter, and the failure is logged; errors from
     * logging itself are swallowed.
     */
    public String generateMessageId(String send_uid, String receiver, long timeStamp) {
        String mid = "mid_" + System.currentTimeMillis();
        try {
            mid = send_uid.substring(send_uid.length() - 6, send_uid.length()) + "_" + receiver.substring(receiver.length() - 6, receiver.length()) + "_" + timeStamp + messageCounter.getAndIncrement();
        } catch (Exception e) {
            try {
                CrashLog.logException(new Exception("send_uid = " + send_uid + " receiver = " + receiver, e));
            } catch (Throwable t) {

            }
        }
        return mid;
    }


    /**
     * Returns one page older than oldestTimeStamp, newest first, without touching memory or the
     * cursors. "fans" selects the status-2 messages received by the user.
     */
    public void getSingleConversationMsg(String conversation_Id, long oldestTimeStamp,  int limit, ChatListCallback callback) {
        String user_uid = escapeSql(LoginHelper.getUid());
        String chatTo = escapeSql(conversation_Id);
        String sql = !conversation_Id.equals("fans")
                ? "select * from " + tableName + " where ( (recv_uid = '" + user_uid + "' and send_uid = '" + chatTo + "'  and friend_status = 1)  or (send_uid = '" + user_uid + "' and recv_uid = '" + chatTo + "') ) and time < " + oldestTimeStamp + " order by time desc limit " + limit
                : "select * from " + tableName + " where (recv_uid = '" + user_uid + "' and  friend_status = 2) and time < " + oldestTimeStamp + " order by time desc limit " + limit;

        SKStore.fetchListAsync(new ChatMsg(), sql, new SKStore.SKModelListCallback() {
            @Override
            public void onResult(List<BaseModel> list) {
                List<ChatMsg> dst = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    ChatMsg msg = (ChatMsg) list.get(i);
                    // A stored status of 1 on a message older than app start is reported as 2.
                    // Only the returned object changes; nothing here writes it back.
                    if (msg.getStatus() == 1 && msg.getTime() < AppUtils.getAppStartTime()) {
                        msg.setStatus(2);
                    }
                    dst.add(msg);
                }
                callback.onResult(dst);
            }
        });
    }

    public void getAllConversationMsg(List<String> conversation_Ids, ChatListCallback callback) {
        // Rows from the query built by ChatManagerSql are returned as-is, with no status change
        // and no memory update.
        String sql = ChatManagerSql.Companion.getMigrateSql(tableName, conversation_Ids);

        SKStore.fetchListAsync(new ChatMsg(), sql, new SKStore.SKModelListCallback() {
            @Override
            public void onResult(List<BaseModel> list) {
                List<ChatMsg> dst = new ArrayList<>();
                for (BaseModel baseModel : list) {
                    dst.add((ChatMsg) baseModel);
                }
                callback.onResult(dst);
            }
        });
    }

    /**
     * 查询与某用户的最新若干条聊天记录，并加入内存列表
     * @param uid_chatTo 聊天对象的uid
     */
    public void getAllMsgOfUser(String uid_chatTo, ChatListCallback callback) {
        // Loads the newest page (time below Long.MAX_VALUE). Unlike getMsgListAsyn, it does not
        // move oldestMsgTimeStamp and it overwrites chatMap entries instead of skipping known ids.
        String uid = escapeSql(LoginHelper.getUid());
        String chatTo = escapeSql(uid_chatTo);
        String sql = "select * from " + tableName + " where ( (recv_uid = '" + uid + "' and send_uid = '" + chatTo + "'  and friend_status = 1)  or (send_uid = '" + uid + "' and recv_uid = '" + chatTo + "') ) and time < " + Long.MAX_VALUE + " order by time desc limit " + MSG_NUM_PER_PAGE;
        userChatTo = uid_chatTo;

        SKStore.fetchListAsync(new ChatMsg(), sql, new SKStore.SKModelListCallback() {
            @Override
            public void onResult(List<BaseModel> list) {
                if (list.size() > 0) {
                    List<ChatMsg> dst = new ArrayList<>(list.size());
                    // Rows arrive newest first. Walking them backwards builds an oldest-first
                    // page, so prepending it keeps chatMsgs in time order.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        ChatMsg msg = (ChatMsg) list.get(i);
                        if (msg.getStatus() == 1 && msg.getTime() < AppUtils.getAppStartTime()) {
                            msg.setStatus(2);
                        }
                        dst.add(msg);
                        chatMap.put(msg.getMid(), msg);
                    }
                    chatMsgs.addAll(0, dst);
                    callback.onResult(dst);
                } else {
                    callback.onResult(new ArrayList<>());
                }
            }
        });
    }


    /**
     * 查询聊天记录
     * @param uid_chatTo 聊天对象的uid
     */
    public void getMsgListAsyn(String uid_chatTo, ChatListCallback callback) {
        // Loads the next older page of the peer conversation into memory and sets the
        // conversation's peer as userChatTo.
        String uid = escapeSql(LoginHelper.getUid());
        String chatTo = escapeSql(uid_chatTo);
        String sql = "select * from " + tableName + " where ( (recv_uid = '" + uid + "' and send_uid = '" + chatTo + "'  and friend_status = 1)  or (send_uid = '" + uid + "' and recv_uid = '" + chatTo + "') ) and time < " + oldestMsgTimeStamp + " order by time desc limit " + MSG_NUM_PER_PAGE;
        userChatTo = uid_chatTo;

        SKStore.fetchListAsync(new ChatMsg(), sql, new SKStore.SKModelListCallback() {
            @Override
            public void onResult(List<BaseModel> list) {
                if (list.size() > 0) {
                    List<ChatMsg> dst = new ArrayList<>(list.size());
                    for (int i = list.size() - 1; i >= 0; i--) {
                        ChatMsg msg = (ChatMsg) list.get(i);
                        // The first pass of the loop, at i == size - 1, reads the oldest row, and
                        // its time becomes the cursor. For example, a page with times 50, 40 and
                        // 30 sets the cursor to 30, so the next call fetches only rows older than
                        // 30.
                        if (i == list.size() - 1) {
                            oldestMsgTimeStamp = msg.getTime();
                        }
                        if (msg.getStatus() == 1 && msg.getTime() < AppUtils.getAppStartTime()) {
                            msg.setStatus(2);
                        }
                        // Known ids are skipped but the cursor still moves, so the callback can
                        // get an empty list even though rows were read.
                        if (chatMap == null || !chatMap.containsKey(msg.getMid())) {
                            dst.add(msg);
                            chatMap.put(msg.getMid(), msg);
                        }
                    }
                    chatMsgs.addAll(0, dst);
                    callback.onResult(dst);
                } else {
                    callback.onResult(new ArrayList<>());
                }

            }
        });
    }

    /**
     * 获取陌生人消息列表
     */
    public void getFansMsgListAsync(ChatListCallback callback) {
        // Pages through "fans" messages with their own cursor, apart from the friend cursor. No
        // status adjustment is made here.
        String uid = escapeSql(LoginHelper.getUid());
        String sql = "select * from " + tableName + " where (recv_uid = '" + uid + "' and  friend_status = 2) and time < " + oldestFanMsgTimeStamp + " order by time desc limit " + MSG_NUM_PER_PAGE;
        userChatTo = "fans";

        SKStore.fetchListAsync(new ChatMsg(), sql, new SKStore.SKModelListCallback() {
            @Override
            public void onResult(List<BaseModel> list) {
                if (list.size() > 0) {
                    List<ChatMsg> dst = new ArrayList<>(list.size());
                    for (int i = list.size() - 1; i >= 0; i--) {
                        ChatMsg msg = (ChatMsg) list.get(i);
                        if (i == list.size() - 1) {
                            oldestFanMsgTimeStamp = msg.getTime();
                        }
                        if (chatMap == null || !chatMap.containsKey(msg.getMid())) {
                            dst.add(msg);
                            chatMap.put(msg.getMid(), msg);
                        }
                    }
                    chatMsgs.addAll(0, dst);
                    callback.onResult(dst);
                } else {
                    callback.onResult(new ArrayList<>());
                }
            }
        });
    }

    public ChatMsg getChatMsg(String mid) {
        // Runs synchronously on the calling thread and casts the single result to ChatMsg.
        String sql = "select * from " + tableName + " where mid = '" + escapeSql(mid) + "'";
        return (ChatMsg) SKStore.querySync(new ChatMsg(), sql);
    }

    public void getLastMessages(String uid_chatTo, long timeTo, ChatListCallback callback) {
        String uid = escapeSql(LoginHelper.getUid());
        String chatTo = escapeSql(uid_chatTo);
        // Returns the two newest messages at or before timeTo in either direction, newest first,
        // with no friend_status filter.
        String sql = "select * from " + tableName + " where ((recv_uid = '" + uid + "' and send_uid = '" + chatTo + "')  or (send_uid = '" + uid + "' and recv_uid = '" + chatTo + "') ) and time <= " + timeTo + " order by time desc limit 2";
        SKStore.fetchListAsync(new ChatMsg(), sql, new SKStore.SKModelListCallback() {
            @Override
            public void onResult(List<BaseModel> list) {
                if (list.size() > 0) {
                    List<ChatMsg> dst = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        dst.add((ChatMsg) list.get(i));
                    }
                    callback.onResult(dst);
                } else {
                    callback.onResult(new ArrayList<>());
                }
            }
        });
    }

    public void deleteFriendMsg(String user_to) {
        String uid = escapeSql(LoginHelper.getUid());
        String chatTo = escapeSql(user_to);
        // Deletes incoming status-1 messages and all outgoing ones for this peer; incoming
        // status-2 messages stay in the "fans" view. Memory is not changed.
        String sql = "delete from " + tableName + " where ( (recv_uid = '" + uid + "' and send_uid = '" + chatTo + "' and friend_status = 1)  or (send_uid = '" + uid + "' and recv_uid = '" + chatTo + "') )";
        SKStore.execSqlAsync(sql);
    }

    public void deleteFansMsg() {
        String uid = escapeSql(LoginHelper.getUid());
        String sql = "delete from " + tableName + " where (recv_uid = '" + uid + "' and  friend_status = 2)";
        SKStore.execSqlAsync(sql);
    }

    public void deleteConversationMsg(String conversation_uid) {
        // The pseudo id "fans" maps to deleting all of the user's status-2 incoming messages.
        if (conversation_uid.equals("fans")) {
            deleteFansMsg();
        } else {
            deleteFriendMsg(conversation_uid);
        }
    }

    public void updateMsg(String mid, int status, long timestamp) {
        // Changes the cached object in place, which is the same object chatMsgs holds. The
        // database update runs even when the id is not in memory.
        ChatMsg msg = chatMap.get(mid);
        if (msg != null) {
            msg.setStatus(status);
            msg.setTime(timestamp);
            chatMap.put(mid, msg);
        }
        String sql = "update " + tableName + " set status = " + status + " ,time = " + timestamp + " where mid = '" + escapeSql(mid) + "'";
        SKStore.execSqlAsync(sql);
    }

    public void updateSendMsg(String mid, String consumeMoneyJson) {
        // Changes only the in-memory copies, and checks every entry with this mid; nothing is
        // written to the database.
        for (ChatMsg chatMsg : chatMsgs) {
            if (mid.equals(chatMsg.getMid())) {
                chatMsg.setMsgSendStatus(consumeMoneyJson);
            }
        }
    }

    public void setLastFriendMsg(ChatMsg chatMsg) {
        // A null message is ignored, so the last stored message is kept.
        if (chatMsg == null) {
            return;
        }
        lastFriendMsg.clear();
        lastFriendMsg.add(chatMsg);
    }

    public void setLastFriendMsg(String content) {
        // Any missing key falls back to "" or 0, so a partial payload still replaces the stored
        // message.
        JsonParsing jsonParsing = new JsonParsing(content);
        ChatMsg msg = new ChatMsg();
        msg.setMid(jsonParsing.get("MessageId", ""));

        msg.setSend_uid(jsonParsing.get("SenderUid", ""));
        msg.setRecv_uid(jsonParsing.get("ReceiverUid", ""));
        msg.setChatType(jsonParsing.get("SessionType", 0));
        msg.setMediaType(jsonParsing.get("MediaType", 0));
        msg.setTime(jsonParsing.get("Time", 0l));
        msg.setStatus(jsonParsing.get("MsgStatus", 0));
        msg.setContent(jsonParsing.get("Content", ""));
        msg.setSubType(jsonParsing.get("SubType", 0));
        msg.setFriendStatus(jsonParsing.get("FriendStatus", 0));
        msg.setExt(jsonParsing.get("Ext", ""));
        lastFriendMsg.clear();
        lastFriendMsg.add(msg);
    }

    public String getUserChatTo() {
        return userChatTo;
    }



    public boolean isInSingleChat() {
        return isInSingleChat;
    }

    public void setInSingleChat(boolean inSingleChat) {
        isInSingleChat = inSingleChat;
    }

    public void processReplySystemHelloMsg(ChatMsg msg) {
        // Reads the two latest messages in the recipient's conversation up to this message's time.
        // If this message is the newest and the one before it is the short hello subtype, a
        // ReplyFollowMessage event is reported with that earlier message's content; any error is
        // only printed.
        getLastMessages(msg.getRecv_uid(), msg.getTime(), new ChatListCallback() {
            @Override
            public void onResult(List<ChatMsg> result) {
                try {
                    if (result.size() == 2 && result.get(1).isHelloShortSubType() && StringUtil.equal(result.get(0).getMid(), msg.getMid())) {
                        new EventBuilder("ReplyFollowMessage").addParam("follow_message", result.get(1).getContent()).execute(4);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
