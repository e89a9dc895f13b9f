/*
 * Holds the outcome of sending a gift: the gift, recipient, count, affection and charm gains,
 * level change, photo-wall experience, success status and source. Callers fill it through the
 * nested Builder's chained setters and retrieve it with build.
 */
package com.talvavia.snake.model.eventbus.gift;

public class GiftSendCallEvent {  //礼物回调数据
    /**
     * status is compared against these values; since 0 is the int default, an event reads as a
     * success unless setStatus is called.
     */
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_FAIL = 1;
    //礼物id
    public int giftId;
    //收礼人
    public String uid;
    //发送数量
    public int num;
    //赠送好友后，好友多增加的好感度
    public int care;
    //赠送后，获得的经验值
    public long charm;
    //赠送后，等级变化
    public int charmExpLevel;
    //照片墙经验增加
    public int photoWallExp;

    /**
     * 赠送是否成功
     */
    public int status;

    /**
     * 礼物来源
     */
    public int giftFrom;

    /**
     * 新款气泡 id
     */
    public int bubble_id;


    /**
     * Holds one event instance, and build returns that same object every time, so setter calls
     * made after build change an event already handed out. No setter exists for bubble_id, so it
     * stays 0 when built this way.
     */
    public static class Builder {
        GiftSendCallEvent giftSendCallEvent = new GiftSendCallEvent();

        public GiftSendCallEvent build() {
            return giftSendCallEvent;
        }

        public Builder setCare(int care) {
            giftSendCallEvent.care = care;
            return this;
        }

        public Builder setCharm(long charm) {
            giftSendCallEvent.charm = charm;
            return this;
        }

        public Builder setCharmExpLevel(int charmExpLevel) {
            giftSendCallEvent.charmExpLevel = charmExpLevel;
            return this;
        }

        public Builder setStatus(int status) {
            giftSendCallEvent.status = status;
            return this;
        }

        public Builder setUid(String uid) {
            giftSendCallEvent.uid = uid;

            return this;
        }

        public Builder setGiftId(int giftId) {
            giftSendCallEvent.giftId = giftId;
            return this;
        }

        public Builder setGiftNum(int num) {
            giftSendCallEvent.num = num;

            return this;
        }

        public Builder setPhotoWallExp(int photoWallExp) {
            giftSendCallEvent.photoWallExp = photoWallExp;
            return this;
        }

        public Builder setGiftFrom(int giftFrom) {
            giftSendCallEvent.giftFrom = giftFrom;
            return this;
        }
    }
}
