/*
 * Gson-mapped pass experience data: today's and current experience totals, plus a per-item reward
 * detail list that starts empty.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 闯关经验信息
 */

public class PassExpInfo {
    @SerializedName("day")
    public int todayExp;

    @SerializedName("exp")
    public int curExp;

    @SerializedName("exp_detail")
    public List<OGameOverRewardDetail> expDetailList = new ArrayList<>();

}
