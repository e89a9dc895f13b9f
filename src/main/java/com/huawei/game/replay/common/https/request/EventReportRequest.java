/*
 * Sends a list of ReportEventData items in one event-report call; reportType is sent as 0 unless a
 * caller changes the public field, and the list is kept by reference.
 */
package com.huawei.game.replay.common.https.request;

import com.huawei.game.replay.common.annotation.Field;

import java.util.List;

public class EventReportRequest extends BaseRequest {

    @Field("reportType")
    public int reportType = 0;

    @Field("events")
    public List<ReportEventData> events;

    /**
     * 初始化接口
     *
     * @param events    事件集合
     */
    public EventReportRequest(List<ReportEventData> events) {
        this.events = events;
        setMethod("client.replay.event.report");
    }
}
