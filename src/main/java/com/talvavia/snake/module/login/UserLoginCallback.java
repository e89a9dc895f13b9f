/*
 * Base callback for login results: subclasses supply success and failure handling, while
 * onFailWithType by default reacts only to error code 405, posting a LoginLimitEvent on the
 * default EventBus.
 */
package com.talvavia.snake.module.login;

import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.eventbus.user.LoginLimitEvent;

import org.greenrobot.eventbus.EventBus;

public abstract class UserLoginCallback {

    /**
     * 登录成功
     */
    public abstract void onLoginSuccess(UserInfo userInfo);

    /**
     * 登录失败
     */
    public abstract void onFail(String errorMsg);

    public void onFailWithType(int loginType, int errorCode) {
        switch (errorCode) {
            case 405: // 被限制账号
                EventBus.getDefault().post(new LoginLimitEvent());
                break;
        }
    }
}
