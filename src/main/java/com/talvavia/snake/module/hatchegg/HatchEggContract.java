/*
 * Pairs a view and a presenter for egg hatching. The presenter takes hatch and reward requests by
 * egg id, and the view's callbacks take the hatched egg, a reward list or an error message.
 */
package com.talvavia.snake.module.hatchegg;

import com.talvavia.snake.model.entity.activity.hatchagg.EggInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

public interface HatchEggContract {

    interface View {
        void hatchEggSuccess(boolean isFirstHatch, boolean isFree, EggInfo eggInfo);
        void receiveReward(List<RewardInfo> rewardList);
        void showError(String msg);
    }

    interface Presenter {
        void hatchEgg(boolean isFirstHatch, boolean isFree, int eggId, int position);
        void getHatchReward(int eggId);
        void destroy();
    }
}
