/*
 * Gson-mapped skin trial entry holding the skin id, the trial time and the list of required trial
 * counts, read from skin_id, use_time and count_list.
 */
package com.talvavia.snake.model.entity.ad;

import com.google.gson.annotations.SerializedName;

public class SkinTrialMsg {
    @SerializedName("skin_id")
    public int skinId;

    // 试玩时间
    @SerializedName("use_time")
    public int useTime;

    // 需要试玩的次数列表
    @SerializedName("count_list")
    public int[] countList;
}
