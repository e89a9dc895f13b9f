/*
 * Maps reward type ids to medal icon URLs from the reward_mark array of the root config. parse
 * always returns an object, and its list stays null when the input, the Gson instance or the key
 * is missing. getRewardMarkIconById then answers with an empty string, as it also does when no id
 * matches.
 */
package com.talvavia.snake.app.config.reward;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class RewardMarkConfig {
    public List<RewardMark> rewardMarkList;

    public static RewardMarkConfig parse(JsonObject rootObj, Gson gson) {
        RewardMarkConfig config = new RewardMarkConfig();
        if (rootObj == null || gson == null) {
            return config;
        }

        if (rootObj.has("reward_mark")) {
            // The TypeToken keeps the RewardMark element type, so Gson builds RewardMark objects
            // rather than generic maps.
            config.rewardMarkList = gson.fromJson(rootObj.get("reward_mark")
                    , new TypeToken<ArrayList<RewardMark>>(){}.getType());
        }
        return config;
    }

    public String getRewardMarkIconById(int id) {
        String whiteMedal = "";
        if (rewardMarkList == null) {
            return whiteMedal;
        }

        // Linear scan where the first match wins, so a duplicate id resolves to its earliest
        // entry; a match whose icon is null returns null, not the empty string.
        for (RewardMark mark : rewardMarkList) {
            if (mark.id == id) {
                return mark.icon;
            }
        }
        return whiteMedal;
    }

    public static class RewardMark {
        @SerializedName("id")
        public int id;  // reward type, 例如 大白云，飞雪贴图领取说明里面有用

        @SerializedName("icon")
        public String icon; // 勋章url。勋章默认大小:L尺寸 S和M在代码里面缩放
    }
}
