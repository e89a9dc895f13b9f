/*
 * Wraps an optional caller-supplied ReplayCallback so that each callback method first forwards the
 * result to it, if one was given, and then reports a client event through EventUtils. The event
 * carries a fixed numeric id per method and the code taken from the result. A null callback
 * therefore only skips forwarding, and events are still reported. onError also attaches the
 * result's message as the event description.
 */
package com.huawei.game.replay.internal.callback;

import com.huawei.game.replay.callback.ReplayCallback;
import com.huawei.game.replay.common.https.request.ReportEventData;
import com.huawei.game.replay.common.model.InitResult;
import com.huawei.game.replay.common.model.RecordResult;
import com.huawei.game.replay.common.model.ShareResult;
import com.huawei.game.replay.common.model.TemplateResult;
import com.huawei.game.replay.common.utils.EventUtils;

import java.util.Optional;

/**
 * 录制、模板回调接口的内部实现（包装SDK业务侧的回调接口）.
 */
public class InnerReplayCallback implements ReplayCallback {
    /**
     * Public and reassignable, so each method reads whatever Optional is held at call time rather
     * than the one set in the constructor.
     */
    public Optional<ReplayCallback> callback;

    public InnerReplayCallback(ReplayCallback callback) {
        // ofNullable turns a null callback into an empty Optional, so the ifPresent calls below
        // skip forwarding instead of throwing.
        this.callback = Optional.ofNullable(callback);
    }

    @Override
    public void onInit(InitResult initResult) {
        // Forwarding runs before reporting, so an exception thrown by the wrapped callback
        // propagates and the event for this call is not reported.
        callback.ifPresent(callback -> callback.onInit(initResult));
        EventUtils.reportClientEvent(
                new ReportEventData(10001, initResult.getCode()));
    }

    @Override
    public void onStart(RecordResult recordResult) {
        callback.ifPresent(callback -> callback.onStart(recordResult));
        EventUtils.reportClientEvent(
                new ReportEventData(10002, recordResult.getCode()));
    }

    @Override
    public void onVideoClipped(RecordResult recordResult) {
        callback.ifPresent(callback -> callback.onVideoClipped(recordResult));
        EventUtils.reportClientEvent(
                new ReportEventData(10003, recordResult.getCode()));
    }

    @Override
    public void onStop(RecordResult recordResult) {
        callback.ifPresent(callback -> callback.onStop(recordResult));
        EventUtils.reportClientEvent(
                new ReportEventData(10004, recordResult.getCode()));
    }

    @Override
    public void onVideoExported(RecordResult recordResult) {
        callback.ifPresent(callback -> callback.onVideoExported(recordResult));
        EventUtils.reportClientEvent(
                new ReportEventData(10006, recordResult.getCode()));
    }

    @Override
    public void onQueryTemplates(TemplateResult templateResult) {
        callback.ifPresent(callback -> callback.onQueryTemplates(templateResult));
        EventUtils.reportClientEvent(
                new ReportEventData(10005, templateResult.getCode()));
    }

    @Override
    public void onApplyShare(ShareResult shareResult) {
        callback.ifPresent(callback -> callback.onApplyShare(shareResult));
        EventUtils.reportClientEvent(
                new ReportEventData(10007, shareResult.getCode()));
    }

    @Override
    public void onError(RecordResult recordResult) {
        callback.ifPresent(callback -> callback.onError(recordResult));
        // Unlike the other methods, the error event carries the result's message through setDesc
        // as well as the code.
        EventUtils.reportClientEvent(
                new ReportEventData(10101, recordResult.getCode())
                        .setDesc(recordResult.getMsg()));
    }
}
