/*
 * Gson-mapped payload for the activity page, pairing the helper middleware entries with the
 * sub-tab list; both lists start empty, so an absent key yields an empty list rather than null.
 */
package com.talvavia.snake.model.entity.activity.activity;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.article.good.articleInfo.MiddlewareInfoModel;

import java.util.ArrayList;
import java.util.List;

public class ActivityModel {
    // 小助手中间件
    @SerializedName("user_middle_item_list")
    public List<MiddlewareInfoModel> middlewares = new ArrayList<>();

    // 活动子tab列表数据
    @SerializedName("event_tab_list")
    public List<ActivityTab> tabModels = new ArrayList<>();
}
