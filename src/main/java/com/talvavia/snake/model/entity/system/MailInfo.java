/*
 * A mail item read through Gson serialized names, plus local read and rewarded flags. hasAnnex,
 * hasUnGotAnnex and indicatorUnread build on one another, so a mail shows the unread mark when it
 * is unread or still has attachments to collect. simplifyEqual treats two mails as the same when
 * their id and type match.
 */
package com.talvavia.snake.model.entity.system;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MailInfo {

    @SerializedName("content")
    public String content;

    @SerializedName("mail_id")
    public long id;

    @SerializedName("attachment")
    public ArrayList<RewardInfo> annexs;

    @SerializedName("add_time")
    public long timestamp;

    @SerializedName("title")
    public String title;

    @SerializedName("mail_type")
    public int type;

    @SerializedName("is_invite")
    public int isInvite;//1 游戏邀请 2邀请入会

    @SerializedName("squad_id")
    public String squadId;

    @SerializedName("invite_id")
    public String inviteId;

    /**
     * These have no SerializedName, so Gson matches them by field name.
     */
    public boolean read;//是否 已经读取
    public boolean rewarded;//是否已获取了附件
    public int mark;

    public static final int TYPE_SYSTEM = 1;//系统邮件
    public static final int TYPE_USER = TYPE_SYSTEM + 1;//用户邮件

    public static final int TYPE_RACE_INVITE = 3; //邀请入会
    public static final int TYPE_RACE_SHORT_MSG = 4;//短消息

    public static final int MARK_LOCAL = 1;
    public static final int MARK_REMOTE = 2;

    public boolean hasAnnex() {
        return annexs != null && !annexs.isEmpty();
    }

    /**
     * @return 有可领取的奖励信息
     */
    public boolean hasUnGotAnnex() {
        return hasAnnex() && !rewarded;
    }

    /**
     * 是否显示 未读红点
     */
    public boolean indicatorUnread() {
        // Example: a mail that is already read but has one attachment with rewarded false still
        // returns true.
        return !read || hasUnGotAnnex();
    }

    public boolean isInvite(){
        // Only value 1 counts; value 2 returns false here.
        return isInvite == 1;
    }

    /**
     * Returns false for null; title, content and time are ignored.
     */
    public boolean simplifyEqual(@Nullable MailInfo other) {
        if (other == null) {
            return false;
        }
        return id == other.id && type == other.type;
    }

    @Override
    public String toString() {
        return "MailInfo{" +
                "id=" + id +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", time=" + timestamp +
                ", annexs=" + annexs +
                ", read=" + read +
                ", rewarded=" + rewarded +
                ", mark=" + mark +
                '}';
    }
}
