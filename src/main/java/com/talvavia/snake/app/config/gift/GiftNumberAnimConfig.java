/*
 * Gson-mapped animation config for multi-count gifts: a resource URL, an animation type code,
 * speed, a still image and background music. The is* methods classify animType against the ANIM_
 * constants.
 */
package com.talvavia.snake.app.config.gift;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Desc : 多选礼物的动画配置，计数礼物的特效展示
 */
public class GiftNumberAnimConfig {
    /**
     * 动画资源类型
     **/
    public static final int ANIM_DEFAULT = 1;//默认
    /**
     * ANIM_LOTTIE_JSON and ANIM_LOTTIE_ZIP are both treated as Lottie by isLottie.
     */
    public static final int ANIM_LOTTIE_JSON = 2;
    public static final int ANIM_LOTTIE_ZIP = 3;
    public static final int ANIM_SVGA = 4;
    public static final int ANIM_VIDEO = 5;//动态
    public static final int DefaultLottieType = 4;

    public static final float DefaultSpeed = 1.0f;

    /**
     * 动画资源地址（json || zip || video)
     **/
    @SerializedName("lottie_json_url")
    public String animationUrl;
    /**
     * 动画类型
     **/
    @SerializedName("anim_type2")
    public int animType;

    /**
     * A missing key leaves 0.0; DefaultSpeed is not applied here.
     */
    @SerializedName("lottie_anim_speed")
    public float lottieAnimSpeed;

    @SerializedName("img_url")
    public String imgUrl;// 静态图片地址

    @SerializedName("bgm_url")
    public String bgmUrl; // 背景音乐地址

    @SerializedName("lottie_scale_type")
    public int lottieScaleType;


    public boolean containAudio() {
        // Audio counts as present only when bgmUrl is non-empty.
        return !TextUtils.isEmpty(bgmUrl);
    }

    public boolean isLottie() {
        // Type 2 or 3 is Lottie. A missing anim_type2 leaves 0, which matches none of the
        // predicates.
        return animType == ANIM_LOTTIE_JSON || animType == ANIM_LOTTIE_ZIP;
    }

    public boolean isDefault() {
        return animType == ANIM_DEFAULT;
    }

    public boolean isVideo() {
        return animType == ANIM_VIDEO;
    }

    public boolean isSvga() {
        return animType == ANIM_SVGA;
    }
}
