/*
 * Reads the titles a user wears from the reply to a title update, as UserWearTitle items, and
 * returns them with the raw reply string; on failure only the message goes back.
 */
package com.talvavia.snake.net.http.handler.social;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新用户称号
 */

public class UpdateUserTitleHandler extends BaseHandler {

    private Callback<ArrayList<UserScoreInfo.UserWearTitle>> callback;



    public UpdateUserTitleHandler(Callback<ArrayList<UserScoreInfo.UserWearTitle>> callback) {
        this.callback = callback;
    }

    @Override
    public void onFail(String msg, JsonObject data) {
        if(callback != null) {
            callback.onFail(msg);
        }
    }

    @Override
    public void onOk(JsonObject data) throws Exception {
        JsonObject dataObj = data.getAsJsonObject("data");

        Gson gson = new Gson();
        // Kept empty when user_wear_title is missing, so the callback sees an empty list rather
        // than null.
        ArrayList<UserScoreInfo.UserWearTitle> titleList = new ArrayList<>();
        if(dataObj.has("user_wear_title")){
            titleList = gson.fromJson(dataObj.getAsJsonArray("user_wear_title"), new TypeToken<List<UserScoreInfo.UserWearTitle>>() {
            }.getType());
        }

        // Checked here, after parsing, so the reply is parsed even without a listener.
        if(callback != null) {
            callback.onSuccess(titleList, data.toString());
        }
    }
}
