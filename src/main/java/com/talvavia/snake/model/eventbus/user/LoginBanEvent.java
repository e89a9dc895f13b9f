/*
 * Signals a login ban, carrying a message string supplied at construction.
 */
package com.talvavia.snake.model.eventbus.user;

/********************************
 *
 * 功能描述: 登录封禁
 ********************************/
public class LoginBanEvent {
    public String msg;

    public LoginBanEvent(String msg) {
        this.msg = msg;
    }
}
