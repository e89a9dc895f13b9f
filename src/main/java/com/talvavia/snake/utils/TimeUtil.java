package com.talvavia.snake.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar checks on dates in the device's time zone.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * Day of the week of a time stamp (ms): 1 Monday ... 7 Sunday.
     */
    public static int getWeekDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    public static boolean isToday(Date date) {
        if (date == null) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        return now.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Same week as today, weeks starting on Monday.
     */
    public static boolean isThisWeek(Date date) {
        if (date == null) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        now.setFirstDayOfWeek(Calendar.MONDAY);
        Calendar target = Calendar.getInstance();
        target.setFirstDayOfWeek(Calendar.MONDAY);
        target.setTime(date);
        return now.getWeekYear() == target.getWeekYear()
                && now.get(Calendar.WEEK_OF_YEAR) == target.get(Calendar.WEEK_OF_YEAR);
    }
}
