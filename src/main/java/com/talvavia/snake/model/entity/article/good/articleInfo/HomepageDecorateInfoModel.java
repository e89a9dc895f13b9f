/*
 * Adds lottie_scale_type and overrides getScaleType to return it. Callers of the base method
 * therefore get the lottie scale code (0 to 5 per the field comment) instead of the inherited
 * scale_type.
 */
package com.talvavia.snake.model.entity.article.good.articleInfo;

import com.google.gson.annotations.SerializedName;

public class HomepageDecorateInfoModel extends HomepageEffectBaseInfoModel {
    @SerializedName("lottie_scale_type")
    public int lottie_scale_type;// lottie缩放类型，0-上下左右填充，1-铺满渲染区域，2-水平居中，竖直填充，3-竖直居中，水平填充，4-水平填充，竖直拉伸，5-竖直填充，水平拉伸

    @Override
    public int getScaleType() {
        return lottie_scale_type;
    }
}
