/*
 * Feature switches mapped from config integers. Each boolean accessor is true only when its field
 * equals 1. No field has an initializer, so an absent key reads 0 and that feature is off.
 */
package com.talvavia.snake.model.entity.beta.element;

import com.google.gson.annotations.SerializedName;

public class BetaFeature {

    @SerializedName("show_crystal")
    public int showCrystal;

    @SerializedName("upload_frame")
    public int upload_frame;

    @SerializedName("use_huawei_voice")
    public int use_huawei_voice;

    @SerializedName("use_zego")
    public int use_zego;

    public boolean showCrystal() {
        return showCrystal == 1;
    }

    public boolean uploadFrame() {
        return upload_frame == 1;
    }

    public boolean useHuaweiVoice() {
        return use_huawei_voice == 1;
    }

    public boolean useZego() {
        return use_zego == 1;
    }
}
