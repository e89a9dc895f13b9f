package com.talvavia.snake.model.manager.social.chat;

import com.talvavia.snake.lib.db.baseModel.BaseModel;
import com.talvavia.snake.lib.db.baseStore.SKStore;
import com.talvavia.snake.model.db.model.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-chat conversation list (newest first) and unread counts. Each conversation is a
 * ConversationInfo row; the list is read from the database on first use and kept in memory.
 * The chat screens live in Unity, which reports the total unread count back.
 */
public class ConversationManager {

    /** 小助手（系统提示）账号 */
    public static final String MY_TIP_UID = "10000";

    private final List<ConversationInfo> conversations = new ArrayList<>();
    private boolean loaded;
    private int unreadMsgNum;

    private static class SingleHolder {
        static final ConversationManager INSTANCE = new ConversationManager();
    }

    public static ConversationManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    private synchronized void checkLoad() {
        if (loaded) {
            return;
        }
        loaded = true;
        conversations.clear();
        unreadMsgNum = 0;
        ConversationInfo model = new ConversationInfo();
        List<BaseModel> list = SKStore.fetchListSync(model,
                "select * from " + model.getTableName() + " order by order_index desc");
        if (list != null) {
            for (BaseModel baseModel : list) {
                ConversationInfo info = (ConversationInfo) baseModel;
                conversations.add(info);
                unreadMsgNum += info.unread_num;
            }
        }
    }

    private ConversationInfo find(String uid) {
        for (ConversationInfo info : conversations) {
            if (info.uid != null && info.uid.equals(uid)) {
                return info;
            }
        }
        return null;
    }

    private int nextOrderIndex() {
        return conversations.isEmpty() ? 1 : conversations.get(0).order_index + 1;
    }

    public synchronized boolean isConversationInList(String uid) {
        checkLoad();
        return find(uid) != null;
    }

    public synchronized boolean isAtHead(String uid) {
        checkLoad();
        return !conversations.isEmpty() && uid != null && uid.equals(conversations.get(0).uid);
    }

    public synchronized void insertToHead(String uid) {
        checkLoad();
        ConversationInfo info = find(uid);
        if (info == null) {
            return;
        }
        info.order_index = nextOrderIndex();
        conversations.remove(info);
        conversations.add(0, info);
        SKStore.saveAsync(info);
    }

    /**
     * Adds a conversation at the head (or moves an existing one there) and returns it.
     */
    public synchronized ConversationInfo addConversationItem(String uid) {
        checkLoad();
        ConversationInfo info = find(uid);
        if (info != null) {
            insertToHead(uid);
            return info;
        }
        info = new ConversationInfo();
        info.uid = uid;
        info.order_index = nextOrderIndex();
        conversations.add(0, info);
        SKStore.saveAsync(info);
        return info;
    }

    public synchronized void addUnreadMsg(String uid, int num) {
        checkLoad();
        ConversationInfo info = find(uid);
        if (info == null) {
            info = addConversationItem(uid);
        }
        info.unread_num += num;
        unreadMsgNum += num;
        SKStore.saveAsync(info);
    }

    public synchronized int getUnreadMsgNum() {
        checkLoad();
        return unreadMsgNum;
    }

    /** Unity read messages: it reports the new total. */
    public synchronized void unityRefreshUnreadMsgNum(int num) {
        checkLoad();
        unreadMsgNum = Math.max(num, 0);
    }

    /** The user changed: drop the memory copy; the next use reads the new user's database. */
    public synchronized void clear() {
        conversations.clear();
        unreadMsgNum = 0;
        loaded = false;
    }
}
