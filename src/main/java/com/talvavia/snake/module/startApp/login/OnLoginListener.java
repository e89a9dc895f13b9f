/*
 * Receives LoginController outcomes: success, login-button requests, or failure with a source code
 * (1 visitor, 2 silent).
 */
package com.talvavia.snake.module.startApp.login;

import com.talvavia.snake.module.login.LoginCallback;

public interface OnLoginListener {

    void onLoginSuccess();

    void showLoginButton(LoginCallback callback);

    void onLoginFail(int failType, int errorCode, int interval, int from);
}
