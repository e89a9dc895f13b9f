/*
 * Starts count-style events. Each call stores a TDEvent under a key made of the name plus the
 * current elapsed-realtime milliseconds. It returns a TDReportWrapper bound to that key, so labels
 * and the final report go through this report.
 */
package com.talvavia.apm.perf.impl.thinkingdata.count;

import android.os.SystemClock;

import com.talvavia.apm.perf.api.IPerfReport;
import com.talvavia.apm.perf.impl.ISyncReport;
import com.talvavia.apm.perf.impl.thinkingdata.AbsTDReport;
import com.talvavia.apm.perf.impl.thinkingdata.model.TDEvent;
import com.talvavia.apm.perf.impl.thinkingdata.wrapper.TDReportWrapper;

/**
 * 需求：
 * 1. 可以记录一个plan的多次事件。
 * 2. 可以为每个事件附带自定义的标签
 */
public class TDBizReport extends AbsTDReport<TDEvent, TDBizReport>
    implements IPerfReport.ITDBizReport {
  @Override
  public ISyncReport startTransaction(String transactionName, double value) {
    // For example, the name "load" at 12345 ms gives the key "load12345". Two calls with the same
    // name in the same millisecond produce the same key.
    String key = transactionName + SystemClock.elapsedRealtime();
    stashEvent(key, TDEvent.newIns(transactionName, value));
    return new TDReportWrapper(this, key);
  }

  @Override
  public ISyncReport startTransaction(String transactionName) {
    // With no value given, the event is stored with a metric value of 0.
    return startTransaction(transactionName, 0);
  }
}
