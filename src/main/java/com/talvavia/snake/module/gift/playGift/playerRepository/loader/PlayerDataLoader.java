package com.talvavia.snake.module.gift.playGift.playerRepository.loader;

import com.talvavia.snake.module.gift.playGift.playerRepository.model.BasePlayData;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.PlayDiskData;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.PlaySourceData;

/**
 * 播放器数据加载的具体过程
 *
 * @param <Result> 数据加载回调结果
 * @param <Source> 数据加载源
 */

public interface PlayerDataLoader<Result extends BasePlayData, Source extends PlaySourceData> {

    /**
     * 数据加载
     *
     * @param data     加载源
     * @param callback 数据结果回调
     */
    void loadData(Source data, Callback<Result> callback);

    /**
     * (内部方法) 动画&音频数据加载
     */
    void loadAnimDataInner(BasePlayData displayData, PlayDiskData diskData);

    /**
     * (内部方法) metaData加载
     */
    void loadDiskDataInner();

    /**
     * (内部方法) 音频数据加载
     */
    void loadAudioDataInner(PlayDiskData diskData);

    /**
     * Under PlayerDataLoaderImpl, onCompleted comes only after the disk data and the optional
     * audio have loaded. onFailed carries no reason, so callers cannot tell a download error from
     * missing data.
     */
    interface Callback<Result extends BasePlayData> {

        /**
         * 数据加载结束的回调
         *
         * @param displayData 数据兼容
         */
        void onCompleted(Result displayData);

        /**
         * 数据加载失败的回调
         */
        void onFailed();

    }
}
