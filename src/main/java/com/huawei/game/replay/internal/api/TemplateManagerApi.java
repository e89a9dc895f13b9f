package com.huawei.game.replay.internal.api;

import com.huawei.game.replay.callback.ReplayCallback;
import com.huawei.game.replay.common.model.ExportParam;
import com.huawei.game.replay.common.model.InitParam;
import com.huawei.game.replay.common.model.ShareParam;

/**
 * Provides some methods to operate on templates.
 */
public abstract class TemplateManagerApi {
    /**
     * Init the template manager.
     *
     * @param initParam the parameter of init
     * @return the result of init
     */
    public abstract boolean init(InitParam initParam);

    /**
     * Query templates information.
     */
    public abstract void queryTemplates();

    /**
     * Export video by special configuration mode.
     *
     * @param exportParam export video parameter
     */
    public abstract void exportVideo(ExportParam exportParam);

    /**
     * 申请分享.
     *
     * @param shareParam 分享接口参数
     */
    public abstract void applyShare(ShareParam shareParam);

    /**
     * Set the callback as a listener of template process.
     *
     * @param replayCallback the callback
     */
    public abstract void setCallback(ReplayCallback replayCallback);
}
