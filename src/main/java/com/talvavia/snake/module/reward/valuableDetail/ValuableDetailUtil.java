/*
 * Decides whether a reward needs a dedicated detail dialog and opens it. It returns true if a
 * dialog was shown and false otherwise, so the caller can handle the reward another way. Types 4
 * and 6 need a matching item found by skinId and num in MySkinManager or MyKillStyleManager
 * respectively. Other types go to ValuableWholeView, or to ShowIncreaseView for whole-appearance
 * types.
 */
package com.talvavia.snake.module.reward.valuableDetail;

import android.content.Context;

import com.talvavia.snake.model.converter.type.TypeTokenManager;
import com.talvavia.snake.model.entity.article.good.articleModel.base.AppearanceArticleBaseModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.model.manager.article.backpack.MyKillStyleManager;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.module.reward.valuableDetail.showIncrease.ShowIncreaseView;
import com.talvavia.snake.ui.dialog.base.impl.CancelListener;

public class ValuableDetailUtil {
    public static boolean start(Context context, RewardInfo rewardInfo, int containerType, boolean greetingWord, CancelListener listener) {
        // 自定义
        if (rewardInfo.type == 6 || rewardInfo.type == 4) {
            // The looked-up model only gates the dialog and is not passed on. When it is null, or
            // the reward is not valuable or is already converted, the method returns false without
            // trying the other views.
            AppearanceArticleBaseModel modelWithNumber = null;
            if (rewardInfo.type == 4) {
                modelWithNumber = MySkinManager.getInstance().getUniqueModelByChipIdWithNumber(rewardInfo.skinId, rewardInfo.num);
            } else if (rewardInfo.type == 6) {
                modelWithNumber = MyKillStyleManager.getInstance().getUniqueModelByChipIdWithNumber(rewardInfo.skinId, rewardInfo.num);
            }

            if (modelWithNumber != null) {
                if (rewardInfo.isValuable() && !rewardInfo.isConverted()) {
                    ValuableMaterialView.show(context, rewardInfo, greetingWord, listener);
                    return true;
                }
            }
        } else {
            // Valuable, unconverted rewards take precedence over the increase view below.
            if (rewardInfo.isValuable() && !rewardInfo.isConverted()) {
                ValuableWholeView.show(context,
                        rewardInfo.type,
                        rewardInfo.skinId,
                        rewardInfo.num,
                        rewardInfo.name,
                        rewardInfo.use_time,
                        containerType,
                        greetingWord,
                        listener,
                        1);
                return true;
            }

            if (TypeTokenManager.getInstance().isWholeAppearance(rewardInfo.type) && !rewardInfo.isConverted()) {
                int increaseWidth = TypeTokenManager.getInstance().getShow(rewardInfo.type, rewardInfo.skinId, rewardInfo.use_time);
                // A result of zero or less means there is no increase to show, so the method falls
                // through and returns false.
                if (increaseWidth > 0) {
                    ShowIncreaseView.show(context, containerType, increaseWidth, listener, greetingWord);
                    return true;
                }
            }
        }

        return false;
    }
}
