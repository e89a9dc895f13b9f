/*
 * Builds outgoing ChatMsg objects for one chat type fixed at construction, and sends them over the
 * TCP message API, but only for team chat. Callers first call structMessage, which fills in
 * content, sender, server-corrected time, bubble ext and a type-specific message id. They then
 * pass the result to sendMessage. The receiver field supplies the recipient for private and
 * wedding messages and can be changed between builds.
 */
package com.talvavia.snake.module.chat.send;

import android.text.TextUtils;

import com.talvavia.snake.model.db.model.ChatMsg;
import com.talvavia.snake.model.manager.article.backpack.MyChatBubbleManager;
import com.talvavia.snake.model.manager.social.chat.ChatManager;
import com.talvavia.snake.model.manager.social.chat.ClanMsgManager;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.ServerTimeHelper;
import com.talvavia.snake.net.tcp.api.chat.MsgApi;

public class MessageSender {

    private int chatType;
    /**
     * Defaults to an empty string. A sender created without a receiver therefore gives private and
     * wedding messages an empty recipient instead of null.
     */
    private String receiver = "";
    /**
     * -1 marks this value and starNum as not supplied. Only the three-argument constructor sets
     * them.
     */
    private int ultimate = -1;
    private int starNum = -1;

    public MessageSender(int chatType) {
        this.chatType = chatType;
    }

    public MessageSender(int chatType, String receiver) {
        this.chatType = chatType;
        this.receiver = receiver;
    }

    public MessageSender(int chatType, int starNum, int ultimate) {
        this.chatType = chatType;
        this.starNum = starNum;
        this.ultimate = ultimate;
    }

    /**
     * Returns true for every type; the argument is not read.
     */
    public static boolean isMsgTypeNeedVerify(int type){
        return true;
    }

    /**
     * Only a team-chat sender transmits anything; for every other type the call returns with no
     * effect. Ultimate status is sent as 1 or 0, and both it and the star count are read from
     * LoginHelper rather than from this sender's fields.
     */
    public void sendMessage(ChatMsg chatMsg) {

        // ext
        String ext = "";
        // A null or empty ext becomes an empty string, so the API never receives null for it.
        if (!TextUtils.isEmpty(chatMsg.getExt())) {
            ext = chatMsg.getExt();
        }

        switch (chatType){
            case ChatContact.CHAT_TYPE_GROUP:
                MsgApi.rq_chat_group_message(
                        chatMsg.isShortSubType(),chatMsg.getContent(),chatMsg.getMid(),
                        chatMsg.getMediaType(), LoginHelper.getUserIsUltimate() ? 1 : 0,
                        LoginHelper.getUserStar(),
                        ext
                );
                break;
            default:
                break;
        }
    }

    /**
     * Convenience overload that passes an empty ext string.
     */
    public ChatMsg structMessage(String content, int workMediaType) {
        return structMessage(content, workMediaType, "");
    }

    /**
     * 封装聊天消息
     */
    public ChatMsg structMessage(String content, int workMediaType, String exts) {

        // 封装ChatMsg
        ChatMsg chat = new ChatMsg();
        // The time is read once and reused for both the timestamp and the message id, so the two
        // always match.
        long time = ServerTimeHelper.getCorrectTime();
        chat.setContent(content);
        chat.setMediaType(workMediaType);
        chat.setSend_uid(LoginHelper.getUid());
        chat.setTime(time);
        chat.setStatus(1);
        chat.setChatType(chatType);
        chat.setExt(exts);

        // 气泡记录
        String ext = chat.getExt();
        // MyChatBubbleManager rewraps the ext with the bubble id, so the message ends up carrying
        // the wrapped value, not the raw exts argument.
        chat.setExt(MyChatBubbleManager.getInstance().wrapExtWithBubbleId(ext));

        // Message ids differ by type. Private ids come from ChatManager using the sender, receiver
        // and time. Team ids are "team_" plus the time, so time 5000 gives team_5000. Clan ids
        // come from ClanMsgManager. Types without a case, such as broadcast, get neither an id nor
        // a receiver here.
        switch (chatType) {
            case ChatContact.CHAT_TYPE_PRIVATE:
                chat.setRecv_uid(receiver);
                chat.setMid(ChatManager.getInstance().generateMessageId(LoginHelper.getUid(), receiver, time));
                break;
            case ChatContact.CHAT_TYPE_CHANNEL:
                chat.setRecv_uid("");
                // Embedding the hash of the sender's uid keeps ids from two users in the same
                // millisecond distinct, unless their hashes collide.
                chat.setMid("channel_" + LoginHelper.getUid().hashCode() + "_" + time);
                break;
            case ChatContact.CHAT_TYPE_GROUP:
                chat.setRecv_uid("");
                chat.setMid("team_" + time);
                chat.setNickName(LoginHelper.getNickname());
                break;
            case ChatContact.CHAT_TYPE_WEDDING:
                chat.setRecv_uid(receiver);
                chat.setMid("wedding_" + time);
                break;
            case ChatContact.CHAT_TYPE_CLAN:
                chat.setMid(ClanMsgManager.getInstance().generateMessageId(LoginHelper.getUid(), time));
                break;
            default:
                break;
        }

        return chat;

    }

    public int getChatType() {
        return chatType;
    }

    public String getReceiver() {
        return receiver;
    }

    /**
     * Changes the target for later structMessage calls on this same sender; messages already built
     * keep their old receiver.
     */
    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }


}
