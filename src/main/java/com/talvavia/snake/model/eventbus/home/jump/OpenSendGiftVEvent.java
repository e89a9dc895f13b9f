/*
 * Carries the target user's uid and name, a from code, a tab id and a gift id; the three-argument
 * constructor delegates with gift id 0.
 */
package com.talvavia.snake.model.eventbus.home.jump;

public class OpenSendGiftVEvent {
    public String name;
    public String uid;
    public int from;
    /**
     * Defaults to -1 and neither constructor sets it, so it changes only by direct assignment
     * after construction.
     */
    public int tabId = -1;
    // 发送的礼物id
    public int targetGiftId;

    public OpenSendGiftVEvent(String uid, String name, int from) {
        this(uid, name, from, 0);
    }

    /**
     * The parameters run uid then name, both Strings, so swapping them at a call site still
     * compiles and stores each in the other field.
     */
    public OpenSendGiftVEvent(String uid, String name, int from, int giftId) {
        this.name = name;
        this.uid = uid;
        this.from = from;
        this.targetGiftId = giftId;
    }
}
