/*
 * Parses one page of followers: the follower count, new-follower count, last-page flag and
 * follower_list array from the data object, with each element deserialized into a FansPerson, all
 * delivered in a single onSuccess call. parseApplyList is static and takes its callback as a
 * parameter, so it works with any data object and callback. onOk logs the data at info level and
 * delegates to it.
 */
package com.talvavia.snake.net.http.handler.friend;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.model.entity.user.FansPerson;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

import java.util.ArrayList;

public class FansListHandler extends BaseHandler {
    private FansInfoCallback callback;

    public FansListHandler(@NonNull FansInfoCallback callback) {
        this.callback = callback;
    }

    public static void parseApplyList(JsonObject data, FansInfoCallback callback) throws Exception {
        // A null data object returns without touching the callback, so neither onSuccess nor
        // onFailure fires.
        if (null == data) {
            return;
        }
        JsonElement followerCount = data.get("follower_num");
        int follower_num = followerCount.getAsInt();
        int new_follower_num = data.get("new_follower_num").getAsInt();
        // is_last_page is passed through as a raw int, not converted to a boolean.
        int is_last_page = data.get("is_last_page").getAsInt();
        JsonArray fansList = data.get("follower_list").getAsJsonArray();
        Gson gson = new Gson();
        // The list is sized to the array and filled in array order, one FansPerson per element.
        ArrayList<FansPerson> fansPersonList = new ArrayList<>(fansList.size());
        for (JsonElement fansInfo : fansList) {
            FansPerson fansPerson = gson.fromJson(fansInfo, FansPerson.class);
            fansPersonList.add(fansPerson);
        }
        callback.onSuccess(fansPersonList, follower_num, new_follower_num, is_last_page);
    }

    @Override
    public void onOk(JsonObject response) throws Exception {
        JsonObject data = response.getAsJsonObject("data");
        LogUtils.i(data.toString());
        parseApplyList(data, callback);
    }

    @Override
    public void onFail(String _error_code, JsonObject response) {
        callback.onFailure(_error_code);
    }

    public interface FansInfoCallback {
        void onSuccess(ArrayList<FansPerson> fansPersonList, int fansCount, int newFansCount, int isLastPage);

        void onFailure(String _error_code);
    }
}
