package com.talvavia.snake.model.entity.js;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * h5刷新数据通知
 */
public class JsRefreshData {

    @SerializedName("type")
    public String type;

    @SerializedName("data")
    public JsonObject data;

    /**
     * 关注页刷新数据
     *
     * @return true if type is equal to follow
     */
    public boolean isFollowData() {
        // Case-sensitive match on "follow"; a null or empty type returns false.
        return !TextUtils.isEmpty(type) && TextUtils.equals("follow", type);
    }
}
