/*
 * Builds video play data from downloaded disk data, and fails when no local video file path is
 * present.
 */
package com.talvavia.snake.module.gift.playGift.playerRepository.loader;

import com.talvavia.snake.module.gift.playGift.playerRepository.model.BasePlayData;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.PlayDiskData;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.PlaySourceData;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.VideoPlayData;

/**
 * video礼物加载器
 */

public class VideoLoader extends PlayerDataLoaderImpl<VideoPlayData, PlaySourceData> {

    @Override
    public void loadAnimDataInner(final BasePlayData displayData, PlayDiskData diskData) {
        // [ 1 ] 磁盘数据 assert
        if (diskData == null || diskData.videoFilePath == null) {
            // Only a null path fails here; an empty path string passes this check.
            onFailed();
            return;
        }

        // [ 2 ] 构造播放数据
        VideoPlayData playData = new VideoPlayData(displayData);
        // The file path is copied onto play data built on displayData, which holds the audio path
        // and duration.
        playData.videoFilePath = diskData.videoFilePath;

        // [ 3 ] 通知
        onCompleted(playData);
    }

}
