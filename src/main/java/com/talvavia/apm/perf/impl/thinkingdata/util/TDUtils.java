/*
 * Static helpers that let callers time an event by its name alone. startDuTransaction asks the
 * APMConfigure duration report for a key and remembers it per name in a shared map. reportDu looks
 * that key up, attaches any labels, reports it, and by default forgets the name. Names never
 * started are ignored on report.
 */
package com.talvavia.apm.perf.impl.thinkingdata.util;

import android.util.ArrayMap;

import com.talvavia.apm.APMConfigure;
import com.talvavia.apm.perf.api.IPerfReport;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 默认的 ThinkingData 工具类.
 */
public class TDUtils {
  /**
   * Maps each event name to the key returned by the duration report's startTransaction.
   */
  private static final ArrayMap<String, String> mEventIdMap = new ArrayMap<>();

  public static void reportDu(String evt) {
    reportDu(evt, null);
  }

  public static void startDuTransaction(String evt) {
    // A second start for a name that is already running is ignored, so the first start time is
    // kept.
    if (mEventIdMap.containsKey(evt)) {
      return;
    }
    mEventIdMap.put(
        evt,
        APMConfigure.perf().reportDu().startTransaction(evt)
    );
  }

  public static void reportDu(String evt, HashMap<String, String> labelMap) {
    reportDu(evt, labelMap, true);
  }

  public static void reportDu(
      String evt, HashMap<String, String> labelMap, boolean clear) {

    // An unknown name is a silent no-op; nothing is reported.
    if (mEventIdMap.containsKey(evt)) {
      String eventId = mEventIdMap.get(evt);
      IPerfReport.ITDDuReport duReport = APMConfigure.perf().reportDu();
      if (labelMap != null && !labelMap.isEmpty()) {
        for (Map.Entry<String, String> e : labelMap.entrySet()) {
          duReport.addLabel(eventId, e.getKey(), e.getValue());
        }
      }
      duReport.report(eventId);
      // With clear set to false, the name stays mapped, so later startDuTransaction calls for it
      // keep being ignored.
      if (clear) {
        mEventIdMap.remove(evt);
      }
    }
  }
}
