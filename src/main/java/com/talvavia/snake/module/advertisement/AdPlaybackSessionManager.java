/*
 * Tracks one ad playback session at a time in a process-wide singleton. startSession records a
 * random id, the location type and a monotonic start time. endSessionAndReportIfAbnormal measures
 * the elapsed time and sends an "AdCheatDetect" event when it is under five seconds. All three
 * public methods are synchronized on the instance, so the shared activeSession cannot be swapped
 * mid-check. Ending with no session only logs a warning, and clearSession drops a session without
 * reporting it.
 */
package com.talvavia.snake.module.advertisement;

import android.os.SystemClock;
import android.util.Log;

import com.talvavia.snake.report.EventBuilder;

import java.util.UUID;

/**
 * 广告播放会话管理器
 * 用于跟踪每次广告播放会话的开始和结束，根据观看时长上报异常事件。
 */
public class AdPlaybackSessionManager {

    private static final String TAG = "AdPlaybackSessionMgr";
    /**
     * Sessions shorter than this many milliseconds are reported; a session of exactly 5000 ms is
     * not.
     */
    private static final long MIN_WATCH_TIME_MS = 5000L;

    /**
     * Double-checked locking; volatile makes the constructed instance visible to threads that skip
     * the lock.
     */
    private static volatile AdPlaybackSessionManager sInstance;
    private volatile Session activeSession;

    public static AdPlaybackSessionManager getInstance() {
        if (sInstance == null) {
            synchronized (AdPlaybackSessionManager.class) {
                if (sInstance == null) {
                    sInstance = new AdPlaybackSessionManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 开始一个新的广告播放会话
     *
     * @param locationType 广告位置类型
     */
    public synchronized void startSession(int locationType) {
        // An unfinished earlier session is replaced without being reported.
        if (activeSession != null) {
            Log.w(TAG, "Previous session not ended, clearing");
        }
        activeSession = new Session(locationType);
        Log.d(TAG, "Session started: " + activeSession.id);
    }

    /**
     * 结束会话，如果观看不足 5 秒则上报异常事件
     */
    public synchronized void endSessionAndReportIfAbnormal() {
        if (activeSession == null) {
            Log.w(TAG, "No active session to end");
            return;
        }

        try {
            // Example: a session started at 10000 ms and ended at 13200 ms gives 3200 ms, which is
            // below the limit and is reported.
            long watchedMs = SystemClock.elapsedRealtime() - activeSession.startTime;
            Log.d(TAG, "Session ended: " + activeSession.id + " watched_ms=" + watchedMs);

            if (watchedMs < MIN_WATCH_TIME_MS) {
                new EventBuilder("AdCheatDetect")
                        .addParam("session_id", activeSession.id)
                        .addParam("location_type", activeSession.locationType)
                        .addParam("watched_ms", watchedMs)
                        .execute(4);
                Log.d(TAG, "Reported abnormal session: " + activeSession.id);
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to report session", e);
        } finally {
            // Runs both after a report and after a reporting failure, so the same session can
            // never be ended twice.
            activeSession = null;
        }
    }

    /**
     * 清除会话
     */
    public synchronized void clearSession() {
        if (activeSession != null) {
            Log.d(TAG, "Session cleared: " + activeSession.id);
            activeSession = null;
        }
    }

    private static class Session {
        final String id;          // 会话唯一标识
        final int locationType;
        final long startTime;     // elapsedRealtime，应用内单调，不受系统时间修改影响

        Session(int locationType) {
            this.id = UUID.randomUUID().toString();
            this.locationType = locationType;
            this.startTime = SystemClock.elapsedRealtime();
        }
    }

    private AdPlaybackSessionManager() {
    }
}
