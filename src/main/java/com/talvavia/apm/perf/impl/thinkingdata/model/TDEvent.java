package com.talvavia.apm.perf.impl.thinkingdata.model;

import java.util.HashMap;

/**
 * 基本属性, 记录数值 val, 时间戳
 * 支持同一类事件,在不同的 label, 保存多个事件, 每个事件都有自己的数据.
 * 如果没有自己要保存的信息, 只记录时间戳和单一或者计数的 value.
 */
public class TDEvent {
  protected TDEvent(){}
  private TDEvent(String e, double val) {
    metricName = e;
    metricValue = val;
  }

  /**
   * 事件, 作为 key.
   */
  public String metricName;

  /**
   * 事件上的 标量计数值.
   */
  public double metricValue;

  /**
   * 过程的时间戳.
   */
  public long timeStamp;

  /**
   * Each event has its own maps, one per value type, so labels are never shared between events.
   */
  public HashMap<String, String> stringMap = new HashMap<>();
  public HashMap<String, Integer> integerMap = new HashMap<>();
  public HashMap<String, Double> doubleMap = new HashMap<>();
  public HashMap<String, Long> longMap = new HashMap<>();
  public HashMap<String, Boolean> booleanMap = new HashMap<>();

  /**
   * eventCount becomes metricValue. timeStamp stays 0 here.
   */
  public static TDEvent newIns(String evName, double eventCount) {
    return new TDEvent(evName, eventCount);
  }
}
