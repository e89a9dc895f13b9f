package com.talvavia.snake.model.eventbus;

/**
 * 好友发出组队邀请
 */
public class FriendTeamInviteEvent {

}
