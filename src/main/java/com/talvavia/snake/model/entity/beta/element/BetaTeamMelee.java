/*
 * Adds start and end time strings to the inherited beta_flag and use_mode_version fields. Both are
 * null when their keys are absent, and nothing here checks them.
 */
package com.talvavia.snake.model.entity.beta.element;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.beta.internal.BetaModeVersion;

public class BetaTeamMelee extends BetaModeVersion {

    /**
     * Pair For End_Time
     * 配合end_time使用
     */
    @SerializedName("start_time")
    public String startTime;

    /**
     * Pair For Start_Time
     */
    @SerializedName("end_time")
    public String endTime;
}
