/*
 * Holds a reward progress range, whose end defaults to 0x7fffffff (Integer.MAX_VALUE), and the
 * rewards for the next skin.
 */
package com.talvavia.snake.module.reward;

import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.List;

public class EndlessRewardProgress {

    public long startProgress = 0;
    public long endProgress = 0x7fffffff;
    public List<RewardInfo> nextSkinRewardInfo;
}
