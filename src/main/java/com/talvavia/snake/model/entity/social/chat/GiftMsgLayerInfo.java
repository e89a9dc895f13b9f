/*
 * Carries the data for one gift message layer: content, charm, display timing, reward text and
 * honor title. It exposes uid, avatar, frame id and verified state through IAvatarSource, so
 * avatar views can read it like any other source.
 */
package com.talvavia.snake.model.entity.social.chat;

import com.talvavia.snake.model.entity.baseEntity.IAvatarSource;

public class GiftMsgLayerInfo implements IAvatarSource {
    public String giftMsgContent;
    public String uid;
    public String avatar;
    public int boxId;
    public int charm;
    public long showTime;
    public long schduleShowTimeEnd;
    public String reward_desc;
    public int gender;
    public String rankName;//荣誉称号文字
    public String rankUrl;//荣誉称号icon
    public String nickName;
    public int verified;

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getAvatarUrl() {
        return avatar;
    }

    @Override
    public int getFrameId() {
        return boxId;
    }

    @Override
    public int getVerified() {
        return verified;
    }
}
