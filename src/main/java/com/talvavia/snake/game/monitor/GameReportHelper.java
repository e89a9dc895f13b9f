/*
 * Throttles performance reports. When OnlineBetaManager.uploadFrame allows it, each frame-rate
 * sample is checked on an IO scheduler against two shared static counters. A sample is sent as a
 * GamePerf event with a CPU and memory snapshot only if it is low enough and ten counted calls
 * have passed. clear resets the counters.
 */
package com.talvavia.snake.game.monitor;

import com.talvavia.snake.game.monitor.entity.MemoryDebugInfo;
import com.talvavia.snake.game.monitor.entity.TargetInfo;
import com.talvavia.snake.helper.statictics.part.PerfStaticsUtil;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.framework.CPUUtil;
import com.talvavia.snake.lib.util.framework.MemoryUtil;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.rxjava.RxSchedulers;

public class GameReportHelper {
    private static final String REPORT_KEY = "game_target_info";
    /**
     * Highest frame rate seen, truncated to int; it starts at 50, and clear sets it back to 50.
     */
    private static int maxFrame = 50;
    private static int currentFrame = 0;
    private static final int FRAME_LIMIT = 10;
    /**
     * A frame rate counts as low only when it is more than 15 under maxFrame; for example, a peak
     * of 60 needs a reading below 45.
     */
    private static final int LIMIT_FRAME_COUNT = 15;

    /**
     * 清除记录
     */
    public static void clear() {
        maxFrame = 50;
        currentFrame = 0;
    }

    /**
     * 记录当前机型信息
     */
    public static TargetInfo getTargetDeviceInfo(float frameCount) {
        TargetInfo info = new TargetInfo();
        info.frameCount = frameCount;
        info.ddmsInfo.systemCpuTime = CPUUtil.getTotalCpuTime();
        info.ddmsInfo.appCpuTime = CPUUtil.getAppCpuTime();
        info.ddmsInfo.memoryDebugInfo = MemoryDebugInfo.toMemoryInfo(MemoryUtil.getDebugMemoryInfo());
        info.ddmsInfo.maxMemory = MemoryUtil.getMaxMemory();
        info.ddmsInfo.currentMemory = MemoryUtil.getTotalMemory();
        info.ddmsInfo.freeMemory = MemoryUtil.getFreeMemory();

        return info;
    }

    /**
     * 上传
     */
    public static void report(final float frameCount, final int mode) {
        if (!OnlineBetaManager.uploadFrame())
            return;

        RxSchedulers.runMIO(new Runnable() {
            @Override
            public void run() {
                try {
                    // Updated on the IO scheduler; for example, frameCount 59.7 lifts maxFrame
                    // from 50 to 59 by truncation.
                    maxFrame = (int) Math.max(maxFrame, frameCount);
                    // Counted before the frame check, so high-frame calls also advance it. It can
                    // pass 10, and then the next low frame uploads at once.
                    currentFrame++;

                    //低于当前帧率一定范围模式才进行上传
                    if (frameCount >= maxFrame - LIMIT_FRAME_COUNT)
                        return;

                    //每调用10次上传一次
                    if (currentFrame < FRAME_LIMIT)
                        return;

                    currentFrame = 0;

                    TargetInfo info = getTargetDeviceInfo(frameCount);

                    GLog.log(info.toString());
                    PerfStaticsUtil.EventBuilder builder = new PerfStaticsUtil.EventBuilder();
                    builder.eventId("GamePerf")
                            .addParam("GameMode",String.valueOf(mode))
                            .addParam("extra_info", info.toString())
                            .excute();
                } catch (Throwable e) {
                    // Any failure, collection included, goes to the crash log instead of the
                    // scheduler.
                    CrashLog.logException(e);
                }
            }
        });
    }
}
