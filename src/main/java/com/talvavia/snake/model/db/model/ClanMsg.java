/*
 * Models a clan chat message stored in its own table, reusing ChatMsg's constants and helpers. The
 * class redeclares most stored fields, which hides ChatMsg's copies, and overrides their getters
 * and setters so both read and write the subclass fields. Inherited logic that calls these
 * accessors, such as getMsgBubbleIdWithDefault and getUid, therefore sees ClanMsg's values. Fields
 * not redeclared here, such as recv_uid and subType, still use ChatMsg's fields and accessors.
 */
package com.talvavia.snake.model.db.model;

import com.google.gson.annotations.Expose;

public class ClanMsg extends ChatMsg {
    /**
     * Hides ChatMsg.mid. Any field redeclared here needs both its getter and setter overridden, or
     * inherited code would touch the hidden parent field instead.
     */
    @DBField
    @Expose(serialize = true, deserialize = true)
    @DBPrimaryKey
    private String mid;

    @DBField
    @Expose(serialize = true, deserialize = true)
    private String send_uid;

    @DBField
    @Expose(serialize = true, deserialize = true)
    private String content;

    @DBField
    @Expose(serialize = true, deserialize = true)
    private int status;

    @DBField
    @Expose(serialize = true, deserialize = true)
    private long time;

    @DBField
    @Expose(serialize = true, deserialize = true)
    private int mediaType;

    @Expose(serialize = true, deserialize = true)
    @DBField
    private int chatType;

    @Expose(serialize = true, deserialize = true)
    @DBField
    private String ext;

    @Expose(serialize = true, deserialize = true)
    @DBField
    private int bubbleId;

    /**
     * No initializer, so a new instance holds 0 here rather than ChatMsg's 1; getInviteGameCount
     * corrects this.
     */
    @Expose(serialize = true, deserialize = true)
    @DBField
    private int inviteGameCount;

    @Expose(serialize = true, deserialize = true)
    @DBField
    private int chatId;

    /**
     * Not stored; holds only the in-memory send status for this class's own accessors.
     */
    private String msgSendStatus;

    @Override
    public int getInviteGameCount() {
        // A stored or freshly built value of 0 is rewritten to 1 on first read, so a caller sees
        // 1, the same as ChatMsg's default.
        if(this.inviteGameCount == 0){
            this.inviteGameCount = 1;
        }

        return this.inviteGameCount;
    }

    @Override
    public void setExt(String ext) {
        // Must be overridden so that ext goes into this class's field. The inherited
        // getMsgBubbleIdWithDefault then reads it through the overridden getExt, and setBubbleId
        // writes ClanMsg's bubbleId.
        this.ext = ext;
        setBubbleId(getMsgBubbleIdWithDefault());
    }

    @Override
    public int getBubbleId() {
        return bubbleId;
    }

    @Override
    public int getChatId() {
        return chatId;
    }

    @Override
    public int getChatType() {
        return chatType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getExt() {
        return ext;
    }

    @Override
    public int getMediaType() {
        return mediaType;
    }

    @Override
    public String getMid() {
        return mid;
    }

    @Override
    public String getMsgSendStatus() {
        return msgSendStatus;
    }

    @Override
    public String getSend_uid() {
        return send_uid;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public void setBubbleId(int bubbleId) {
        this.bubbleId = bubbleId;
    }

    @Override
    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    @Override
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public void setInviteGameCount(int inviteGameCount) {
        this.inviteGameCount = inviteGameCount;
    }

    @Override
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    @Override
    public void setMid(String mid) {
        this.mid = mid;
    }

    @Override
    public void setMsgSendStatus(String msgSendStatus) {
        this.msgSendStatus = msgSendStatus;
    }

    @Override
    public void setSend_uid(String send_uid) {
        this.send_uid = send_uid;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void setTime(long time) {
        this.time = time;
    }
}
