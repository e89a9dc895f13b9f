/*
 * Collects frame-rate, stutter and network round-trip samples during a game session. When the
 * session stops, it reduces them to one map of averages, minimums, maximums and counts and hands
 * that map to the report listener. startMonitor resets all counters and opens a 5-second warm-up.
 * During the warm-up, onFpsChange and onReceiveNetFrameRtt drop their samples, and pause, resume
 * and stop do nothing. While paused, samples are ignored, and resuming clears the frame-interval
 * history so the pause gap is not counted as a stall.
 */
package com.talvavia.snake.helper.statictics.profiler;

import com.talvavia.snake.lib.util.framework.LogUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

public class GameProfilerMonitor implements IGameProfilerMonitor {
    // 5秒
    private static final long MIN_CAPTURE_TIME = 5000;
    // 帧率：24fps，每帧 1000/24 = 41.67ms
    private static final int TARGET_FRAME_RATE = 24;
    // 标记是否启动监控
    private final AtomicBoolean mIsStartMonitor = new AtomicBoolean(false);
    // 标记监控是否暂停
    private final AtomicBoolean mIsMonitorPaused = new AtomicBoolean(false);

    // ==== FPS 、Jank ====
    // 开始监控时间
    private long mStartCaptureTs;
    // fps开始监控时间
    private long mStartCaptureFpsTs;
    // fps总和
    private int mFpsTotal;
    // 最小fps
    private int mMinFps;
    // 测出多少帧fps
    private int mFrameNum;
    // 卡顿帧数
    private int mJankNum;
    // 大卡顿帧数
    private int mBigJankNum;
    // 最近一帧时间
    private long mLastJankTs;
    // 最近三帧队列
    private final Queue<Long> mLastThreeFrameTimeQueue = new ArrayDeque<>();
    // 最近三帧平均时间
    private float mLastThreeFrameAvgTime;

    // ==== 网络 ====
    // 网络监控开始时间
    private long mStartCaptureNetFrameTs;
    // 测出多少帧网络数据
    private int mNetFrameNum;
    // 网络延迟超过150ms的帧数
    private int mNetFrameSlowNum;
    // 每帧网络延迟
    private final List<Long> mNetDelayTimes = new ArrayList<>();
    // 最大网络延迟
    private long mMaxNetDelayTime;

    /**
     * Receives the summary map from analyzeProfilerData; while it is null the summary is still
     * built but goes nowhere.
     */
    private OnProfilerDataReportListener mProfilerDataReportListener;

    /**
     * Clears every counter and sample, restarts the session clock and unpauses; both capture start
     * times are set MIN_CAPTURE_TIME past now, so nothing in the first 5 seconds after a start is
     * sampled.
     */
    private void resetProfilerData() {
        // 重置 fps
        mFpsTotal = 0;
        // Zero means no sample yet, which onFpsChange uses as the signal to take the first fps as
        // the minimum.
        mMinFps = 0;
        mFrameNum = 0;
        mJankNum = 0;
        mBigJankNum = 0;
        // Zero means no previous frame time, so the next onFpsChange only records a timestamp and
        // measures no interval.
        mLastJankTs = 0;
        mLastThreeFrameTimeQueue.clear();
        mLastThreeFrameAvgTime = 0f;

        // 重置网络数据
        mNetFrameNum = 0;
        mNetFrameSlowNum = 0;
        mNetDelayTimes.clear();
        mMaxNetDelayTime = 0;

        // 重置时间
        long now = System.currentTimeMillis();
        // 开始监控时间
        mStartCaptureTs = now;
        // 开始采集fps时间
        mStartCaptureFpsTs = now + MIN_CAPTURE_TIME;
        // 开始采集网络数据时间
        mStartCaptureNetFrameTs = now + MIN_CAPTURE_TIME;

        mIsMonitorPaused.set(false);
    }

    /**
     * 性能数据解析
     */
    private void analyzeProfilerData() {
        // 平均fps
        int avgFps = mFrameNum > 0 ? mFpsTotal / mFrameNum : 0;
        // Integer average: 3 samples summing 150 give 50. A session with no fps samples, or an
        // average below 1, sends no report at all, network data included.
        if (avgFps <= 0) {
            // 没有统计性能
            return;
        }
        // 最小fps
        int minFps = mFrameNum > 0 ? mMinFps : 0;
        // 卡顿次数
        int jank = mFrameNum > 0 ? mJankNum : 0;
        // 大卡顿帧数
        int bigJank = mFrameNum > 0 ? mBigJankNum : 0;
        // 卡顿率
        float stutter = mFrameNum > 0 ? jank * 1f / mFrameNum : 0;
        // 平均延迟
        long avgTd = 0;
        if (!mNetDelayTimes.isEmpty()) {
            long total = 0;
            for (Long d : mNetDelayTimes) {
                total = total + d;
            }
            // Long division truncates, so delays of 40, 41 and 45 ms average to 42.
            avgTd = total / mNetDelayTimes.size();
        }
        // 最大延迟
        long maxTd = mNetFrameNum > 0 ? mMaxNetDelayTime : 0;
        // 总的游戏时长
        long gameTime = (System.currentTimeMillis() - mStartCaptureTs) / 1000;
        // Values mix Integer, Float and Long boxes, so a listener reading them should not assume a
        // single numeric type.
        Map<String, Object> params = new HashMap<>();
        params.put("avg_fps", avgFps);
        params.put("min_fps", minFps);
        params.put("jank_num", jank);
        params.put("big_jank_num", bigJank);
        params.put("Stutter", stutter);
        params.put("frame_count", mNetFrameNum);
        params.put("frame_slow_count", mNetFrameSlowNum);
        params.put("avg_td", avgTd);
        params.put("max_td", maxTd);
        params.put("game_time", gameTime);

        if (mProfilerDataReportListener != null) {
            mProfilerDataReportListener.onReport(params);
        }
    }

    /**
     * 判断是否开始采集fps数据
     */
    private boolean isStartCaptureFps() {
        if (!mIsStartMonitor.get()) {
            return false;
        }

        // True once the warm-up set by resetProfilerData has elapsed while monitoring is on.
        return System.currentTimeMillis() >= mStartCaptureFpsTs;
    }

    /**
     * 判断是否开始采集网络数据
     */
    private boolean isStartCaptureNetFrame() {
        if (!mIsStartMonitor.get()) {
            return false;
        }

        return System.currentTimeMillis() >= mStartCaptureNetFrameTs;
    }

    @Override
    public void setProfilerDataReportListener(OnProfilerDataReportListener profilerDataReportListener) {
        mProfilerDataReportListener = profilerDataReportListener;
    }

    /***********************  帧率计算 ***************************************/

    @Override
    public void onFpsChange(float fps) {
        // Samples are dropped before monitoring starts, during the warm-up and while paused.
        if (!isStartCaptureFps() || mIsMonitorPaused.get()) {
            return;
        }
        LogUtils.d("GameProfiler", "process onFpsChange: " + fps);
        mFrameNum++;
        // The total is an int, so each sample's fraction is cut off; with a total of 0, adding
        // 59.9 leaves 59.
        mFpsTotal = (int) (mFpsTotal + fps);

        // The comparison uses the raw float but the stored minimum is truncated, so 23.7 becomes
        // 23.
        if (mMinFps == 0 || mMinFps > fps) {
            mMinFps = (int) fps;
        }

        // Locks on the pause flag so this interval update and the history reset in resumeMonitor
        // do not interleave.
        synchronized (mIsMonitorPaused) {
            long now = System.currentTimeMillis();
            if (mLastJankTs > 0) {
                // The time since the previous call is taken as the duration of the current frame.
                long frameDuration = now - mLastJankTs;
                mLastThreeFrameTimeQueue.add(frameDuration);
                // 队列满四帧时计算
                if (mLastThreeFrameTimeQueue.size() == 4) {
                    float total = 0;
                    int index = 0;
                    for (long t : mLastThreeFrameTimeQueue) {
                        // Indexes 0 to 2 are the three oldest entries, so the interval just added
                        // stays out of the mean.
                        if (index++ <= 2) {
                            total += t;
                        }
                    }
                    // 前三帧平均时间
                    mLastThreeFrameAvgTime = total / 3f;
                    // 当前帧
                    if (frameDuration > mLastThreeFrameAvgTime * 2 && frameDuration > (1000f / (TARGET_FRAME_RATE / 2f))) {
                        mJankNum++;
                    }
                    if (frameDuration > mLastThreeFrameAvgTime * 2 && frameDuration > (1000f / (TARGET_FRAME_RATE / 3f))) {
                        mBigJankNum++;
                    }
                    // 处理完毕移除最早的一帧
                    mLastThreeFrameTimeQueue.poll();
                }
            }
            // Updated on every frame, including the first, so the next call has a start point.
            mLastJankTs = now;
        }
    }

    /**
     * 游戏暂停
     */
    @Override
    public void pauseMonitor() {
        // Ignored while monitoring is off or either warm-up window has not passed.
        if (!isStartCaptureFps() || !isStartCaptureNetFrame()) {
            return;
        }

        // 暂停不记录
        mIsMonitorPaused.set(true);
    }

    /**
     * 游戏暂停后继续
     */
    @Override
    public void resumeMonitor() {
        if (!isStartCaptureFps() || !isStartCaptureNetFrame()) {
            return;
        }

        synchronized (mIsMonitorPaused) {
            // 处于暂停中，清理卡顿状态
            if (mIsMonitorPaused.get()) {
                // Resets the interval history so the time spent paused is not measured as one long
                // frame on the next onFpsChange.
                mLastThreeFrameTimeQueue.clear();
                mLastThreeFrameAvgTime = 0f;
                mLastJankTs = 0;
            }

            if (mIsMonitorPaused.get()) {
                // 游戏继续
                mIsMonitorPaused.set(false);
            }
        }
    }

    @Override
    public void startMonitor() {
        // Calling this again while running discards the collected data and restarts the warm-up.
        resetProfilerData();
        mIsStartMonitor.set(true);
    }

    // 停止监听
    @Override
    public void stopMonitor() {
        // Inside the warm-up the call is ignored and monitoring keeps running, so a session
        // stopped within 5 seconds sends no report at that point.
        if (!isStartCaptureFps() || !isStartCaptureNetFrame()) {
            return;
        }

        // Clearing the flag first stops new samples from counting while the report is built; the
        // reset afterwards clears the data for the next startMonitor.
        mIsStartMonitor.set(false);
        analyzeProfilerData();
        resetProfilerData();
    }

    /**********************  网络 ***************/

    @Override
    public void onReceiveNetFrameRtt(final long netDelayTime) {
        // Dropped while monitoring is off, during the warm-up, or while paused, the same as fps
        // samples.
        if (!isStartCaptureNetFrame() || mIsMonitorPaused.get()) {
            return;
        }
        LogUtils.d("GameProfiler", "process onReceiveNetFrameRtt: " + netDelayTime);
        mNetFrameNum++;
        mNetDelayTimes.add(netDelayTime);
        // Delays of 150 ms or more count as slow frames.
        if (netDelayTime >= 150) {
            mNetFrameSlowNum++;
        }
        if (mMaxNetDelayTime == 0 || mMaxNetDelayTime < netDelayTime) {
            mMaxNetDelayTime = netDelayTime;
        }
    }
}
