/*
 * Chooses the data loader for a gift source in the order Lottie, SVGA, video, else the image-based
 * default, so a source with several flags gets the first match. A new loader is built on every
 * call, and each loader stores the source and callback of its own load.
 */
package com.talvavia.snake.module.gift.playGift.playerRepository;

import com.talvavia.snake.module.gift.playGift.playerRepository.loader.DefaultDataLoader;
import com.talvavia.snake.module.gift.playGift.playerRepository.loader.LottieDataLoader;
import com.talvavia.snake.module.gift.playGift.playerRepository.loader.PlayerDataLoader;
import com.talvavia.snake.module.gift.playGift.playerRepository.loader.SVGALoader;
import com.talvavia.snake.module.gift.playGift.playerRepository.loader.VideoLoader;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.PlaySourceData;

/**
 * 礼物数据注册仓库
 */

public class PlayDataRepository {

    public static PlayerDataLoader createDataLoader(PlaySourceData sourceData) {
        if (sourceData.isLottie()) {
            return new LottieDataLoader();
        }

        if (sourceData.isSvga()) {
            return new SVGALoader();
        }

        if (sourceData.isVideo()) {
           return new VideoLoader();
        }

        return new DefaultDataLoader();
    }

}
