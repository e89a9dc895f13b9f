/*
 * BasePlayData copy for Lottie plays; the LottieComposition field is assigned after construction.
 */
package com.talvavia.snake.module.gift.playGift.playerRepository.model;

import com.airbnb.lottie.LottieComposition;

public class LottiePlayData extends BasePlayData {
    public LottieComposition lottieComposition;


    public LottiePlayData(BasePlayData basePlayData) {
        super(basePlayData);
    }

}
