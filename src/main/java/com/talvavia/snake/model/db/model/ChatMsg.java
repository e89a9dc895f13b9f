/*
 * Models one chat message both as a database row and as a Gson object: fields marked @DBField are
 * the stored columns and @Expose marks them for JSON, while unannotated fields such as avatar,
 * nickname and rank only carry display data. The integer constants are the values used for
 * mediaType, status, subType and friend_status, and the small predicates test against them.
 * Setting ext also recomputes bubbleId from the "bubble_id" key in that JSON text, falling back to
 * 140001. Avatar, frame id, verification and sender uid are exposed through IAvatarSource.
 */
package com.talvavia.snake.model.db.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.talvavia.snake.lib.db.baseModel.SmartModel;
import com.talvavia.snake.model.entity.baseEntity.IAvatarSource;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Through IAvatarSource, the message's sender provides the avatar data: getUid returns send_uid
 * and getFrameId returns box_id.
 */
public class ChatMsg extends SmartModel implements IAvatarSource{

    public static final int FRIEND_STATUS_FANS = 2;                          //粉丝状态 收起
    public static final int FRIEND_STATUS_FOCUS = 1;                         //关注状态

    public static final int MEDIA_TYPE_AUDIO = 2 ;                           //语音
    public static final int MEDIA_TYPE_AUTO_LINK_TEXT = 20;                  //文字（带链接）
    public static final int MEDIA_TYPE_CHAMPION_REMIND = 18;                 //冠名提醒
    public static final int MEDIA_TYPE_CLAN_INVITE_CLAN = 6;                 //邀请公会聊天消息
    public static final int MEDIA_TYPE_CLAN_INVITE_RANK = 7;                 //排位邀请战消息
    public static final int MEDIA_TYPE_CLAN_SCORE_SHARE = 10;                //团队周赛分享消息
    public static final int MEDIA_TYPE_DAN_MU = 16;                          //弹幕
    public static final int MEDIA_TYPE_DYNAMIC_EMOJI = 17;                   //动图表情
    public static final int MEDIA_TYPE_EMOJI = 4;                            //表情
    public static final int MEDIA_TYPE_GIFT = 12;                            //显示贴图类型礼物
    public static final int MEDIA_TYPE_INVITATIONS = 14;                     //邀请分享
    public static final int MEDIA_TYPE_INVITE = 3;                           //邀请聊天消息
    public static final int MEDIA_TYPE_INVITE_CANCEL = 5;                    //取消邀请聊天消息
    public static final int MEDIA_TYPE_INVITE_COUNT_UPDATE = 11;             //邀请聊天计分修改消息
    public static final int MEDIA_TYPE_RED_PACKET = 15;                      //红包
    public static final int MEDIA_TYPE_SYSTEM = 8;                           //系统消息
    public static final int MEDIA_TYPE_SYSTEM_EVENT = 13;                    //播报类型
    public static final int MEDIA_TYPE_TEAM_SCORE_SHARE = 9;                 //团队赛分享消息
    public static final int MEDIA_TYPE_TEXT = 1;                             //文本
    public static final int MEDIA_TYPE_THIRD_COMMON_DO_NOT_EAT_SHARE = 5;    //第三方分享
    public static final int MEDIA_TYPE_VOICE_ROOM = 25;              //语音房
    public static final int MEDIA_TYPE_WORLD_RANK_INVITE = 24;       //世界排位邀请
    /**
     * Values in this group and the two that follow are sub-type codes for
     * MEDIA_TYPE_THIRD_COMMON_TEXT (29), not media types themselves.
     */
    public static final int MEDIA_TYPE_THIRD_COMMON_TEXT_SUB_TYPE_GIFT = 1;
    public static final int MEDIA_TYPE_THIRD_COMMON_TEXT_SUB_TYPE_SHOW = 2;
    public static final int MEDIA_TYPE_THIRD_COMMON_TEXT_SUB_TYPE_FARM = 7;
    public static final int MEDIA_TYPE_THIRD_COMMON_UNITY_FLOATING_SEND = 3; // Unity聊天消息
    public static final int MEDIA_TYPE_THIRD_COMMON_UNITY_FLOATING_REQUIRE = 4; // 召唤玩家到UnityOverlay聊天界面
    public static final int MEDIA_TYPE_THIRD_COMMON_TEXT = 29; // 第三方通用文本消息

    public static final int MEDIA_TYPE_EMOJI_FACE = 28;// 表情聊天消息

    public static final int MEDIA_TYPE_PICTURE_SHARE = 27;// 图片分享消息

    public static final int MEDIA_TYPE_ROOM_BARRAGE = 26;// 房间弹幕消息

    /**
     * subType values tested by isHelloShortSubType and isShortSubType.
     */
    public static final int SUB_TYPE_HELLO_TYPE = 2;//小助手短消息类型
    public static final int SUB_TYPE_SYSTEM = 1; //系统消息短消息类型

    public static final int STATUS_ANIM_VIEWED = 4;                       //消息状态：弹幕已播放
    public static final int STATUS_EXPIRE = 3;                            //消息状态：链接过期
    public static final int STATUS_FAIL = 2;                              //消息状态：发送失败
    public static final int STATUS_OK = 0;                                //消息状态：正常
    public static final int STATUS_SENDING = 1;                           //消息状态：发送中

    public static final int MEDIA_TYPE_QA_TEXT = 21;                    //答题玩法:答案消息
    public static final int MEDIA_TYPE_QA_Q_TEXT = 23;                 //答题玩法：答题消息

    public static final int MEDIA_TYPE_TEAM_KILL_SCORE_SHARE = 22;     //组队分享类消息

    private String avatar;//头像图片地址
    private int box_id;//头像框id
    private long charm;//魅力值
    @DBField
    @Expose(serialize = true, deserialize = true)
    private int chatType;//聊天类型
    @DBField
    @Expose(serialize = true, deserialize = true)
    private String content;//自己的聊天内容
    @DBField
    @Expose(serialize = true, deserialize = true)
    private String ext;

    private String rankImageUrl;//段位rank标识logo
    private String rankName;//段位rank标识名字
    @DBField
    @Expose(serialize = true, deserialize = true)
    private int friend_status;//好友状态
    private int gender;//性别
    private String msgSendStatus;//消息的发送状态
    private String nickName;//昵称
    private int show;//是否显示装饰
    @DBField
    @Expose(serialize = true, deserialize = true)
    private int status;//消息状态
    @DBField
    @Expose(serialize = true, deserialize = true)
    private int chatId;
    @DBField
    @Expose(serialize = true, deserialize = true)
    private int mediaType;//消息type
    @DBField
    @Expose(serialize = true, deserialize = true)
    @DBPrimaryKey
    private String mid;//聊天传递的id
    @DBField
    @Expose(serialize = true, deserialize = true)
    private String recv_uid;//接收者id
    @DBField
    @Expose(serialize = true, deserialize = true)
    private String send_uid;//发送者id
    @DBField
    @Expose(serialize = true, deserialize = true)
    public int subType;//短消息的type分类
    @DBField
    @Expose(serialize = true, deserialize = true)
    private long time;//消息发送时间
    @DBField
    @Expose(serialize = true, deserialize = true)
    public int bubbleId;//气泡消息id
    private int verified;//认证

    @Expose(serialize = true, deserialize = true)
    @DBField
    private int inviteGameCount = 1;  //第几局游戏

    /**
     * 解析ext中的bubble_id 拿到消息气泡，没有时返回默认气泡
     *
     * @return bubbleId
     */
    public int getMsgBubbleIdWithDefault() {
        // Null or empty ext gives the default 140001.
        if (TextUtils.isEmpty(getExt())) {
            return 140001;
        }
        // Example: {"bubble_id":140005} gives 140005; {"other":1} gives 140001; text that is not
        // JSON, or a bubble_id that is not a number, throws JSONException, which is caught, and
        // the method returns 140001.
        try {
            JSONObject extObj = new JSONObject(getExt());
            if (extObj.has("bubble_id")) {
                return extObj.getInt("bubble_id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 140001;
    }

    public void setExt(String ext) {
        // ext must be assigned before the bubble is recomputed, because getMsgBubbleIdWithDefault
        // reads it back through getExt. An ext without bubble_id resets bubbleId to 140001, even
        // if it was set before.
        this.ext = ext;
        setBubbleId(getMsgBubbleIdWithDefault());
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getAvatarUrl() {
        // Goes through getAvatar, so a subclass override of getAvatar also changes this result.
        return getAvatar();
    }

    public int getBubbleId() {
        return bubbleId;
    }

    public long getCharm() {
        return charm;
    }

    public int getChatId() {
        return chatId;
    }

    public int getChatType() {
        return chatType;
    }

    public String getContent() {
        return content;
    }

    public String getExt() {
        return ext;
    }

    @Override
    public int getFrameId() {
        return box_id;
    }

    public int getFriendStatus() {
        return friend_status;
    }

    public int getGender() {
        return gender;
    }

    public int getInviteGameCount() {
        return inviteGameCount;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getMid() {
        return mid;
    }

    public String getMsgSendStatus() {
        return msgSendStatus;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRankImageUrl() {
        return rankImageUrl;
    }

    public String getRankName() {
        return rankName;
    }

    public String getRecv_uid() {
        return recv_uid;
    }

    public String getSend_uid() {
        return send_uid;
    }

    public int getShow() {
        return show;
    }

    public int getStatus() {
        return status;
    }



    public int getSubType() {
        return subType;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String getUid() {
        // Uses the overridable getter, so in ClanMsg this returns ClanMsg's own send_uid field.
        return getSend_uid();
    }

    @Override
    public int getVerified() {
        return verified;
    }

    // 该消息是否需要举报
    public boolean isRoomReportableMsg() {
        // Only plain text (1) and room barrage (26) messages count as reportable.
        return mediaType == MEDIA_TYPE_TEXT || mediaType == MEDIA_TYPE_ROOM_BARRAGE;
    }

    public boolean isFriendStatusFansFold() {
        // True when friend_status is 2 (fans), the state shown collapsed.
        return friend_status == FRIEND_STATUS_FANS;
    }

    public boolean isHelloShortSubType() {
        return getSubType() == SUB_TYPE_HELLO_TYPE;
    }

    public boolean isShortSubType() {
        return getSubType() == SUB_TYPE_SYSTEM;
    }


    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBoxId(int box_id) {
        this.box_id = box_id;
    }

    public void setBubbleId(int bubbleId) {
        this.bubbleId = bubbleId;
    }

    public void setCharm(long charm) {
        this.charm = charm;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFriendStatus(int friend_status) {
        this.friend_status = friend_status;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setInviteGameCount(int inviteGameCount) {
        this.inviteGameCount = inviteGameCount;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMsgSendStatus(String msgSendStatus) {
        this.msgSendStatus = msgSendStatus;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRankImageUrl(String rankImageUrl) {
        this.rankImageUrl = rankImageUrl;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public void setRecv_uid(String recv_uid) {
        this.recv_uid = recv_uid;
    }

    public void setSend_uid(String send_uid) {
        this.send_uid = send_uid;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
