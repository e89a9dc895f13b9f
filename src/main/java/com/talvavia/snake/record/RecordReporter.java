/*
 * A static facade for reporting. Login, purchase and register maps go to the registered
 * IActionReport, and any other object goes to the registered OnReportEvent. Calls made before a
 * handler is registered, or after it is set to null, are dropped silently. The volatile fields
 * make a registration done on one thread visible to callers on others.
 */
package com.talvavia.snake.record;

import com.talvavia.snake.record.internal.IActionReport;
import com.talvavia.snake.record.internal.OnReportEvent;

import java.util.Map;

/**
 * 上报事件收集和上报的上层入口
 */
public final class RecordReporter {

    private static volatile OnReportEvent mReportEvent;
    private static volatile IActionReport sActionReport;

    public static void onLogin(Map map) {

        if (sActionReport != null) {
            sActionReport.onLogin(map);
        }
    }

    public static void onPurchase(Map map) {

        if (sActionReport != null) {
            sActionReport.onPurchase(map);
        }
    }

    public static void onRegister(Map map) {

        if (sActionReport != null) {
            sActionReport.onRegister(map);
        }
    }

    public static void onReport(Object obj) {

        if (mReportEvent != null) {
            mReportEvent.onReport(obj);
        }
    }

    /**
     * Replaces any earlier handler; passing null turns these reports off.
     */
    public static void registerActionReport(IActionReport report) {
        RecordReporter.sActionReport = report;
    }

    public static void registerReport(OnReportEvent report) {
        RecordReporter.mReportEvent = report;
    }
}
