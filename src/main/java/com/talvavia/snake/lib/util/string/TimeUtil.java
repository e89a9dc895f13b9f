/*
 * Converts between millisecond timestamps, second counts and display text, mostly through format
 * patterns and string templates fetched via ResUtil. Calendar-day checks (today, yesterday, same
 * day, day gaps) all reduce to comparing YEAR and DAY_OF_YEAR in the default time zone.
 * getBetweenDays feeds formatPreviousRelativeTime, and longToMin feeds betweenTimeString. The
 * second-count helpers split a duration with the MIN_TIME, HOUR_TIME and DAY_TIME constants, then
 * either round up or keep the two largest units. The only shared state is the mutable TargetDelta,
 * which isExpired reads on every call.
 */
package com.talvavia.snake.lib.util.string;

import com.talvavia.snake.lib.util.R;
import com.talvavia.snake.lib.util.UtilConfig;
import com.talvavia.snake.lib.util.resource.ResUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeUtil {
    /**
     * Public and non-final, so a caller can change it for every later isExpired call; it uses
     * whatever unit the caller's timestamps use.
     */
    public static long TargetDelta = 100;//过期判断的提前量

    public static final int MIN_TIME = 60;
    public static final int HOUR_TIME = 3600;
    public static final int DAY_TIME = 86400;

    // 是否是今天
    public static boolean IsToday(long target) {
        Calendar todayInfo = Calendar.getInstance();
        todayInfo.setTime(new Date(System.currentTimeMillis()));
        Calendar inputInfo = Calendar.getInstance();
        inputInfo.setTime(new Date(target));
        // A matching day of year alone is not enough, since the same date in another year would
        // also match.
        if (inputInfo.get(Calendar.YEAR) == todayInfo.get(Calendar.YEAR) && inputInfo.get(Calendar.DAY_OF_YEAR) - todayInfo.get(Calendar.DAY_OF_YEAR) == 0) {
            return true;
        } else {
            return false;
        }
    }
    // 是否是昨天
    public static boolean IsYesterday(long target) {
        Calendar todayInfo = Calendar.getInstance();
        todayInfo.setTime(new Date(System.currentTimeMillis()));
        Calendar inputInfo = Calendar.getInstance();
        inputInfo.setTime(new Date(target));
        // Calendar.add rolls across month and year boundaries, so on Jan 1 this becomes Dec 31 of
        // the previous year.
        todayInfo.add(Calendar.DATE, -1);
        if (isSameDay(inputInfo, todayInfo)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tells whether the clock time of currentTime lies in the window [startTime, endTime). Both
     * bounds are "HH:mm" strings.
     */
    public static boolean betweenTimeString(long currentTime, String startTime, String endTime) {
        boolean isIn = false;
        try {
            String curTimeStr = TimeUtil.longToMin(currentTime);
            String[] curTime = curTimeStr.split(":");
            String[] startTimeArr = startTime.split(":");
            String[] endTimeArr = endTime.split(":");

            // Any side that does not split into exactly two parts leaves the result false.
            if (curTime.length == startTimeArr.length && curTime.length == endTimeArr.length && curTime.length == 2) {
                // Colons are dropped and the digits compared as numbers, so "09:30" becomes 930.
                // The inputs need the same zero padding as the formatted current time.
                int curTimeInt = Integer.parseInt(curTimeStr.replace(":", ""));
                int startTimeInt = Integer.parseInt(startTime.replace(":", ""));
                int endTimeInt = Integer.parseInt(endTime.replace(":", ""));

                //格式化后start < end 在同一时间
                if (endTimeInt >= startTimeInt){
                    if (curTimeInt >= startTimeInt && curTimeInt < endTimeInt){
                        isIn = true;
                    }
                }else{//格式化后start > end  end>现在， 现在》start
                    // A window that wraps midnight, e.g. start 22:00 and end 06:00: 23:15 (2315 >=
                    // 2200) and 05:00 (500 < 600) are inside, but 12:00 is not.
                    if (curTimeInt >= startTimeInt || curTimeInt < endTimeInt){
                        isIn = true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isIn;
    }

    // 距离现在，格式：今天，昨天，几天前，几周前，一个月前
    public static String formatPreviousRelativeTime(long targetTime,long currentTime){
        long delta = currentTime - targetTime;
        // A target in the future counts as today.
        if (delta<0){
            return ResUtil.getString(R.string.base_duration_today);
        }
        // Anything more than 32 days back returns early. This also stops getBetweenDays from
        // walking day by day across a long span.
        if(delta> TimeUnit.DAYS.toMillis(32)){
            return ResUtil.getString(R.string.base_duration_one_month_ago);
        }
        // Counts calendar days crossed, not 24-hour blocks. For example, 23:50 yesterday against
        // 00:10 today gives 1, which reads as yesterday.
        int days =  getBetweenDays(targetTime,currentTime);
        if (days==0){
            return ResUtil.getString(R.string.base_duration_today);
        }else if(days==1){
            return ResUtil.getString(R.string.base_duration_yesterday);
        }else if(days < 7){
            return String.format(ResUtil.getString(R.string.base_duration_day_ago),days);
        }else if(days < 31){
            // For 7 to 30 days, whole weeks are shown, e.g. 20 days gives 20 / 7 = 2.
            return String.format(ResUtil.getString(R.string.base_duration_week_ago), days / 7);
        }else{
            return ResUtil.getString(R.string.base_duration_one_month_ago);
        }
    }

    public static String formatTime(long time) {
        // A new SimpleDateFormat is built on each call because that class is not thread-safe and
        // must not be shared. The long is boxed and formatted as a Number of milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat(ResUtil.getString(R.string.base_format_yyyyMMddHH));

        return sdf.format(time);
    }

    public static String formatTimeDay(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(ResUtil.getString(R.string.base_format_yyyyMMdd));

        return sdf.format(time);
    }

    public static String formatTimeHMS(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(ResUtil.getString(R.string.base_format_HHmmss));

        return sdf.format(time);
    }

    public static String formatTimeMD(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(ResUtil.getString(R.string.base_format_MMdd));

        return sdf.format(time);
    }

    public static String formatTimeMDHm(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(ResUtil.getString(R.string.base_format_MMddHHmm));

        return sdf.format(time);
    }

    public static String formatTimeSecond(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(ResUtil.getString(R.string.base_format_yyyyMMddHHmmss));

        return sdf.format(time);
    }

    public static String formatTimeYMDHm(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(ResUtil.getString(R.string.base_format_yyyyMMddHHmm));

        return sdf.format(time);
    }

    public static String formatTimeYMDWithSlant(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(ResUtil.getString(R.string.base_format_yyyy__MM__dd));

        return sdf.format(time);
    }

    /**
     * 计算两个日期之间相差的天数
     *
     * @param startTime
     * @param endTime
     * @return
     */
    public static int getBetweenDays(long startTime, long endTime) {
        // The arguments are swapped so the result is the same in either order and the loop below
        // always moves forward.
        if (startTime > endTime) {
           long time = startTime;
           startTime = endTime;
           endTime = time;
        }
        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTimeInMillis(startTime);

        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTimeInMillis(endTime);

        int days = 0;
        // Steps the earlier calendar one day at a time until its year and day of year match the
        // later one. The loop count equals the number of midnights crossed, and equal days give 0.
        while (!isSameDay(calendarStart, calendarEnd)) {
            days++;
            calendarStart.add(Calendar.DATE, 1);
        }

        return days;
    }

    public static String getDayInWeekHanzi(int day) {
        // Indexes are 0-based from Sunday (0 Sunday … 6 Saturday), unlike Calendar.DAY_OF_WEEK
        // where 1 is Sunday. 7 and any other value also give Sunday.
        switch (day) {
            case 0:
                return ResUtil.getString(R.string.sunday);
            case 1:
                return ResUtil.getString(R.string.monday);
            case 2:
                return ResUtil.getString(R.string.tuesday);
            case 3:
                return ResUtil.getString(R.string.wednesday);
            case 4:
                return ResUtil.getString(R.string.thursday);
            case 5:
                return ResUtil.getString(R.string.friday);
            case 6:
                return ResUtil.getString(R.string.saturday);
            case 7:
                return ResUtil.getString(R.string.sunday);
            default:
                return ResUtil.getString(R.string.sunday);
        }
    }

    /**
     * 获取当前时间对应的那 天，0点的时间戳。
     *
     * @return
     */
    public static long getStartTime() {
        // Starts from the current instant and zeroes every time field, giving today's local
        // midnight in milliseconds.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date date = calendar.getTime();
        return date.getTime();
    }


    public static int getTimesMondayMorning() {
        Calendar cal = Calendar.getInstance();
        // This set call leaves MILLISECOND untouched, but the division by 1000 below drops it.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), 0, 0, 0);
        // Setting DAY_OF_WEEK to Monday resolves within the locale's week. Where weeks start on
        // Sunday, that would jump a Sunday forward to the next day, so Sunday steps back six days
        // to the Monday before.
        if (cal.get(Calendar.DAY_OF_WEEK) == 1) {//当天为周日
            cal.add(Calendar.DATE, -6);
        } else {
            cal.set(Calendar.DAY_OF_WEEK, 2);
        }
        // Returns seconds, not milliseconds, unlike getStartTime.
        return (int) (cal.getTimeInMillis() / 1000);
    }


    /**
     * 根据两个日期是否同一天
     *
     * @param time1
     * @param time2
     * @return
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar cd1 = Calendar.getInstance();
        cd1.setTimeInMillis(time1);

        Calendar cd2 = Calendar.getInstance();
        cd2.setTimeInMillis(time2);
        return isSameDay(cd1, cd2);
    }

    /**
     * 将秒数转为"约几小时/约几分钟/刚刚"的描述
     *
     * @param time
     * @return
     */
    public static String secondToAboutTimeLater(long time) {
        // Only the largest nonzero unit is used, always rounded down. 7300 gives about 2 hours,
        // 150 about 2 minutes, and 45 just now.
        int hour = (int) (time / HOUR_TIME);
        // These are total minutes, but they are read only when hour is 0, so they never exceed 59
        // there.
        int min = (int) (time / MIN_TIME);
        long second = time % MIN_TIME;

        if (hour > 0) {
            return UtilConfig.getApplication().getString(R.string.base_duration_hour_about, hour);
        } else if (min > 0) {
            return UtilConfig.getApplication().getString(R.string.base_duration_minute_about, min);
        } else {
            return UtilConfig.getApplication().getString(R.string.base_time_just_now);
        }
    }

    /**
     * 将秒数转为天或小时，不足一天的部分进位为一天
     *
     * @param second
     * @return
     */
    public static String secondToDayOrHour(long second) {
        return secondToDayOrHour(second, true);
    }

    /**
     * Countdown text: "HH:mm:ss", or "mm:ss" under an hour unless showAll is set; needChinese
     * writes the units as 时/分/秒 instead of colons. For example, 3725 s gives 01:02:05.
     */
    public static String convertSecondToTimeHms(long second, boolean showAll, boolean needChinese) {
        // Hours are not capped at 24, so 90000 s gives 25:00:00.
        long hour = second / HOUR_TIME;
        long min = (second % HOUR_TIME) / MIN_TIME;
        long sec = second % MIN_TIME;
        boolean withHour = showAll || hour > 0;
        if (needChinese) {
            // Locale.US keeps the digits ASCII whatever the device locale is.
            return withHour ? String.format(java.util.Locale.US, "%02d时%02d分%02d秒", hour, min, sec)
                    : String.format(java.util.Locale.US, "%02d分%02d秒", min, sec);
        }
        return withHour ? String.format(java.util.Locale.US, "%02d:%02d:%02d", hour, min, sec)
                : String.format(java.util.Locale.US, "%02d:%02d", min, sec);
    }

    public static String secondToDayOrHourOrMin(long second) {
        String timeStr;
        long day = second / DAY_TIME;
        long hour = second / HOUR_TIME;
        if (day > 0) {
            // The largest nonzero unit is rounded up by any remainder. 90000 s gives 2 days, 3601
            // s gives 2 hours, 61 s gives 2 minutes, and 0 gives 0 minutes.
            timeStr = String.format(ResUtil.getString(R.string.base_day), day + (second % DAY_TIME > 0 ? 1 : 0));
        } else if (hour > 0) {
            timeStr = String.format(ResUtil.getString(R.string.base_hour), hour + (second % HOUR_TIME > 0 ? 1 : 0));
        } else {
            timeStr = String.format(ResUtil.getString(R.string.base_m), second / MIN_TIME + (second % MIN_TIME > 0 ? 1 : 0));
        }
        return timeStr;
    }

    public static String secondToMinAndSecond(long time) {
        // Minutes are not capped at 60, so 3725 s gives 62 minutes and 5 seconds.
        int min = (int) (time / MIN_TIME);
        int second = (int) (time % MIN_TIME);

        return UtilConfig.getApplication().getString(R.string.base_duration_minute_second, min, second);
    }

    /**
     * 因为显示 空间有限，只显示两个单位，规则如下：
     * 天，天 小时，小时 分，分 秒 ；
     *
     * @param time
     * @return
     */
    public static String secondToTwoUnit(long time) {
        // Each unit is the remainder after the larger one, so 90061 s splits into 1 day, 1 hour, 1
        // minute and 1 second. Only the two largest are shown, and a zero second unit is omitted.
        int day = (int) (time / DAY_TIME);
        int hour = (int) ((time % DAY_TIME) / HOUR_TIME);
        int min = (int) ((time % HOUR_TIME) / MIN_TIME);
        int second = (int) (time % MIN_TIME);

        if (day > 0) {
            if (hour > 0) {
                return String.format(ResUtil.getString(R.string.base_day_hour), day, hour);
            } else {
                return String.format(ResUtil.getString(R.string.base_day), day);
            }
        } else if (hour > 0) {
            if (min > 0) {
                return String.format(ResUtil.getString(R.string.base_hour_m), hour, min);
            } else {
                return String.format(ResUtil.getString(R.string.base_hour), hour);
            }
        } else {
            // Under an hour, the minute-and-second template is used even when minutes are 0.
            return UtilConfig.getApplication().getString(R.string.base_duration_minute_second, min, second);
        }
    }

    /**
     * Same as secondToTwoUnit, except that below an hour only minutes are shown and seconds are
     * dropped.
     */
    public static String secondToTwoUnitMinMM(long time) {
        int day = (int) (time / DAY_TIME);
        int hour = (int) ((time % DAY_TIME) / HOUR_TIME);
        int min = (int) ((time % HOUR_TIME) / MIN_TIME);
        long second = time % MIN_TIME;

        if (day > 0) {
            if (hour > 0) {
                return String.format(ResUtil.getString(R.string.base_day_hour), day, hour);
            } else {
                return String.format(ResUtil.getString(R.string.base_day), day);
            }
        } else if (hour > 0) {
            if (min > 0) {
                return String.format(ResUtil.getString(R.string.base_hour_m), hour, min);
            } else {
                return String.format(ResUtil.getString(R.string.base_hour), hour);
            }
        } else if (min > 0) {
            return String.format(ResUtil.getString(R.string.base_m), min);
        } else {
            // Anything under a minute, including 0, is shown as 1 minute.
            return String.format(ResUtil.getString(R.string.base_m), 1);
        }
    }

    /**
     * 将秒数转为天或小时
     *
     * @param second
     * @param isSure 超过一天时，不足一天的部分是否进位为一天
     * @return
     */
    public static String secondToDayOrHour(long second, boolean isSure) {
        String timeStr;
        long day = second / DAY_TIME;
        if (day > 0) {
            // With isSure, any partial day rounds up: 90000 s gives 2 days, or 1 day without
            // isSure.
            timeStr = String.format(ResUtil.getString(R.string.base_day), day + (second % DAY_TIME > 0 && isSure ? 1 : 0));
        } else {
            long lastSecond = second % DAY_TIME;
            // Below a day, hours always round up: 1 s gives 1 hour, 3601 s gives 2, and 0 gives 0.
            long hour = lastSecond / HOUR_TIME + (lastSecond % HOUR_TIME > 0 ? 1 : 0);
            timeStr = String.format(ResUtil.getString(R.string.base_hour), hour);
        }
        return timeStr;
    }

    /**
     * 根据两个日期是否同一天
     *
     * @param cd1
     * @param cd2
     * @return
     */
    public static boolean isSameDay(Calendar cd1, Calendar cd2) {
        // Each calendar is read in its own time zone.
        return cd1.get(Calendar.YEAR) == cd2.get(Calendar.YEAR) && cd1.get(Calendar.DAY_OF_YEAR) == cd2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 判断是否过期
     *
     * @param timestamp
     * @param cur
     * @return
     */
    public static boolean isExpired(long timestamp, long cur) {
        // True when timestamp is at or after cur minus TargetDelta. For example, with cur 1000 and
        // the default 100, any timestamp of 900 or more is true.
        return (timestamp >= cur - TargetDelta);
    }

    /**
     * 格式化为日期和时分
     *
     * @param time
     * @return
     */
    public static String longToDayAndMin(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(ResUtil.getString(R.string.base_format_yyyyMMdd_HHmm));
        return sdf.format(time);
    }

    /**
     * 转化时间为年月日格式
     *
     * @param time
     * @return
     */
    public static String longToFormatTimeString(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(ResUtil.getString(R.string.base_format_yyyypMMpdd));
        return sdf.format(time);
    }

    public static String longToMMDDHHmmString(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(ResUtil.getString(R.string.base_format_MM_ddHHmm));
        return sdf.format(time);
    }

    /**
     * @param time
     * @return 时:分
     */
    public static String longToMin(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(ResUtil.getString(R.string.base_format_HHmm));
        return sdf.format(time);
    }

    /**
     * @param time
     * @return 月和日
     */
    public static String longToMonthAndDay(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(ResUtil.getString(R.string.base_format_MMdd));
        return sdf.format(time);
    }

    /**
     * 将时间戳转换成年月日时分
     *
     * @param time
     * @return
     */
    public static String longToStandardTimeString(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat(ResUtil.getString(R.string.base_format_yyyy_MM_ddHHmm));
        return sdf.format(time);
    }

    /**
     * Today's time stamp (ms) of a "HH:mm" string, e.g. "21:30" gives today 21:30:00.000.
     */
    public static long HHmmStringToStamp(String hhmm) {
        // Fewer than two parts throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
        // NumberFormatException.
        String[] parts = hhmm.split(":");
        Calendar calendar = Calendar.getInstance();
        // The calendar is lenient by default, so out-of-range values roll over, e.g. "24:10" lands
        // on tomorrow 00:10.
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0].trim()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1].trim()));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * End of the day (ms) that time (ms) falls in, i.e. the next day's 00:00:00.000.
     */
    public static long getDayEndTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Adding a day rolls the month and year, e.g. Jan 31 becomes Feb 1.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }
}
