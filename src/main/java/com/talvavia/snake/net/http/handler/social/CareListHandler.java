/*
 * Parses a followed-users list out of the reply's "data" object into CareInfo items and hands it,
 * along with the full reply text, to the callback.
 */
package com.talvavia.snake.net.http.handler.social;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;

/**
 * 获取关注列表
 */

public class CareListHandler extends BaseHandler {

    private Callback<ArrayList<UserScoreInfo.SocialInfo.CareInfo>> mCallback;

    public CareListHandler(Callback<ArrayList<UserScoreInfo.SocialInfo.CareInfo>> mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public void onFail(String msg, JsonObject data) {
        if (mCallback != null) {
            mCallback.onFail(msg);
        }
    }

    @Override
    public void onOk(JsonObject data) throws Exception {
        // With no callback the reply is not parsed at all, since nothing would receive the result.
        if (mCallback == null) return;

        JsonObject dataObj = data.getAsJsonObject("data");

        // Stays empty when care_list is missing, so onSuccess still gets a list object in that
        // case.
        ArrayList<UserScoreInfo.SocialInfo.CareInfo> careList = new ArrayList<>();

        if (dataObj.has("care_list")) {
            JsonArray jarr = dataObj.getAsJsonArray("care_list");
            careList = new Gson().fromJson(jarr, new TypeToken<ArrayList<UserScoreInfo.SocialInfo.CareInfo>>() {
            }.getType());
        }

        mCallback.onSuccess(careList, data.toString());
    }
}
