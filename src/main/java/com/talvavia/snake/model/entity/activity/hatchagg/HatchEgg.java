/*
 * Gson-mapped hatch result: the updated egg list, the id of the hatched young, and whether it was
 * obtained for the first time (getNew is 0 or 1).
 */
package com.talvavia.snake.model.entity.activity.hatchagg;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HatchEgg {
    @SerializedName("egg_list")
    public List<EggInfo> eggInfoList;

    @SerializedName("hatched")
    public int hatched;     // 获得的幼崽ID

    @SerializedName("get_new")
    public int getNew;      // 0或1 是否为第一次获得
}
