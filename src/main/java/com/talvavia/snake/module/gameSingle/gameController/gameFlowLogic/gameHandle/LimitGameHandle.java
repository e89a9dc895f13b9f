/*
 * Runs the one-second countdown for the time-limit game type, pushes the formatted remaining time
 * to a GameInfoView, and ends the game through the lifecycle handle when the count reaches zero.
 * Each start creates a fresh java.util.Timer whose task works under the object's lock and ignores
 * ticks from any timer that is no longer current. Pausing cancels the timer and stores
 * remainSecond through GameTypeUtil, and resuming reads it back before restarting, so pause must
 * come before resume.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle;

import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.GameInfoView;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.impl.IGameLifecycleHandle;
import com.talvavia.snake.module.gameSingle.tools.CalculateThread;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description : 限时玩法计时任务处理
 */
@CalculateThread
public class LimitGameHandle {

    private IGameLifecycleHandle gameLifecycleHandle;
    private GameInfoView timeListener;
    private int gameType;
    private String timeString = "";
    private boolean isTimerPaused = false;

    public LimitGameHandle(GameInfoView timeLi, IGameLifecycleHandle lifecycleHandle) {
        gameLifecycleHandle = lifecycleHandle;
        timeListener = timeLi;
        gameType = GameTypeUtil.getGameType();
    }

    //===============================游戏计时器任务===================================//

    private Timer timer;
    /**
     * Seconds left in the round, decremented once per tick by the timer task under the object
     * lock.
     */
    int remainSecond;//秒数

    //关闭并重新开始
    private void checkRestartTimer() {
        // Outside the time-limit game type this does nothing, so no timer is created.
        if (gameType == GameTypeUtil.GAME_TYPE_TIME_LIMIT) {
            closeTimer();
            // Shows the restored time at once, because the first tick only fires one second after
            // startTimer.
            String time = GameTypeUtil.getTimeString(remainSecond);
            if (timeListener != null)
                timeListener.doRefreshTime(time);
            startTimer();
        }
    }

    //格式化时间
    private static String formatTime(int remainSecond) {
        // Example: 125 gives 2 and 5, formatted as "02:05"; minutes are not capped, so 6000 gives
        // "100:00".
        int minutes = remainSecond / 60;
        int seconds = remainSecond % 60;
        return (minutes < 10 ? ("0" + minutes) : minutes)
                + ":"
                + (seconds < 10 ? ("0" + seconds) : seconds);
    }

    //开启限时计时器
    private void startTimer() {
        isTimerPaused = false;
        timer = new Timer();
        // Captured so that a task still firing from a cancelled timer sees timer != current and
        // returns without touching the count.
        final Timer current = timer;
        timeString = formatTime(remainSecond);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (LimitGameHandle.this) {
                    if (isTimerPaused || timer != current) {
                        return;
                    }
                    // Once the count has gone below zero, further ticks change nothing.
                    if (remainSecond < 0) {
                        return;
                    }
                    remainSecond--;
                    timeString = formatTime(remainSecond);
                    if (timeListener != null)
                        timeListener.doRefreshTime(timeString);
                    //时间到 游戏结束
                    if (remainSecond == 0) {
                        // Game over is handed to the logic thread, and then the timer is closed;
                        // closeTimer is synchronized on the same object, and the re-entrant lock
                        // is already held here.
                        gameLifecycleHandle.runOnLogicThread(() -> {
                            gameLifecycleHandle.onGameOverForTimeOver(IGameLifecycleHandle.GameOverReason.TimeEnd);
                        });
                        closeTimer();
                    }
                }
            }
        }, 1000L, 1000L);

    }

    //关闭计时器
    @CalculateThread
    public synchronized void closeTimer() {
        // Any exception from cancelling is swallowed, and timer is set to null so a second close
        // does nothing.
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception ignored) {
        }
    }

    //计时器 暂停、关闭
    @CalculateThread
    public synchronized void pauseTimer() {
        closeTimer();
        saveRemainTime();
    }

    //计时器 继续、开始
    @CalculateThread
    public void resumeTimer() {
        remainSecond = GameTypeUtil.getRemainTime();
        checkRestartTimer();
    }

    @CalculateThread
    public void startLimitTimer() {
        if (gameType == GameTypeUtil.GAME_TYPE_TIME_LIMIT) {
            closeTimer();
            //初始时间
            remainSecond = 301;
            // Stored at once so a later resumeTimer reads this starting value back.
            saveRemainTime();
            if (timeListener != null)
                timeListener.doRefreshTime("");
            //开始计时
            startTimer();
        } else {
            if (timeListener != null)
                timeListener.doRefreshTime("");
        }
    }

    private void saveRemainTime() {
        GameTypeUtil.saveRemainTime(remainSecond);
    }

    public boolean isLimitTimeOver() {
        // True only in time-limit mode once the count is at or below zero; other modes never
        // report a timeout.
        return gameType == GameTypeUtil.GAME_TYPE_TIME_LIMIT && remainSecond <= 0;
    }

}
