/*
 * Handles a visitor login reply. After the reward check it stores the single-user flag, the login
 * limit and the last login type, then runs the shared parsing from LoginHandler.
 */
package com.talvavia.snake.module.login.handler;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.storage.PrefUtil;

public class VisitorLoginHandler extends LoginHandler {

    public VisitorLoginHandler(UserLoginCallback userLoginCallback) {
        super(userLoginCallback);
    }

    // 更新用户信息
    @Override
    public void onOk(JsonObject response) {
        JsonObject data = response.get("data").getAsJsonObject();
        checkReward(data);
        // A value of 1 stores true. Any other value, or a missing key, stores false, so every
        // visitor login overwrites the stored flag.
        if (data.has("single_user")) {
            int singleUser = response.get("data").getAsJsonObject().get("single_user").getAsInt();
            PrefUtil.getInstance().setBoolean("IS_SINGLE_USER", singleUser == 1);
        } else {
            PrefUtil.getInstance().setBoolean("IS_SINGLE_USER", false);
        }

        // A missing "login_limit" stores 0 rather than keeping the previous limit.
        if (data.has("login_limit")) {
            int loginLimit = data.get("login_limit").getAsInt();
            LoginHelper.setLoginLimit(loginLimit);
        } else {
            LoginHelper.setLoginLimit(0);
        }

        // A missing "last_login_type" likewise stores 0.
        if (data.has("last_login_type")) {
            int lastLoginType = data.get("last_login_type").getAsInt();
            LoginHelper.setLastLoginType(lastLoginType);
        }else{
            LoginHelper.setLastLoginType(0);
        }

        // These values are stored before parseData runs, so they are saved even when parseData
        // stops on a banned account.
        parseData(data);
    }
}
