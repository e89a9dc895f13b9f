/*
 * Reads the show section of the shared user config from ConfigManager and answers level questions
 * for a total show score. Every lookup reads the config again, so a new config takes effect on the
 * next call. Scores are placed by scanning levelConfigs in list order against each entry's
 * totalShow threshold. Lookups that find nothing return a new empty ShowLevelConfig instead of
 * null.
 */
package com.talvavia.snake.model.manager.social.show;

import com.talvavia.snake.app.config.show.ShowConfig;
import com.talvavia.snake.app.config.show.ShowLevelConfig;
import com.talvavia.snake.app.config.show.SkillNameModel;
import com.talvavia.snake.model.manager.configManager.ConfigManager;

import java.util.List;

public class ShowConfigManager{

    private static class InstanceHolder {
        private static final ShowConfigManager INSTANCE_HOLDER = new ShowConfigManager();
    }

    public static ShowConfigManager getInstance(){
        return InstanceHolder.INSTANCE_HOLDER;
    }

    public ShowConfig getShowConfig(){
        return ConfigManager.getInstance().getmConfig().userConfig.showConfig;
    }

    public String getShowIntroConfig(){
        return getShowConfig().intro_v2;
    }

    public String getShowSkillIntroConfig(){
        return getShowConfig().addition_intro;
    }


    /**
     * Returns -1 for an empty list. Otherwise it counts the leading entries whose threshold is at
     * or below the score and clamps the count to the last index. For thresholds 0, 100 and 300:
     * score 50 gives 1, score 150 gives 2, and score 500 runs to 3 and is clamped to 2. The scan
     * stops at the first threshold above the score, so later entries are never checked and the
     * result depends on list order.
     */
    private int getUserShowLevelIndex(int totalShow){
        ShowConfig config = getShowConfig();
        if(config.levelConfigs.size() <=0)
            return -1;
        int currentIndex;
        for(currentIndex = 0 ; currentIndex < config.levelConfigs.size() && totalShow >= config.levelConfigs.get(currentIndex).totalShow; currentIndex++){
        }
        return Math.min(currentIndex, config.levelConfigs.size() - 1);
    }


    public ShowLevelConfig getUserShowLevelConfig(int totalShow){
        int index = getUserShowLevelIndex(totalShow);
        if(index < 0)
            return new ShowLevelConfig();
        ShowConfig config = getShowConfig();
        return config.levelConfigs.get(index);
    }

    /**
     * Matches the level field rather than the list position, and the first matching entry wins.
     */
    public ShowLevelConfig getLevel(int target){
        for (int i = 0; i < getShowConfig().levelConfigs.size(); i++) {
            if(target == getShowConfig().levelConfigs.get(i).level)
                return getShowConfig().levelConfigs.get(i);
        }
        return new ShowLevelConfig();
    }

    /**
     * 返回下一个有奖励的等级，没有则向前查找
     */
    public ShowLevelConfig getNextLevelWithReward(int totalShow){
        ShowConfig config = getShowConfig();
        if(config.levelConfigs.size() == 0)
            return new ShowLevelConfig();
        int index = getUserShowLevelIndex(totalShow);
        // The forward pass starts after the index. The backward pass starts at the index itself,
        // so that entry is used only when no later entry has a reward.
        for (int i = index + 1; i < config.levelConfigs.size(); i++) {
            ShowLevelConfig levelConfig = config.levelConfigs.get(i);
            if(levelConfig.reward.size() > 0){
                return levelConfig;
            }
        }
        for (int i = index; i >= 0; i--) {
            ShowLevelConfig levelConfig = config.levelConfigs.get(i);
            if(levelConfig.reward.size() > 0){
                return levelConfig;
            }
        }
        return new ShowLevelConfig();
    }

    public ShowLevelConfig getUserShowNextLevelConfig(int totalShow){
        int index = getUserShowLevelIndex(totalShow);
        if(index < 0)
            return new ShowLevelConfig();
        ShowConfig config = getShowConfig();
        // Clamped to the last entry, so at the top index the next level is the same entry.
        return config.levelConfigs.get(Math.min(index + 1, config.levelConfigs.size() - 1));
    }

    public ShowLevelConfig getUserShowPreviousLevelConfig(int totalShow){
        int index = getUserShowLevelIndex(totalShow);
        // Index 0 has no earlier entry and -1 means an empty list, so both give an empty config.
        if(index < 1)
            return new ShowLevelConfig();
        ShowConfig config = getShowConfig();
        return config.levelConfigs.get(Math.min(index - 1, config.levelConfigs.size() -1));
    }

    public boolean isTopLevel(int totalShow){
        int index = getUserShowLevelIndex(totalShow);
        ShowConfig config = getShowConfig();
        // A score beyond every threshold is clamped to the last index and counts as top. With an
        // empty list both sides are -1, so the result is true.
        return config.levelConfigs.size() -1 == index;
    }


    public String getSkillName(int skillType) {
        ShowConfig showConfig = getShowConfig();
        // Returns an empty string both for an empty list and when no skillType matches.
        if(showConfig.skillName.size() <= 0)
            return "";
        for(SkillNameModel model : showConfig.skillName){
            if(model.skillType == skillType)
                return model.name;
        }
        return "";
    }
}
