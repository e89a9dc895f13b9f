/*
 * Checks whether a reward chip points at an item the player already owns permanently. It does this
 * by asking the skin or kill-style backpack manager for the item at its current level.
 */
package com.talvavia.snake.module.consume.article.itemdetail.chip;

import com.talvavia.snake.model.entity.article.good.articleModel.base.BelongUseableBaseModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;

public class ChipHelper {

    public static boolean checkOwned(RewardInfo rewardInfo) {
        // 4: 皮肤碎片，6: 击杀特效碎片
        if (rewardInfo.type == 4
                || rewardInfo.type == 6) {
            BelongUseableBaseModel articleModel;
            // Type 4 is looked up in the skin manager and type 6 in the kill-style manager, both
            // by the reward's skinId field.
            if (rewardInfo.type == 4) {
                articleModel = MySkinManager.getInstance().getCurrentLevelUniqueModelByChipId(rewardInfo.skinId);
            } else {
                articleModel = MyKillStyleManager.getInstance().getCurrentLevelUniqueModelByChipId(rewardInfo.skinId);
            }
            // A missing model, missing ownership info or time-limited ownership all fall through
            // to false, as does any other reward type.
            if (articleModel != null && articleModel.getBelongInfo() != null) {
                if (articleModel.getBelongInfo().isForever()) {
                    return true;
                }
            }
        }

        return false;
    }
}
