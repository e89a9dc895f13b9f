/*
 * Electricity attack timings and radii, plus frame counts derived from each time field by
 * multiplying by 60, truncating and caching the result on first use.
 */
package com.talvavia.snake.agame.game.config;

import com.google.gson.annotations.SerializedName;

public class AAiElectricityConfig {
    @SerializedName("electricity_warning_time")
    public float electricity_warning_time = 2; // 闪电预警时间（Fixed 0）
    @SerializedName("electricity_explore_time")
    public float electricity_explore_time = 1; // 闪电爆炸状态持续时间（Fixed 0）
    @SerializedName("electricity_cd_time")
    public float electricity_cd_time = 5; // 闪电CD时间（Fixed 0）

    @SerializedName("electricity_explore_max_radius")
    public double electricity_explore_max_radius = 0.8; // 大闪电最大半径（Fixed 1）

    // 大闪电警告感应距离（Fixed 0）
    @SerializedName("electricity_warning_induction_distance")
    public double electricity_warning_induction_distance = 0.6;

    /**
     * These counts use 0 to mean not yet computed. A result of 0 is therefore recomputed on every
     * call, and once a count is nonzero it ignores later changes to the time fields.
     */
    private int electricity_cd_frame_count;
    private int electricity_explore_frame_count;
    private int electricity_warning_frame_count;


    public int getElectricityCdFrameCount() {
        if (electricity_cd_frame_count == 0) {
            // The cooldown count covers the whole cycle, not just the cooldown: with the defaults,
            // (5 + 2 + 1) × 60 = 480, while warning alone gives 120 and explosion 60.
            electricity_cd_frame_count = (int) ((electricity_cd_time + electricity_warning_time + electricity_explore_time)
                    * 60.0F);
        }
        return electricity_cd_frame_count;
    }


    public int getElectricityExploreFrameCount() {
        if (electricity_explore_frame_count == 0) {
            electricity_explore_frame_count = (int) (electricity_explore_time * 60.0F);
        }
        return electricity_explore_frame_count;
    }

    public int getElectricityWarningFrameCount() {
        if (electricity_warning_frame_count == 0) {
            electricity_warning_frame_count = (int) (electricity_warning_time * 60.0F);
        }
        return electricity_warning_frame_count;
    }
}
