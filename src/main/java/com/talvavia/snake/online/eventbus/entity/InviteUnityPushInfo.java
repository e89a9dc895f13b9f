package com.talvavia.snake.online.eventbus.entity;

/**
 * 收到的统一匹配邀请push
 */

public class InviteUnityPushInfo extends InvitePushInfo {

}
