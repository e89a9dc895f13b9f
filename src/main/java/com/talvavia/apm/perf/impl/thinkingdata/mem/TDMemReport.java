/*
 * Reports a memory figure supplied by the caller, stored under a name-plus-time key and returned
 * wrapped in a TDReportWrapper. When the event is reported, transformBeforeReport adds a snapshot
 * to the event's maps: device RAM figures from ActivityManager.MemoryInfo, and Java heap figures
 * from MemoryUtil. If no application is set in UtilConfig, the snapshot is skipped but the event
 * still reports.
 */
package com.talvavia.apm.perf.impl.thinkingdata.mem;

import android.app.ActivityManager;
import android.os.SystemClock;

import com.talvavia.apm.perf.api.IPerfReport;
import com.talvavia.apm.perf.impl.ISyncReport;
import com.talvavia.apm.perf.impl.thinkingdata.AbsTDReport;
import com.talvavia.apm.perf.impl.thinkingdata.model.TDEvent;
import com.talvavia.apm.perf.impl.thinkingdata.wrapper.TDReportWrapper;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.framework.MemoryUtil;

import org.jetbrains.annotations.NotNull;

public class TDMemReport extends AbsTDReport<TDEvent, TDMemReport>
    implements IPerfReport.ITDMemReport {

  /**
   * Divisor of 1048576 that turns byte counts into megabytes; dividing a long by it yields a
   * float.
   */
  private final float MEGABYTES = (1024 * 1024);

  @Override
  public ISyncReport startTransaction(
      String subPlanName, double memoryOccupiedInKB) {
    String tag = subPlanName + SystemClock.elapsedRealtime();
    stashEvent(tag, TDEvent.newIns(subPlanName, memoryOccupiedInKB));
    return new TDReportWrapper(this, tag);
  }

  @Override
  protected boolean transformBeforeReport(@NotNull TDEvent component) {
    super.transformBeforeReport(component);

    // MemoryInfo needs the application, so without one the event goes out with only its own value
    // and labels.
    if (UtilConfig.getApplication() == null) {
      return true;
    }
    ActivityManager.MemoryInfo info =
        MemoryUtil.getActivityMemoryInfo(UtilConfig.getApplication());

    component.booleanMap.put("Ram_low_mem", info.lowMemory);
    // For example, 2147483648 bytes of available memory becomes 2048.0.
    component.doubleMap.put(
        "Ram_available_MB", (double) (info.availMem / MEGABYTES));
    component.doubleMap.put(
        "Ram_threshold_MB", (double) (info.threshold / MEGABYTES));
    component.doubleMap.put(
        "Ram_total_MB", (double) (info.totalMem / MEGABYTES));

    component.doubleMap.put(
        "Java_heap_max_MB", (double) MemoryUtil.getMaxMemory()
    );
    // Used heap is computed as total minus free, both taken from MemoryUtil.
    component.doubleMap.put(
        "Java_heap_used_MB",
        (double) (MemoryUtil.getTotalMemory() - MemoryUtil.getFreeMemory())
    );

    return true;
  }
}
