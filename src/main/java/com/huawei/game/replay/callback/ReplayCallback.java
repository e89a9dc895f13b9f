package com.huawei.game.replay.callback;

import com.huawei.game.replay.common.model.InitResult;
import com.huawei.game.replay.common.model.RecordResult;
import com.huawei.game.replay.common.model.ShareResult;
import com.huawei.game.replay.common.model.TemplateResult;

/**
 * ReplayCallback
 *
 */
public interface ReplayCallback {
    /**
     * init result callback.
     * call by worker thread.
     * @param params result
     */
    void onInit(InitResult params);

    /**
     * start record result callback.
     * call by worker thread.
     * @param params result
     */
    void onStart(RecordResult params);

    /**
     * stop record result callback.
     * call by worker thread.
     * @param params result
     */
    void onStop(RecordResult params);

    /**
     * clip video result callback.
     * call by worker thread.
     * you can get a real clip video state in RecordResult.
     * @param params result
     */
    void onVideoClipped(RecordResult params);

    /**
     * export video result callback.
     * call by worker thread.
     * you can get a real export video file in RecordResult.
     * @param params	result
     */
    void onVideoExported(RecordResult params);

    /**
     * on video share apply result.
     * call by worker thread.
     * you can get a sharing page url after apply share.
     * @param params result
     */
    void onApplyShare(ShareResult params);

    /**
     * query templates result callback.
     * call by worker thread.
     * @param params result
     */
    void onQueryTemplates(TemplateResult params);

    /**
     * on error.
     * call by worker thread.
     * @param params result
     */
    void onError(RecordResult params);
}
