/*
 * Holds limits on how often an ad may play; the fields have no SerializedName, so Gson maps them
 * by their field names.
 */
package com.talvavia.snake.model.entity.game;

public class ChannelAdConfig {
    public int times; //前minute分钟内播放ad不超过times次
    public int time_interval; //每次播放间隔time_interval毫秒
    public int first_times; //前first分钟播放不超过first_times次
    public int first_time_interval; //前first分钟每次播放间隔first_time_interval毫秒
    public int times_limit; //times_limit次广告播放之后不能再看广告(总上限)
    public int min_interval;//广告间隔最短限制

    /**
     * Returns true only when all six limits are 0, as they are on a fresh instance.
     */
    public boolean isEmpty() {
        return times == 0
                && time_interval == 0
                && first_times == 0
                && first_time_interval == 0
                && times_limit == 0
                && min_interval == 0;
    }
}
