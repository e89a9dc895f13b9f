/*
 * One event entry for EventReportRequest, stamped with the current wall-clock time when
 * constructed.
 */
package com.huawei.game.replay.common.https.request;

import com.huawei.game.replay.common.annotation.Field;

/**
 * ReportEventData
 */
public class ReportEventData {
    /**
     * The Java name desc maps to the wire name msg, and stays null unless setDesc is called.
     */
    @Field("msg")
    public String desc;

    @Field("eventId")
    public int eventId;

    /**
     * Milliseconds since the epoch from System.currentTimeMillis, sent as eventTime.
     */
    @Field("eventTime")
    public long timestamp;

    @Field("resultCode")
    public int resultCode;

    /**
     * 上报事件
     *
     * @param eventId    事件id
     * @param resultCode 结果码
     */
    public ReportEventData(int eventId, int resultCode) {
        this.eventId = eventId;
        this.timestamp = System.currentTimeMillis();
        this.resultCode = resultCode;
    }

    public String getDesc() {
        return desc;
    }

    public int getEventId() {
        return eventId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns this so a message can be attached inline, as in new ReportEventData(id,
     * code).setDesc(text).
     */
    public ReportEventData setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
