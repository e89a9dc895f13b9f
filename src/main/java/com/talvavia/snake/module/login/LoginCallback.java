/*
 * Login result callback: success carries no data, failure carries a message.
 */
package com.talvavia.snake.module.login;

public interface LoginCallback {
    public void onLoginSuccess();

    public void onLoginFail(String msg);
}
