/*
 * Per-player record. initFromProto copies uid, coin count, happy coin, length and skin id from a
 * GamePackets.robCoinUser; it does not set gender, name, avatarResId or isAI, so those keep
 * whatever values they hold.
 */
package com.talvavia.snake.online.eventbus.entity;

import com.talvavia.snake.net.tcp.packet.GamePackets;

public class RobcoinUser {
    public String uid;
    public int coinCount;
    public long happyCoin;
    public int length;
    public int skinId;
    public int gender;
    public String name;
    public int avatarResId;
    public boolean isAI;

    public void initFromProto(GamePackets.robCoinUser robCoinUser) {
        uid = robCoinUser.getUid();
        coinCount = robCoinUser.getCoinCount();
        happyCoin = robCoinUser.getHappyCoin();
        length = robCoinUser.getLen();
        skinId = robCoinUser.getSkinId();
    }


}
