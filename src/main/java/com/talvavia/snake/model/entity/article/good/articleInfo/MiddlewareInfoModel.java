/*
 * Holds a middle item's id, name, intro, count, source text, skin id, worth level and image URL
 * from the JSON keys in its annotations; isEmpty treats a null or empty id as no item.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;

/**
 * 功能描述： 中间物品
 */

public class MiddlewareInfoModel {

    @SerializedName("middle_item_id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("intro")
    public String intro;
    @SerializedName("count")
    public int count;//数量
    @SerializedName("get_method_desc")
    public String get_method_desc;//获取途径说明
    @SerializedName("skin_id")
    public int skin_id;//皮肤id
    @SerializedName("worth_level")
    public int worth_level;//价值等级
    @SerializedName("imgurl")
    public String imageUrl;

    public boolean isEmpty() {
        return id == null || "".equals(id);
    }
}
