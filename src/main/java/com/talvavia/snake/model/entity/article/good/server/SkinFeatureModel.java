/*
 * Gson-mapped skin feature: a description text and an icon URL read from the JSON key icon_url.
 */
package com.talvavia.snake.model.entity.article.good.server;

import com.google.gson.annotations.SerializedName;

/*
皮肤属性数据
*/
public class SkinFeatureModel {
    public String desc;

    @SerializedName("icon_url")
    public String icon;

}
