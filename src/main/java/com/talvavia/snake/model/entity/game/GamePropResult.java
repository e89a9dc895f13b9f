/*
 * Wraps a prop list from JSON; getPropId picks the skinId of the first entry whose type is 28.
 */
package com.talvavia.snake.model.entity.game;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

public class GamePropResult {

    @SerializedName("prop_list")
    public List<RewardInfo> list;

    public int getPropId() {
        // A missing list, or no entry with that type, yields 0.
        if (list == null) {
            return 0;
        }
        for (RewardInfo info : list) {
            if (info.type == 28) {
                return info.skinId;
            }
        }

        return 0;
    }


}
