/*
 * Builds SVGA play data from downloaded disk data, and fails when no parsed SVGA entity is
 * present.
 */
package com.talvavia.snake.module.gift.playGift.playerRepository.loader;

import com.talvavia.snake.module.gift.playGift.playerRepository.model.BasePlayData;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.PlayDiskData;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.PlaySourceData;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.SVGAPlayData;

/**
 * svga礼物加载器
 */

public class SVGALoader extends PlayerDataLoaderImpl<SVGAPlayData, PlaySourceData> {

    @Override
    public void loadAnimDataInner(final BasePlayData displayData, PlayDiskData diskData) {
        // [ 1 ] 磁盘数据 assert
        if (diskData == null || diskData.svgaVideoEntity == null) {
            // A missing entity ends the load here, so onCompleted is never called for it.
            onFailed();
            return;
        }

        // [ 2 ] 构造播放数据
        SVGAPlayData playData = new SVGAPlayData(displayData);
        // The entity is handed over by reference, joined to displayData, which holds the audio
        // path and duration.
        playData.svgaVideoEntity = diskData.svgaVideoEntity;

        // [ 3 ] 通知
        onCompleted(playData);
    }

}
