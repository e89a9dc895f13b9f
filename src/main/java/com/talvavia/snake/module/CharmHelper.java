/*
 * Maps a charm value onto the configured charm tiers. When the matched tier starts above the level
 * stored in user preferences, it posts an event asking the UI to show a promotion dot.
 */
package com.talvavia.snake.module;

import com.talvavia.snake.app.config.CharmSocialConfig;
import com.talvavia.snake.model.eventbus.home.indicator.RefreshCharmDotEvent;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.storage.UserPrefUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public final class CharmHelper {

    /**
     * 获取魅力称号
     */
    public static CharmSocialConfig.CharmLevel getCharmLevel(long charmValue) {
        List<CharmSocialConfig.CharmLevel> levels = ConfigManager.getInstance().getmConfig().charmSocialConfig.charmLevel;
        if (levels == null || levels.size() == 0) {
            return new CharmSocialConfig.CharmLevel();
        } else {
            int size = levels.size();
            // Levels are taken as sorted by ascending charmStart. The last tier catches every
            // value at or above its start, and values below the first tier get an empty level. The
            // loop finds the tier whose range holds the value: for starts 0, 100, 500 and a value
            // of 250, i = 1 matches since 100 <= 250 < 500.
            if (levels.get(size - 1).charmStart <= charmValue) {
                return levels.get(size - 1);
            } else if (levels.get(0).charmStart > charmValue) {
                return new CharmSocialConfig.CharmLevel();
            } else {
                for (int i = size - 2; i >= 0; i--) {
                    if (levels.get(i).charmStart <= charmValue && levels.get(i + 1).charmStart > charmValue)
                        return levels.get(i);
                }
            }
            return new CharmSocialConfig.CharmLevel();
        }
    }

    /**
     * 检查是否可以显示等级提示
     */
    public static void check2ShowCharmLevelPromotion(long charmValue) {
        CharmSocialConfig.CharmLevel charmLevel = getCharmLevel(charmValue);
        // A tier starting at zero or below never triggers the dot. The stored charm_level is
        // compared with the tier's charmStart itself, not with a tier index.
        if (charmLevel.charmStart <= 0) return;
        int oldLevel = UserPrefUtil.getInstance().getInt("charm_level", 0);
        if (oldLevel < charmLevel.charmStart) {
            EventBus.getDefault().post(new RefreshCharmDotEvent(true, charmLevel));
        }
    }
}
