/*
 * Describes one show level: its rewards, total, image URLs and a skill string that getGameSkill
 * parses into ShowSkillBuffModel entries on first use and then caches.
 */
package com.talvavia.snake.app.config.show;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.game.source.config.show.ShowValueHelper;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;
import java.util.List;

public class ShowLevelConfig {
    public int level;
    public List<RewardInfo> reward = new ArrayList<>();
    @SerializedName("total_show")
    public int totalShow;
    @SerializedName("thum_anim_url")
    public String animUrl;
    @SerializedName("anim_url")
    public String animBigUrl;
    @SerializedName("thumbnail")
    public String iconUrl;
    @SerializedName("icon_url")
    public String iconBigUrl;
    @SerializedName("game_skill")
    public String game_skill;

    /**
     * Parsed cache of game_skill. It is also the lock object, so it must not be reassigned.
     */
    private List<ShowSkillBuffModel> gameSkill = new ArrayList<>();
    /**
     * Returns a copy, so callers can change the result without touching the cache. If parsing
     * gives null or nothing, the cache stays empty and the next call parses again.
     */
    public List<ShowSkillBuffModel> getGameSkill(){
        List<ShowSkillBuffModel> out = new ArrayList<>();
        synchronized (gameSkill) {
            if (gameSkill.isEmpty() && !TextUtils.isEmpty(game_skill)) {
                ArrayList<ShowSkillBuffModel> data = ShowValueHelper.getGameSkill(game_skill);
                if (data != null && data.size() > 0){
                    gameSkill.addAll(data);
                }
            }
        }
        out.addAll(gameSkill);
        return out;
    }
}
