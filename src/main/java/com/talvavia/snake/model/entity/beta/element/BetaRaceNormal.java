/*
 * Race-mode config whose isLock combines the inherited beta_flag with a history-star threshold,
 * default 1.
 */
package com.talvavia.snake.model.entity.beta.element;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.beta.internal.BetaHelper;
import com.talvavia.snake.model.entity.beta.internal.BetaModeVersion;

public class BetaRaceNormal extends BetaModeVersion {

    //开启的历史最高星数配置
    @SerializedName("star_limit")
    public int star_limit = 1;

    /**
     * Short-circuits, so when beta_flag is 0 the star lookup in BetaHelper is skipped.
     */
    public boolean isLock(){
        return  isModeLock() || BetaHelper.isLimitHistoryStar(star_limit);
    }

}
