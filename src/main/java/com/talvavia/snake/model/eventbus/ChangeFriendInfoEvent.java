/*
 * Carries one uid, fixed at construction and readable only through the getter.
 */
package com.talvavia.snake.model.eventbus;

public class ChangeFriendInfoEvent {

    private String uid;

    public ChangeFriendInfoEvent(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

}
