/*
 * Turns downloaded disk data into play data for the default image animation, and fails when no
 * image URL is present.
 */
package com.talvavia.snake.module.gift.playGift.playerRepository.loader;

import android.text.TextUtils;

import com.talvavia.snake.module.gift.playGift.playerRepository.model.BasePlayData;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.DefaultPlayData;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.PlayDiskData;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.PlaySourceData;
import com.talvavia.snake.system.image.ImageLoaderUtil;

/**
 * gif礼物加载器
 */

public class DefaultDataLoader extends PlayerDataLoaderImpl<DefaultPlayData, PlaySourceData> {

    @Override
    public void loadAnimDataInner(final BasePlayData displayData, PlayDiskData diskData) {
        // [ 1 ] gif磁盘数据 assert
        String imgUrl = diskData.imgUrl;
        // TextUtils.isEmpty treats null and an empty string alike, so either one ends the load
        // through onFailed.
        if (TextUtils.isEmpty(imgUrl)) {
            onFailed();
            return;
        }

        // 预加载gif底图
        ImageLoaderUtil.preload(imgUrl);

        // [ 2 ] 构造播放数据
        DefaultPlayData playData = new DefaultPlayData(displayData);
        // The play data is built on displayData, which carries the audio path and duration, and
        // gets the URL just passed to preload.
        playData.mDisplayImg = imgUrl;
        // [ 3 ] 通知
        onCompleted(playData);
    }

}
