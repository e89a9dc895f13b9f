/*
 * Holds the user's game-setting switches as ints read from JSON. Most of them use 1 and 2 as their
 * two states. Each isXxx method turns one field into a boolean, and each changeXxx method flips
 * that field between 1 and 2, so a caller can toggle a setting and then read it back or send the
 * object on. Fields keep their initial values when the JSON omits the key.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;

/**
 * 游戏设置项 信息
 */

public class GameSettingInfo {


    /**
     * 属性名为服务器返回值，必须字段相同
     */

    @SerializedName("friend_notify")
    public int friend_notify = 1;//好友信息，1：打开，2：关闭

    @SerializedName("follower_notify")
    public int follower_notify = 1;//粉丝信息，1：打开，2：关闭

    /**
     * Starts at 2, so isFansInformationFold is false until the setting is toggled or the server
     * sends 1.
     */
    @SerializedName("follower_msg_fold")
    public int follower_msg_fold = 2;//粉丝信息，1：折叠，2：显示

    /**
     * Starts at 2, so isClanInformationNotifyOpen begins false.
     */
    @SerializedName("clan_notify")
    public int clan_notify = 2;//帮会信息，1：打开，2：关闭

    @SerializedName("ignore_chest")
    public int ignore_chest = 1;// 忽略宝箱，1：打开，2：关闭

    @SerializedName("nearby_invite")
    public int nearby_invite = 1;//默认显示     附近是否可以邀请

    @SerializedName("nearby_join")
    public int nearby_join = 1; //附近是否可以加入

    /**
     * Starts at 2, so isLikeAutoFollowOpen begins false.
     */
    @SerializedName("like_auto_follow")
    public int like_auto_follow = 2;//羡慕时默认关注 1:开   2:关

    @SerializedName("recent_join")
    public int recent_join = 1; //是否允许最近联机玩家邀请 1：允许；2：拒绝

    /**
     * This is the only switch here that starts at 0. Its only helper is changeHideMode, which
     * treats it as a 1/2 toggle.
     */
    @SerializedName("hide_mode")
    public int hide_mode;//是否有蛇蛋   0：可显示   非0：不可显示

    /**
     * Starts at 1, so isHideVoiceRoom begins true.
     */
    @SerializedName("hide_voice_room")
    public int hide_voice_room = 1; //是否显示语音房头像  1：隐藏； 2：显示

    /**
     * Starts at 2, so isOnlyFriendCanInvite begins false.
     */
    @SerializedName("voice_room_invite")
    public int voice_room_invite = 2;//这个字段控制 应该同步到游戏服务器 1：只允许好友邀请  2：允许任何人邀请

    @SerializedName("hide_mentorship")
    public int hide_mentorship = 2;//1：隐藏；2：显示

    @SerializedName("super_ad_card")
    public int super_ad_card = 1;//广告免疫状态标识 1：关闭；2：开启

    @SerializedName("charge_exp_flag")
    public int charge_exp_flag = 1;//高贵标识 1：显示等级；2：显示高贵

    /**
     * True when the field is 1, which is its initial value.
     */
    public boolean isSuperAdOpen() {
        return super_ad_card == 1;
    }

    public boolean isHideVoiceRoom() {
        return hide_voice_room == 1;
    }

    public boolean isOnlyFriendCanInvite() {
        return voice_room_invite == 1;
    }

    public boolean isHideMentorship() {
        return hide_mentorship == 1;
    }

    /**
     * Unlike most checks here, this one is true for 2, so the initial 1 reads as false.
     */
    public boolean isHideVipLevelIcon() {
        return charge_exp_flag == 2;
    }

    public boolean isFriendInformationNotifyOpen() {
        return friend_notify == 1;
    }

    public boolean isFansInformationNotifyOpen() {
        return follower_notify == 1;
    }

    public boolean isFansInformationFold() {
        return follower_msg_fold == 1;
    }

    public boolean isClanInformationNotifyOpen() {
        return clan_notify == 1;
    }

    public boolean isBoxIgnoreOpen() {
        return ignore_chest == 1;
    }

    public boolean isNearbyInviteOpen() {
        return nearby_invite == 1;
    }

    public boolean isNearbyJoinOpen() {
        return nearby_join == 1;
    }

    public boolean isLikeAutoFollowOpen() {
        return like_auto_follow == 1;
    }

    public boolean isRecentJoinOpen() {
        return recent_join == 1;
    }

    /**
     * Like every changeXxx method below, this maps only 1 to 2. Any other value, including 0 or an
     * unknown code, becomes 1. For example, 2 becomes 1, and 7 also becomes 1.
     */
    public void changeChargeExpFlag() {
        this.charge_exp_flag = (this.charge_exp_flag == 1) ? 2 : 1;
    }

    public void changeSuperAd() {
        this.super_ad_card = (this.super_ad_card == 1) ? 2 : 1;
    }

    public void changeVoiceRoomInvite() {
        this.voice_room_invite = (this.voice_room_invite == 1) ? 2 : 1;
    }

    public void changeHideMentorship() {
        this.hide_mentorship = (this.hide_mentorship == 1) ? 2 : 1;
    }

    public void changeFriendInformationNotify() {
        this.friend_notify = (this.friend_notify == 1) ? 2 : 1;
    }

    public void changeFansInformationNotify() {
        this.follower_notify = (this.follower_notify == 1) ? 2 : 1;
    }

    public void changeFansInformationFold() {
        this.follower_msg_fold = (this.follower_msg_fold == 1) ? 2 : 1;
    }

    public void changeClanInformationNotify() {
        this.clan_notify = (this.clan_notify == 1) ? 2 : 1;
    }

    public void changeBoxIgnore() {
        this.ignore_chest = (this.ignore_chest == 1) ? 2 : 1;
    }

    public void changeNearbyInvite() {
        this.nearby_invite = (this.nearby_invite == 1) ? 2 : 1;
    }

    public void changeNearbyJoin() {
        this.nearby_join = (this.nearby_join == 1) ? 2 : 1;
    }

    public void changeLikeAutoFollow() {
        this.like_auto_follow = (this.like_auto_follow == 1) ? 2 : 1;

    }

    public void changeHideVoiceRoom() {
        this.hide_voice_room = (this.hide_voice_room == 1) ? 2 : 1;
    }

    public void changeRecentJoin() {
        this.recent_join = (this.recent_join == 1) ? 2 : 1;
    }

    /**
     * Starting from the default 0, the first call gives 1, then 2, then 1 again.
     */
    public void changeHideMode() {
        this.hide_mode = (this.hide_mode == 1) ? 2 : 1;
    }

    @Override
    public String toString() {
        // Prints eleven of the fields; hide_mode, voice_room_invite, super_ad_card and
        // charge_exp_flag are not included.
        return "GameSettingInfo{" +
                "friend_notify=" + friend_notify +
                ", follower_notify=" + follower_notify +
                ", follower_msg_fold=" + follower_msg_fold +
                ", clan_notify=" + clan_notify +
                ", ignore_chest=" + ignore_chest +
                ", nearby_invite=" + nearby_invite +
                ", nearby_join=" + nearby_join +
                ", like_auto_follow=" + like_auto_follow +
                ", recent_join=" + recent_join +
                ", hide_voice_room" + hide_voice_room +
                ", hide_mentorship" + hide_mentorship +
                '}';
    }
}
