/*
 * Sends client events to the edge service without blocking; the outcome is only logged, never
 * returned to the caller.
 */
package com.huawei.game.replay.common.utils;

import com.huawei.game.replay.common.https.request.ReportEventData;
import com.huawei.game.replay.common.https.service.PgsEdgeService;
import com.huawei.game.replay.common.model.RtnCode;

import java.util.Collections;
import java.util.List;

/**
 * Event
 */
public class EventUtils {
    /**
     * TAG
     */
    public static final String TAG = "EventUtils";

    /**
     * 上报客户端事件
     *
     * @param reportEventData 事件实体
     */
    public static void reportClientEvent(ReportEventData reportEventData) {
        // A single event is wrapped in a one-element immutable list and sent through the list
        // overload.
        reportClientEvent(Collections.singletonList(reportEventData));
    }

    /**
     * 上报客户端事件
     *
     * @param reportEventDataList 事件实体集合
     */
    public static void reportClientEvent(List<ReportEventData> reportEventDataList) {
        PgsEdgeService.getInstance().clientEventReport(reportEventDataList)
            .addOnSuccessListener(response -> {
                RtnCode rtnCode = RtnCodeUtils.getRtn(response);
                // A completed call can still carry a failure return code; that case is logged as a
                // warning, apart from the exceptions handled by the failure listener.
                if (rtnCode.isFailure()) {
                    LogUtils.w(TAG, "Report client event to server failed: " + rtnCode.getCode());
                    return;
                }
            })
            .addOnFailureListener((Exception e) -> LogUtils.e(TAG, "Report client event to server failed.", e));
    }
}
