/*
 * Date utilities for the gift wall that work on calendar days in the GMT+8 time zone and on
 * strings of dot-separated numbers. compareDate orders two Dates by day only. isInMonth checks
 * whether a year.month.day string falls in a year.month string. getFirstWeekInThatMonth turns a
 * year.month string into the first Monday-to-Sunday week of that month, clipped by the earliest
 * wall date. Both string methods parse through parseDate, which returns null for malformed input.
 */
package com.talvavia.snake.module.gift.send.wall.helper;

import android.text.TextUtils;

import com.talvavia.snake.cmpgift.R;
import com.talvavia.snake.module.gift.send.wall.model.DateInterval;
import com.talvavia.snake.resource.ResHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateHelper {

    public static final long ONE_SECOND = 1000;

    private static final int MONTH_MODE = 1;
    /**
     * A regex for a literal dot, since String.split takes a regular expression and a bare dot
     * would match every character.
     */
    private static final String DOT = "\\.";

    /**
     * Compares only year, month and day as seen in GMT+8, ignoring time of day. A null date sorts
     * before any non-null one, and two nulls are equal.
     */
    public static int compareDate(Date date, Date otherDate) {
        if (date == null && otherDate == null) {
            return 0;
        }
        if (date == null) {
            return -1;
        }
        if (otherDate == null) {
            return 1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTime(otherDate);
        int otherYear = calendar.get(Calendar.YEAR);
        int otherMonth = calendar.get(Calendar.MONTH) + 1;
        int otherDay = calendar.get(Calendar.DAY_OF_MONTH);

        if (year > otherYear || (year == otherYear && month > otherMonth) || (year == otherYear && month == otherMonth && day > otherDay)) {
            return 1;
        }
        if (year == otherYear && month == otherMonth && day == otherDay) {
            return 0;
        }
        return -1;
    }

    /**
     * Returns null when the month string does not parse or matches the month of minCalendarDate.
     * Otherwise the interval depends on where the month lies relative to minWallDate's month.
     */
    public static DateInterval getFirstWeekInThatMonth(String month, Date minCalendarDate, Date minWallDate) {
        int[] arr = parseDate(month, MONTH_MODE);
        if (arr == null) {
            return null;
        }
        int year = arr[0];
        int mon = arr[1];

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        if (minCalendarDate != null) {
            calendar.setTime(minCalendarDate);
            int minYear = calendar.get(Calendar.YEAR);
            int minMonth = calendar.get(Calendar.MONTH) + 1;
            if (year == minYear && mon == minMonth) {
                return null; //日历中指定月份是第一个月
            }
        }

        // With no minWallDate these stay 0, so any real year counts as later and the full first
        // week is used.
        int minWallYear = 0, minWallMon = 0, minWallDay = 0;
        if (minWallDate != null) {
            calendar.setTime(minWallDate);
            minWallYear = calendar.get(Calendar.YEAR);
            minWallMon = calendar.get(Calendar.MONTH) + 1;
            minWallDay = calendar.get(Calendar.DAY_OF_MONTH);
        }

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, mon - 1);
        calendar.set(Calendar.HOUR_OF_DAY, 12);

        DateInterval dateInterval = new DateInterval();

        // Day 1 is set before any get, so a leftover day such as 31 from the earlier setTime
        // cannot roll the chosen month over when fields are recomputed.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int weekDay = 1;
        // Steps forward to the first Monday, which is at most day 7; if the 1st is a Wednesday,
        // the loop stops at day 6.
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            weekDay++;
            calendar.set(Calendar.DAY_OF_MONTH, weekDay);
        }

        if (year > minWallYear || (year == minWallYear && mon > minWallMon)) {
            //年大 或者年相等并且月大
            dateInterval.startDate = calendar.getTime();
            // A month after the wall's first month gets a full week: the Monday plus six days is
            // the Sunday.
            calendar.add(Calendar.DAY_OF_MONTH, 6);
            dateInterval.endDate = calendar.getTime();
        } else if (year == minWallYear && mon == minWallMon) {
            //年月相等
            if (calendar.get(Calendar.DAY_OF_MONTH) < minWallDay) {
                //第一个周一小于minWallDate
                calendar.set(Calendar.DAY_OF_MONTH, minWallDay);
            }
            // In the wall's first month, the week starts on the later of the first Monday and the
            // wall's first day. If the Monday is day 6 and the wall starts on day 10, the start is
            // day 10.
            dateInterval.startDate = calendar.getTime();
            // Runs forward to the next Sunday, or stays put if the start is already a Sunday.
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            dateInterval.endDate = calendar.getTime();
        } else {
            // A month before the wall's first month collapses to one day: the wall's first day, at
            // hour 12, is both start and end.
            calendar.set(Calendar.YEAR, minWallYear);
            calendar.set(Calendar.MONTH, minWallMon - 1);
            calendar.set(Calendar.DAY_OF_MONTH, minWallDay);
            dateInterval.startDate = calendar.getTime();
            dateInterval.endDate = calendar.getTime();
        }

        dateInterval.formatDisplayDate();

        return dateInterval;
    }

    /**
     * True only when both strings parse and their year and month match; the day is not compared.
     */
    public static boolean isInMonth(String date, String month) {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(month)) {
            return false;
        }
        int[] dateArr = parseDate(date);
        int[] monthArr = parseDate(month, MONTH_MODE);
        return dateArr != null && monthArr != null && dateArr[0] == monthArr[0] && dateArr[1] == monthArr[1];
    }

    private static int[] parseDate(String time) {
        return parseDate(time, 0);
    }

    /**
     * 解析以点分隔的日期
     *
     * @param time 日期字符串
     * @param mode MONTH_MODE 解析年月，否则解析年月日
     * @return 解析出的数字，格式不对时为 null
     */
    private static int[] parseDate(String time, int mode) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        // split drops trailing empty parts, so a trailing dot still gives the expected count. An
        // extra or missing part fails the length check and returns null, as does any non-numeric
        // part.
        String[] dateArray = time.split(DOT);

        int result[] = null;
        int len = mode == MONTH_MODE ? 2 : 3;
        if (dateArray.length == len) {
            result = new int[len];
            try {
                result[0] = Integer.parseInt(dateArray[0]);
                result[1] = Integer.parseInt(dateArray[1]);
                if (len == 3) {
                    result[2] = Integer.parseInt(dateArray[2]);
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }

        return result;
    }

    public static String getFormattedDate(int year, int month, int day) {
        return ResHelper.getString(R.string.sk_gift_wall_calendar_date, year, month, day);
    }

}
