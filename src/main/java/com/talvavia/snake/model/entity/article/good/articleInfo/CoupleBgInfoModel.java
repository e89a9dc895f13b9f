/*
 * Gson-mapped settings for a couple-space background: an opening animation and a main animation,
 * each a type code with a URL, a heart image URL, and four colour strings for the date, elapsed
 * time, description and oath. Fields are public with no accessors or logic. Both type codes use
 * the 0 to 3 scheme given in the field comments.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;

public class CoupleBgInfoModel {
    @SerializedName("open_anim_type")
    public int open_anim_type;// 开启动画类型，0-无，1-静态资源，2-序列帧动画，3-svga动画
    @SerializedName("open_anim_url")
    public String open_anim_url;// 开启动画资源url

    @SerializedName("anim_type")
    public int anim_type;// 动画类型，0-无，1-静态资源，2-序列帧动画，3-svga动画
    @SerializedName("anim_url")
    public String anim_url;// 资源url

    @SerializedName("heart_img_url")
    public String heart_img_url;// 心跳资源url

    @SerializedName("wedding_date_color")
    public String wedding_date_color;// 情侣成为情侣那一天-日期颜色
    @SerializedName("wedding_time_color")
    public String wedding_time_color; // 情侣成为情侣那一天-相差的时间颜色
    @SerializedName("wedding_content_color")
    public String wedding_content_color; // 情侣成为情侣那一天-content描述颜色
    @SerializedName("wedding_oath_color")
    public String wedding_oath_color; // 情侣成为情侣那一天-誓言颜色
}
