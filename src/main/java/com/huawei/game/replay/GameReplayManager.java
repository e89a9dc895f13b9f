package com.huawei.game.replay;

import android.content.Context;

import com.huawei.game.replay.callback.ReplayCallback;
import com.huawei.game.replay.common.cache.SDKContextCache;
import com.huawei.game.replay.common.model.ClipParam;
import com.huawei.game.replay.common.model.ExportParam;
import com.huawei.game.replay.common.model.InitParam;
import com.huawei.game.replay.common.model.RecordParam;
import com.huawei.game.replay.common.model.ShareParam;
import com.huawei.game.replay.impl.GameReplayManagerImpl;
import com.huawei.game.replay.internal.api.RecordManagerApi;
import com.huawei.game.replay.internal.api.TemplateManagerApi;

/**
 * GameReplayManager
 *
 */
public abstract class GameReplayManager {
    /**
     * Volatile, so a value written on one thread is seen by reads on other threads without extra
     * locking.
     */
    public static volatile boolean inited;

    /**
     * Shared by every manager; initRecordManager and initTemplateManager hand over whatever this
     * holds at the moment they run.
     */
    public static ReplayCallback callback;

    public static RecordManagerApi recordManager;

    public static TemplateManagerApi templateManager;

    /**
     * The callback is copied into the manager once, here. If callback is reassigned later, this
     * manager keeps the old one, so assign callback before calling this.
     */
    public static void initRecordManager(RecordManagerApi recordManagerApi) {
        recordManager = recordManagerApi;
        recordManager.setCallback(callback);
    }

    public static void initTemplateManager(TemplateManagerApi templateManagerApi) {
        templateManager = templateManagerApi;
        templateManager.setCallback(callback);
    }

    /**
     * start game replay sdk,init service
     * @param context app context
     * @param callback callback
     * @return game replay manager instance
     */
    public static GameReplayManager create(Context context, ReplayCallback callback) {
        // The context is cached before register runs, so anything that reads SDKContextCache
        // during registration already sees it.
        SDKContextCache.getInstance().setContext(context);
        return GameReplayManagerImpl.getInstance().register(callback);
    }

    /**
     * get game replay manager instance.
     * @return GameReplayManager
     */
    public static GameReplayManager getInstance() {
        // Returns the same singleton that create registers on, but caches no context, so it does
        // not replace create.
        return GameReplayManagerImpl.getInstance();
    }

    /**
     * set replay params.
     * @param initParam init param
     */
    public abstract void init(InitParam initParam);

    /**
     * start auto record.
     * @param recordParam record param
     */
    public abstract void startAutoRecord(RecordParam recordParam);

    /**
     * start manual record.
     * @param recordParam record param
     */
    public abstract void startManualRecord(RecordParam recordParam);

    /**
     * stop record.
     */
    public abstract void stopRecord();

    /**
     * is recording
     * @return is in recording
     */
    public abstract boolean isRecording();

    /**
     * clip a segment from the recorded video.
     *
     * @param clipParam clip param
     */
    public abstract void clipVideo(ClipParam clipParam);

    /**
     * export video after clip.
     *
     * @param exportParam export param
     */
    public abstract void exportVideo(ExportParam exportParam);

    /**
     * get share params after video export.
     * @param shareParam share param
     */
    public abstract void applyShare(ShareParam shareParam);

    /**
     * query templates, they can be used to export video.
     */
    public abstract void queryTemplates();

    /**
     * release resources.
     */
    public abstract void destroy();
}
