/*
 * Runs one gift load in three steps: fetch the gift's resource model, prepare background audio
 * when needed, then pass both to the subclass's loadAnimDataInner, which reports through
 * onCompleted or onFailed. loadData starts the chain, and every later step reads the source and
 * callback it stores, so one instance serves one load at a time. The resource callback reposts to
 * the main thread before the audio step.
 */
package com.talvavia.snake.module.gift.playGift.playerRepository.loader;

import android.os.Handler;
import android.os.Looper;

import com.talvavia.snake.app.config.gift.GiftAnimLocalResModel;
import com.talvavia.snake.model.manager.article.giftManager.GiftAnimResManager;
import com.talvavia.snake.module.gift.playGift.helper.GiftAudioHelper;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.BasePlayData;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.PlayDiskData;
import com.talvavia.snake.module.gift.playGift.playerRepository.model.PlaySourceData;
import com.talvavia.snake.net.http.handler.base.BaseHandler;

/**
 * 礼物加载器需实现的流程
 */

public abstract class PlayerDataLoaderImpl<Result extends BasePlayData, Source extends PlaySourceData>
        implements PlayerDataLoader<Result, Source> {

    /**
     * Set by loadData and read by every later step; a second loadData overwrites both, even for a
     * load still running.
     */
    protected Source mData;
    protected PlayerDataLoader.Callback<Result> mCallback;

    @Override
    public final void loadAudioDataInner(final PlayDiskData diskData) {
        // With audio, the animation step waits for GiftAudioHelper and receives its path and
        // duration; without audio, it runs at once with a null path and zero duration.
        boolean needLoadAudio = diskData.needLoadAudio();
        if (needLoadAudio) {
            GiftAudioHelper.getInstance().prepare(diskData.bgmPath, new GiftAudioHelper.OnAudioLoadCompleteListener() {
                @Override
                public void onLoadComplete(String path, int duration, boolean hasStatictsBgm) {
                    // 加载音频
                    loadAnimDataInner(new BasePlayData(mData, path, duration), diskData);
                }
            });
        } else {
            // 无音频
            loadAnimDataInner(new BasePlayData(mData, null, 0), diskData);
        }
    }

    @Override
    public final void loadData(Source data, Callback<Result> callback) {
        mData = data;
        mCallback = callback;
        // The callback is stored before this check, so a null source still reaches onFailed.
        if (data == null) {
            onFailed();
            return;
        }

        // 下载磁盘数据
        loadDiskDataInner();
    }

    /**
     * With no callback stored, results are dropped silently.
     */
    void onCompleted(Result playData) {
        if (mCallback != null) {
            mCallback.onCompleted(playData);
        }
    }

    void onFailed() {
        if (mCallback != null) {
            mCallback.onFailed();
        }
    }


    @Override
    public void loadDiskDataInner() {
        // 下载逻辑
        GiftAnimResManager.getInstance().getGiftAnimResModel(mData.giftModel,
                mData.number, mData.giftBuffAnimPlayTask, false,
                new BaseHandler.Callback<GiftAnimLocalResModel>() {


                    @Override
                    public void onSuccess(final GiftAnimLocalResModel giftAnimLocalResModel, String msg) {
                        if (giftAnimLocalResModel == null) {
                            PlayerDataLoaderImpl.this.onFailed();
                            return;
                        }
                        // From here the audio and animation steps start on the main looper,
                        // whatever thread delivered onSuccess.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                loadAudioDataInner(new PlayDiskData(giftAnimLocalResModel));
                            }
                        });
                    }

                    @Override
                    public void onFail(String msg) {
                        PlayerDataLoaderImpl.this.onFailed();
                    }

                });

    }
}
