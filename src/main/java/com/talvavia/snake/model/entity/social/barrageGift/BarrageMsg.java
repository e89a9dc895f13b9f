/*
 * Describes one gift message shown as a barrage, with the sender and receiver held as Person
 * objects. Instances come from three routes. One is a message built locally whose sender is the
 * logged-in user. Another is a network packet whose nested user info is converted by parsePerson.
 * The third is a JSON object decoded by Gson through parse. The type field selects gift, ring or
 * broadcast display by the MSG_TYPE constants.
 */
package com.talvavia.snake.model.entity.social.barrageGift;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.model.entity.baseEntity.Person;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.net.tcp.packet.GamePackets;

public class BarrageMsg {
    // 礼盒展示类型 0 收到礼物 1 证书 2 广播
    public static final int MSG_TYPE_GIFT = 0;
    public static final int MSG_TYPE_RING = 1;
    public static final int MSG_TYPE_BROADCAST = 2;
    /**
     * 消息的ID
     */
    public long id;
    /**
     * 礼物的id
     */
    public int gift_id;

    /**
     * 礼物个数
     */
    public int count;
    /**
     * 寄语消息
     */
    public String wish_msg;
    /**
     * 发送者
     */
    public Person sender;
    /**
     * 接收者
     */
    public Person receiver;

    /**
     * 0 普通礼物 1 证书礼物 2 广播礼物
     */
    public int type;

    public int ring_id;
    /**
     * 证书结婚时间戳
     */
    public long wedding_start_time;


    public long expire_time;   //过期时间

    public int priority;       //优先级

    /**
     * No-argument constructor that Gson can use when parse decodes a JSON object; every field
     * starts at its Java default.
     */
    public BarrageMsg() {
    }

    /**
     * Builds a new Person on each call from the uid, nickname, avatar and head frame id that
     * LoginHelper reports for the logged-in user.
     */
    public static Person createMinePerson() {
        Person person = new Person();
        person.uid = LoginHelper.getUid();
        person.nickname = LoginHelper.getNickname();
        person.avatar = LoginHelper.getAvatar();
        person.box_id = LoginHelper.getUserHeadFrameId();
        return person;
    }

    /**
     * Copies uid, nickname, avatar and box id from a packet's user info into a new Person.
     */
    public static Person parsePerson(GamePackets.simpleUserInfo model) {
        Person person = new Person();
        person.uid = model.getUid();
        person.nickname = model.getNickname();
        person.avatar = model.getAvatar();
        person.box_id = model.getBoxId();
        return person;
    }

    /**
     * Builds an outgoing gift whose sender is always the current user from createMinePerson. The
     * id, type and later fields stay at 0, so type matches MSG_TYPE_GIFT.
     */
    public BarrageMsg(Person person, int giftId, int count, String wishMsg) {
        this.gift_id = giftId;
        this.count = count;
        this.wish_msg = wishMsg;
        this.sender = createMinePerson();
        this.receiver = person;
    }

    /**
     * 创建弹幕消息
     *
     * @param id      消息ID
     * @param giftId  礼物ID
     * @param wishMsg 寄语
     */
    public BarrageMsg(final long id, final int type, final Person me, final int giftId, final String wishMsg) {
        // The sender and receiver are the same Person object, and count is left at 0.
        this.id = id;
        this.type = type;
        this.gift_id = giftId;
        this.wish_msg = wishMsg;
        this.sender = me;
        this.receiver = me;
    }

    /**
     * Copies every field from the packet and converts sender and receiver through parsePerson.
     */
    public BarrageMsg(GamePackets.giftBarrageMessage model) {
        this.id = model.getId();
        this.gift_id = model.getGiftId();
        this.count = model.getCount();
        this.wish_msg = model.getWishMsg();
        this.sender = parsePerson(model.getSender());
        this.receiver = parsePerson(model.getReceiver());
        this.type = model.getType();
        this.ring_id = model.getRingId();
        this.wedding_start_time = model.getWeddingStartTime();
        this.expire_time = model.getExpireTime();
        this.priority = model.getPriority();
    }

    /**
     * No field carries a SerializedName, so Gson maps JSON keys straight onto field names such as
     * gift_id and wish_msg.
     */
    public static BarrageMsg parse(JsonObject jStr) {
        Gson gson = new Gson();
        return gson.fromJson(jStr, BarrageMsg.class);
    }

    @Override
    public String toString() {
        return "BarrageMsg{" +
                "id=" + id +
                ", gift_id=" + gift_id +
                ", count=" + count +
                ", wish_msg='" + wish_msg + '\'' +
                ", sender=" + sender +
                ", receiver=" + receiver +
                ", type=" + type +
                ", ring_id=" + ring_id +
                ", wedding_start_time=" + wedding_start_time +
                ", expire_time=" + expire_time +
                ", priority=" + priority +
                '}';
    }
}
