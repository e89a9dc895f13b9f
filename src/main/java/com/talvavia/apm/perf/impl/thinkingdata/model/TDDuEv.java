/*
 * A TDEvent that also holds the elapsed-realtime start in milliseconds, from which TDDuReport
 * derives the duration.
 */
package com.talvavia.apm.perf.impl.thinkingdata.model;

public class TDDuEv extends TDEvent {
  private TDDuEv() {
  }

  private TDDuEv(String duEvName, long timeStamp) {
    metricName = duEvName;
    startTimeStamp = timeStamp;
  }

  public long startTimeStamp;

  public static TDDuEv newDuEvent(String name, long timeSp) {
    return new TDDuEv(name, timeSp);
  }
}
