package com.talvavia.snake.model.eventbus.user;

/********************************
 *
 * 功能描述：登陆时未成年时间限制
 ********************************/
public class LoginInfantLimitEvent {
}
