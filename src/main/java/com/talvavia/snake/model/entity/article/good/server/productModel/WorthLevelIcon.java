/*
 * Gson-mapped pair of a worth level number and the icon URL or name for it.
 */
package com.talvavia.snake.model.entity.article.good.server.productModel;

import com.google.gson.annotations.SerializedName;

public class WorthLevelIcon {

    @SerializedName("icon")
    public String icon;
    @SerializedName("worth_level")
    public int worth_level;
}
