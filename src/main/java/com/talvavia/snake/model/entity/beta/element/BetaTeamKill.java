/*
 * Team-kill config locked by beta_flag, by a daily window checked through BetaHelper.isInTime
 * (default 12:00 to 22:00), and by a history-star threshold (default 27).
 */
package com.talvavia.snake.model.entity.beta.element;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.beta.internal.BetaHelper;
import com.talvavia.snake.model.entity.beta.internal.BetaModeVersion;

public class BetaTeamKill extends BetaModeVersion {


    //开启的起始时间
    @SerializedName("start_time")
    public String start_time = "12:00";
    //开启的结束时间
    @SerializedName("end_time")
    public String end_time = "22:00";

    //开启的历史最高星数配置
    @SerializedName("star_limit")
    public int star_limit = 27;

    /**
     * Checks stop at the first one that locks, so the time and star lookups are skipped when
     * beta_flag is 0.
     */
    public boolean isLock(){
        return  isModeLock() || !BetaHelper.isInTime(start_time , end_time) || BetaHelper.isLimitHistoryStar(star_limit);
    }


}
