/*
 * Base for homepage effect models, holding an animation type, an animation URL and a scale type.
 * getScaleType returns scale_type here, and subclasses may override it to report a different
 * field.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;

public class HomepageEffectBaseInfoModel {
    @SerializedName("anim_type")
    public int anim_type;// 动画类型

    @SerializedName("anim_url")
    public String anim_url;// 动画连接

    @SerializedName("scale_type")
    public int scale_type;// 缩放类型，0-上下左右填充，1-铺满渲染区域

    public int getScaleType() {
        return scale_type;
    }
}
