/*
 * Schedules the online-status runnable to run just after the end of the current server-corrected
 * day, through a singleton created on first use.
 */
package com.talvavia.snake.helper.timertask;

import com.talvavia.snake.lib.util.thread.MainHandlerUtil;
import com.talvavia.snake.net.ServerTimeHelper;

import java.util.Calendar;
import java.util.Date;

public class TimerTaskManager {

    /**
     * Holder idiom: the instance is created when getInstance first touches this class.
     */
    private static class InstanceHolder {
        private static TimerTaskManager sKillStyleHolder =
                new TimerTaskManager();
    }

    private RefreshOnlineStatusRunnable refreshOnlineStatusRunnable = new RefreshOnlineStatusRunnable();

    // 获取一天中剩余的时间
    private int getRemainTime(){
        // Moves the server-corrected date to 23:59:59 and returns the seconds until then plus one.
        // At 23:00:00 it gives 3599 + 1 = 3600, and a zero or negative gap gives 1 + 1 = 2.
        Calendar curDate = Calendar.getInstance();
        curDate.setTime(new Date(ServerTimeHelper.getCorrectTime()));
        curDate.set(Calendar.HOUR_OF_DAY, 23);
        curDate.set(Calendar.MINUTE, 59);
        curDate.set(Calendar.SECOND, 59);
        int time = subSecond(curDate.getTime(), new Date(ServerTimeHelper.getCorrectTime()));
        if(time<=0){
            time = 1;
        }
        return time + 1;
    }

    private static int subSecond(Date date, Date date2) {
        // Whole seconds, truncated toward zero.
        long mss = (date.getTime() - date2.getTime()) / (1000);

        return (int) mss;
    }

    public void scheduleTask(Runnable runnable, int delayMillis) {
        MainHandlerUtil.remove(runnable);
        MainHandlerUtil.postDelay(runnable, delayMillis);
    }

    // 间隔当日剩余时间执行
    public void uploadOnlineStatusAtFixTime() {
        MainHandlerUtil.remove(refreshOnlineStatusRunnable);
        // getRemainTime returns seconds, so it is multiplied by 1000 to get the millisecond delay.
        scheduleTask(refreshOnlineStatusRunnable, getRemainTime() * 1000);
    }
  
    public static TimerTaskManager getInstance() {
        return InstanceHolder.sKillStyleHolder;
    }
}
