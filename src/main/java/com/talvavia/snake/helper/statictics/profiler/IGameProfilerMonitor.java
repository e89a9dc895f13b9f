/*
 * Interface for a game performance monitor: callers start and stop a session, feed it fps readings
 * and network round-trip times, and pause and resume it. They receive the session summary through
 * a report listener.
 */
package com.talvavia.snake.helper.statictics.profiler;

import java.util.Map;

public interface IGameProfilerMonitor {
    /**
     * 解析帧数数据回调
     */
    public interface OnProfilerDataReportListener {
        /**
         * Receives one map of named metrics for each reported session.
         */
        void onReport(Map<String, Object> params);
    }

    /**
     * 设置数据上报监听器
     */
    void setProfilerDataReportListener(OnProfilerDataReportListener profilerDataReportListener);

    /***********************  FPS 监控 ***************************************/
    /**
     * 记录帧率变化
     *
     * @param fps
     */
    void onFpsChange(float fps);

    /**
     * 暂停监控
     */
    void pauseMonitor();

    /**
     * 继续监控
     */
    void resumeMonitor();

    /**
     * 开始性能监控
     */
    void startMonitor();

    /**
     * 结束性能监控
     */
    void stopMonitor();

    /**********************  网络 ***********************************************/
    void onReceiveNetFrameRtt(long netDelayTime);
}
