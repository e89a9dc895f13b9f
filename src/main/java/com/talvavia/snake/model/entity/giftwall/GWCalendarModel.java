/*
 * Plain holder that pairs a date string with a selected flag.
 */
package com.talvavia.snake.model.entity.giftwall;

public class GWCalendarModel {
    public String date; // 日期
    public boolean selected; // 是否选中
}
