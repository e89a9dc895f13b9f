/*
 * Times named events. startTransaction stores a TDDuEv stamped with the elapsed-realtime start and
 * returns its key as the handle. When the event is reported, transformBeforeReport replaces
 * metricValue with the milliseconds elapsed since that start.
 */
package com.talvavia.apm.perf.impl.thinkingdata.duration;

import android.os.SystemClock;

import com.talvavia.apm.perf.api.IPerfReport;
import com.talvavia.apm.perf.impl.thinkingdata.AbsTDReport;
import com.talvavia.apm.perf.impl.thinkingdata.model.TDDuEv;

import org.jetbrains.annotations.NotNull;

/**
 * 时间记录。
 *
 * 记录 tag 返回值标示这个事件。
 * eventName 为 tag 名， event 值为 startEvent 到 report 之间的时间。
 */
public class TDDuReport extends AbsTDReport<TDDuEv, TDDuReport>
    implements IPerfReport.ITDDuReport {

  @Override
  public String startTransaction(String evName) {
    long timeStamp = SystemClock.elapsedRealtime();
    TDDuEv duEv = TDDuEv.newDuEvent(evName, timeStamp);
    // The key is both the storage key and the handle callers must keep to label or report this
    // event.
    String key = evName + timeStamp;
    stashEvent(key, duEv);
    return key;
  }

  @Override
  protected boolean transformBeforeReport(@NotNull TDDuEv component) {
    super.transformBeforeReport(component);
    // For example, a start of 1000 ms and a report at 1250 ms give 250. The result is false when
    // not even one whole millisecond has passed.
    component.metricValue =
        SystemClock.elapsedRealtime() - component.startTimeStamp;

    // 单位毫秒
    return component.metricValue > 0;
  }
}
