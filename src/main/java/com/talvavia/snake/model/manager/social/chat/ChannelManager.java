/*
 * Keeps an in-memory list of channel chat messages, indexed by message id so that status and
 * invite-count updates can find each message's list position. Gift messages are built locally and
 * passed through addMsg, which drops any id it already holds, but only while the channel flag is
 * set; otherwise the user sees a toast. One lazily created instance holds the list, the flag and a
 * stored clan-creation message id. clearChatList drops that instance, so the next getInstance
 * starts with an empty list and the flag off.
 */
package com.talvavia.snake.model.manager.social.chat;

import android.os.Handler;
import android.os.Looper;

import com.talvavia.snake.lib.util.framework.ToastUtil;
import com.talvavia.snake.model.db.model.ChatMsg;
import com.talvavia.snake.model.manager.article.backpack.MyChatBubbleManager;
import com.talvavia.snake.module.login.LoginHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 世界频道聊天的数据管理
 */

public class ChannelManager {


    /**
     * 世界频道的消息内存集合
     */
    private List<ChatMsg> worldMsgList = new ArrayList<>();
    /**
     * Maps a message id to its position in worldMsgList. Positions stay valid because addMsg only
     * appends and nothing here removes entries.
     */
    private HashMap<String, Integer> chatMap = new HashMap<>();

    /**
     * 公会创建消息的id
     */
    private String clanCreateMsgId;

    /**
     * 是否在世界频道界面
     */
    private boolean isInChannel;

    /**
     * volatile is needed for the double-checked locking in getInstance, so that no thread can see
     * a reference to a partly built instance.
     */
    private static volatile ChannelManager instance;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ChannelManager getInstance() {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds an outgoing channel gift message with chat type 2 and an empty receiver uid, and
     * stores it only in memory. Two calls in the same millisecond get the same id, and addMsg
     * keeps only the first.
     */
    public void addGiftMsg(String receiver, int giftId, int count, int index, String rewardDesc) {
        if (!getInstance().isInChannel()) {
            ToastUtil.show("您已退出世界频道，请重新进入");
            return;
        }

        long timeStamp = System.currentTimeMillis();
        // Example: a uid whose hashCode is 12345 and a time of 1000 give "channel_12345_1000". A
        // negative hash keeps its minus sign.
        String messageId = "channel_" + LoginHelper.getUid().hashCode() + "_" + timeStamp;
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setStatus(4);
        chatMsg.setMediaType(12);
        chatMsg.setMid(messageId);
        chatMsg.setTime(timeStamp);
        chatMsg.setSend_uid(LoginHelper.getUid());
        chatMsg.setChatType(2);
        chatMsg.setRecv_uid("");
        // The ext is read from a ChatMsg created just above, so the bubble wrapper receives that
        // object's default ext.
        chatMsg.setExt(MyChatBubbleManager.getInstance().wrapExtWithBubbleId(chatMsg.getExt()));

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("receiver", receiver);
            jsonObject.put("gift_id", giftId);
            jsonObject.put("count", count);
            jsonObject.put("index", index);
            jsonObject.put("reward_desc", rewardDesc);
        } catch (JSONException e) {
            // A failed put is only printed, and the content below still gets whatever fields were
            // added before the failure.
            e.printStackTrace();
        }
        chatMsg.setContent(jsonObject.toString());

        getInstance().addMsg(chatMsg);
    }

    /**
     * 保存新消息
     *
     * @param chatMsg 消息对象
     */
    public void addMsg(ChatMsg chatMsg) {
        // The first message with a given id wins and later duplicates are ignored. The stored
        // index is the size after appending minus one, so the third message added gets 2.
        if (!chatMap.containsKey(chatMsg.getMid())) {
            worldMsgList.add(chatMsg);
            chatMap.put(chatMsg.getMid(), worldMsgList.size() - 1);
        }
    }

    /**
     * Does nothing for an unknown id. The size check keeps get and set inside the list's bounds,
     * and the same object is written back to its own slot.
     */
    public void updateInviteMsg(String mid, int inviteGameCount) {
        if (!chatMap.containsKey(mid)) {
            return;
        }

        int index = chatMap.get(mid);
        if (worldMsgList.size() >= index + 1) {
            ChatMsg inviteChatMsg = worldMsgList.get(index);
            inviteChatMsg.setInviteGameCount(inviteGameCount);
            worldMsgList.set(index, inviteChatMsg);
        }
    }

    /**
     * 修改消息状态
     *
     * @param messageId 消息id
     * @param status    变更的状态
     */
    public void updateMsg(String messageId, int status) {
        // Works like updateInviteMsg but sets the status. Because the list holds the object
        // itself, anyone already holding this message sees the change.
        if (!chatMap.containsKey(messageId)) {
            return;
        }

        int index = chatMap.get(messageId);
        if (worldMsgList.size() >= index + 1) {
            ChatMsg originChatMsg = worldMsgList.get(index);
            originChatMsg.setStatus(status);
            worldMsgList.set(index, originChatMsg);
        }
    }

    public String getClanCreateMsgId() {
        return clanCreateMsgId;
    }

    public void setClanCreateMsgId(String clanCreateMsgId) {
        this.clanCreateMsgId = clanCreateMsgId;
    }

    /**
     * 清空聊天信息
     */
    public void clearChatList() {
        // Clears nothing directly. It drops the shared instance so the next getInstance creates a
        // new, empty manager with isInChannel false, and callers still holding the old reference
        // keep the old list.
        instance = null;
    }

    public boolean isInChannel() {
        return isInChannel;
    }

    public void setInChannel(boolean inChannel) {
        isInChannel = inChannel;
    }
}
