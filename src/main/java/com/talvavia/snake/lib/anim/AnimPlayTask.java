/*
 * Contract for a player that takes an AnimModel subtype and sets up and starts its animation. The
 * constants are type codes from ANIM_DEFAULT (1) to ANIM_VAP (6), with two separate codes for
 * Lottie JSON and Lottie zip.
 */
package com.talvavia.snake.lib.anim;

import com.talvavia.snake.model.entity.anim.AnimModel;

public interface AnimPlayTask<Data extends AnimModel> {

    /**
     * 默认
     */
    public static final int ANIM_DEFAULT = 1;

    /**
     * amazingLottie
     */
    public static final int ANIM_LOTTIE_JSON = 2;

    /**
     * amazingLottie
     */
    public static final int ANIM_LOTTIE_ZIP = 3;

    /**
     * svga
     */
    public static final int ANIM_SVGA = 4;

    /**
     * video
     */
    public static final int ANIM_VIDEO = 5;

    /**
     * mp4
     */
    public static final int ANIM_VAP = 6;

    //设置动画类型、播放
    void setupPlay(Data data);
}
