/*
 * Gson-mapped home popup data: display limits plus the banner list read from the list key. Config
 * fields without annotations map by their own names, and banner_total_limit defaults to 4.
 */
package com.talvavia.snake.model.entity.activity.startBanner;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomePopListModel {
    public HomePopListModelConfig config;

    @SerializedName(value = "list")
    public List<StartBanner> home_pop_up;

    public static class HomePopListModelConfig{
        public int show_limit;
        public int count_interval;
        public int time_interval;
        public int banner_total_limit = 4;
    }
}
