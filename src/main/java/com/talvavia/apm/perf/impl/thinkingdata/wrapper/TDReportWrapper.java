/*
 * Binds one stored event key to the report that created it. Every label and report call is
 * forwarded to that report together with the key, so callers never handle the key themselves. Each
 * addLabel returns this wrapper, so calls can be chained before one of the report methods.
 */
package com.talvavia.apm.perf.impl.thinkingdata.wrapper;

import com.talvavia.apm.perf.api.IPerfReport;
import com.talvavia.apm.perf.impl.ISyncReport;

/**
 * tag 某个事件
 */
public class TDReportWrapper implements ISyncReport {

  private final String reportId;
  /**
   * The report that owns the stored event; every call is forwarded here.
   */
  private final IPerfReport.ITDBaseReport internalReport;

  public TDReportWrapper(
      IPerfReport.ITDBaseReport baseReportProxyBridge,
      String tag) {
    this.internalReport = baseReportProxyBridge;
    this.reportId = tag;
  }

  @Override
  public ISyncReport addLabel(String key, String val) {
    internalReport.addLabel(reportId, key, val);
    return this;
  }

  @Override
  public void report() {
    internalReport.report(reportId);
  }

  @Override
  public ISyncReport addLabel(String key, double val) {
    internalReport.addLabel(reportId, key, val);
    return this;
  }

  @Override
  public void report(boolean addEventSuffix) {
    // The flag is passed through unchanged; how it is applied is decided by the underlying report.
    internalReport.report(reportId, addEventSuffix);
  }

  @Override
  public ISyncReport addLabel(String key, int val) {
    internalReport.addLabel(reportId, key, val);
    return this;
  }

  @Override
  public ISyncReport addLabel(String key, long val) {
    internalReport.addLabel(reportId, key, val);
    return this;
  }

  @Override
  public ISyncReport addLabel(String key, boolean val) {
    internalReport.addLabel(reportId, key, val);
    return this;
  }
}
