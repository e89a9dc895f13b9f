/*
 * Plain holder for support_version, start_time and end_time as longs, and open-day bounds as
 * strings; nothing here interprets or checks them.
 */
package com.talvavia.snake.model.entity.beta.element;

import com.google.gson.annotations.SerializedName;

/**
 * 无尽模式Huge配置
 */
public class BetaEndlessHuge {

    @SerializedName("support_version")
    public String support_version;

    @SerializedName("start_time")
    public long start_time;

    @SerializedName("end_time")
    public long end_time;

    @SerializedName("open_day_start")
    public String open_day_start;

    @SerializedName("open_day_end")
    public String open_day_end;
}
