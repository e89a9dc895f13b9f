package com.talvavia.snake.model.eventbus.profile;

/********************************
 *
 * 功能描述: 个人信息头像的eventbus
 ********************************/
public class AvatarEvent {
}
