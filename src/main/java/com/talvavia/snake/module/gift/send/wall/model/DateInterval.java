/*
 * Holds one week-long date range with its display strings and moves it a week at a time.
 * switchNextWeek moves it forward one week while the end is still before a given date.
 * switchPreWeek moves it back, but never lets the start fall before a floor date. All day
 * arithmetic uses a fixed GMT+8 calendar, and isInWeek tests a date against both ends.
 */
package com.talvavia.snake.module.gift.send.wall.model;

import com.talvavia.snake.module.gift.send.wall.helper.DateHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateInterval {
    public Date startDate;
    public Date endDate;

    public String displayStartDate;
    public String displayEndDate;

    /**
     * 格式化显示日期
     */
    public void formatDisplayDate() {
        // The fixed GMT+8 zone makes the printed day that zone's day, not the device's.
        // Calendar.MONTH is zero-based, so the +1 gives 1 to 12. A null start or end leaves its
        // display string as it was.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        if (startDate != null) {
            calendar.setTime(startDate);
            displayStartDate = DateHelper.getFormattedDate(calendar.get
                    (Calendar.YEAR), (calendar.get
                    (Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));
        }

        if (endDate != null) {
            calendar.setTime(endDate);
            displayEndDate = DateHelper.getFormattedDate(calendar.get
                    (Calendar.YEAR), (calendar.get
                    (Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    /**
     * 判断是否包含
     */
    public boolean isInWeek(Date date) {
        if (date == null) {
            return false;
        }

        // Both ends are inclusive, so a date that compares equal to startDate or endDate counts as
        // inside.
        if (DateHelper.compareDate(date, startDate) >= 0 && DateHelper.compareDate(date, endDate) <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 切换到下一周
     */
    public boolean switchNextWeek(Date date) {
        // Moves at most one week per call. The new end is the old end plus 7 days, and the start
        // is six days before it, so an end on the 7th becomes the 8th to the 14th.
        if (DateHelper.compareDate(endDate, date) < 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));

            calendar.setTime(endDate);
            calendar.add(Calendar.DAY_OF_MONTH, 7);
            endDate = calendar.getTime();

            calendar.add(Calendar.DAY_OF_MONTH, -6);
            startDate = calendar.getTime();
            return true;
        }
        return false;
    }

    /**
     * 切换到上一周
     *
     * @param date  开始日期不早于该日期
     */
    public boolean switchPreWeek(Date date) {
        // A start already on or before the floor date means no earlier week is allowed, and
        // nothing changes.
        if (DateHelper.compareDate(startDate, date) <= 0) {
            return false;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.setTime(endDate);
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        endDate = calendar.getTime();

        calendar.add(Calendar.DAY_OF_MONTH, -6);
        Date tmp = calendar.getTime();
        // Pushes the start forward a day at a time until it is no longer before the floor. For
        // example, an end on the 14th with a floor on the 3rd gives an end on the 7th and a start
        // on the 1st, which is clamped to the 3rd.
        if (DateHelper.compareDate(tmp, date) < 0) {
            while (DateHelper.compareDate(tmp, date) < 0) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                tmp = calendar.getTime();
            }
        }

        startDate = tmp;
        return true;
    }
}
