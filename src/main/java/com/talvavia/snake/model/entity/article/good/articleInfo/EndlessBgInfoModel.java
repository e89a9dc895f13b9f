package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped pair of image URLs for an endless background: the main image and the one used in
 * settings.
 */
public class EndlessBgInfoModel {
    @SerializedName("imgurl")
    public String imgurl;

    @SerializedName("setting_img_url")
    public String setting_img_url;
}
