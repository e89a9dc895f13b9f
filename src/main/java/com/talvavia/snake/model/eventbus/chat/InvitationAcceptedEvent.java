/*
 * Reports an accepted team invitation, with an optional game mode. The no-argument constructor
 * leaves gameMode at 0.
 */
package com.talvavia.snake.model.eventbus.chat;

/**
 * <b>功能描述：</b>对方接受的了组队邀请
 */
public class InvitationAcceptedEvent {
    public int gameMode;

    public InvitationAcceptedEvent() {
    }

    public InvitationAcceptedEvent(int gameMode) {
        this.gameMode = gameMode;
    }
}
