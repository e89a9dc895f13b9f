/*
 * Holds one snapshot of memory totals, CPU times and a MemoryDebugInfo breakdown, filled by
 * GameReportHelper and rendered to a single string for the perf report.
 */
package com.talvavia.snake.game.monitor.entity;

public class DDMSInfo {
    /**
     * 最大内存
     */
    public float maxMemory;
    /**
     * 空闲内存
     */
    public float freeMemory;
    /**
     * 当前申请内存
     */
    public float currentMemory;
    /**
     * 系统CPU总时间
     */
    public long systemCpuTime;
    /**
     * 当前应用的CPU执行时间
     */
    public long appCpuTime;

    /**
     * ddms记录原生内存信息
     */
    public MemoryDebugInfo memoryDebugInfo = new MemoryDebugInfo();

    /**
     * The dalvik entry is computed, not stored, so it reflects currentMemory and freeMemory as
     * they are set.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DDMSInfo{");
        sb.append("maxMemory=").append(maxMemory);
        sb.append(", freeMemory=").append(freeMemory);
        sb.append(", currentMemory=").append(currentMemory);
        sb.append(", dalvikMemory=").append(getDalvikMemory());
        sb.append(", systemCpuTime=").append(systemCpuTime);
        sb.append(", appCpuTime=").append(appCpuTime);
        sb.append(", memoryInfo=").append(memoryDebugInfo.toString());
        sb.append('}');
        return sb.toString();
    }

    /**
     * Used memory within the allocated total; for example, current 64 and free 16 give 48.
     */
    private float getDalvikMemory() {
        return currentMemory - freeMemory;
    }

}
