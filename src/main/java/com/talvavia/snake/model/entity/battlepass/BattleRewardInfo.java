/*
 * Adds a title, read from the JSON key desc, to the fields of RewardInfo.
 */
package com.talvavia.snake.model.entity.battlepass;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

public class BattleRewardInfo extends RewardInfo {
    @SerializedName("desc")
    public String title;//名称
}
