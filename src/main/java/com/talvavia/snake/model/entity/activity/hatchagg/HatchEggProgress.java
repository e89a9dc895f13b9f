/*
 * Gson-mapped hatching progress: the egg list plus the id of any hatched young, where 0 means
 * none.
 */
package com.talvavia.snake.model.entity.activity.hatchagg;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HatchEggProgress {
    @SerializedName("hatched")
    public int hatched;         // 孵化出的幼崽id 0表示没有

    @SerializedName("egg_list")
    public List<EggInfo> eggInfoList;
}
