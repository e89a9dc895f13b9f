/*
 * Receives the arbitrary event objects that RecordReporter.onReport forwards.
 */
package com.talvavia.snake.record.internal;

public interface OnReportEvent {

    void onReport(Object obj);

}
