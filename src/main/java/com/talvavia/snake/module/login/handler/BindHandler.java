/*
 * Handles the server reply to an account bind: it records whether the bind was made from a visitor
 * account, then runs the same reward check and user parsing as LoginHandler.
 */
package com.talvavia.snake.module.login.handler;

import com.google.gson.JsonObject;
import com.talvavia.snake.model.manager.login.LoginRewardManager;
import com.talvavia.snake.module.login.UserLoginCallback;

public class BindHandler extends LoginHandler {

    public BindHandler(UserLoginCallback userLoginCallback) {
        super(userLoginCallback);
    }

    // 更新用户信息
    @Override
    public void onOk(JsonObject response) {
        JsonObject data = response.get("data").getAsJsonObject();
        // An "inherit" value of 1 marks a bind from a visitor. Any other value, or a missing key,
        // sets the flag to false, so a flag left over from an earlier bind is never kept.
        if (data.has("inherit")) {
            int inheritFrom = data.get("inherit").getAsInt();
            LoginRewardManager.getInstance().isBindFromVisitor = inheritFrom == 1;
        } else {
            LoginRewardManager.getInstance().isBindFromVisitor = false;
        }
        // checkReward runs before parseData because it clears the stored rewards first. parseData
        // may then stop early on a banned account.
        checkReward(data);
        parseData(data);
    }
}
