/*
 * Builds Lottie play data from downloaded disk data, and fails when no composition is present.
 */
package com.talvavia.snake.module.gift.playGift.playerRepository.loader;

import com.talvavia.snake.module.gift.playGift.playerRepository.model.BasePlayData;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.LottiePlayData;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.PlayDiskData;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.PlaySourceData;

/**
 * lottie礼物加载器
 */

public class LottieDataLoader extends PlayerDataLoaderImpl<LottiePlayData, PlaySourceData> {

    @Override
    public void loadAnimDataInner(final BasePlayData displayData, PlayDiskData diskData) {
        // [ 1 ] 磁盘数据 assert
        if (diskData == null || diskData.lottieComposition == null) {
            // A missing composition ends the load here, so onCompleted is never called for it.
            onFailed();
            return;
        }

        // [ 2 ] 构造播放数据
        LottiePlayData playData = new LottiePlayData(displayData);
        // The composition object is handed over by reference, joined to displayData, which holds
        // the audio path and duration.
        playData.lottieComposition = diskData.lottieComposition;

        // [ 3 ] 通知
        onCompleted(playData);
    }

}
