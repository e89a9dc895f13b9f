/*
 * Grade state fields filled by Gson, holding int flags and star counts. Three boolean helpers read
 * the flags.
 */
package com.talvavia.snake.model.entity.game.teamkill;

import com.google.gson.annotations.SerializedName;

/**
 * 帮派战段位状态
 */

public class TeamKillGradeState {

    @SerializedName("team_rank")
    public int team_rank;

    /**
     * mvp
     */
    @SerializedName("mvp")
    public int mvp;

    /**
     * 是否已使用保段卡
     */
    @SerializedName("loss_protect")
    public int loss_protect;

    /**
     * 是否选用了终极挑战
     */
    @SerializedName("ultimate")
    public int ultimate;

    /**
     * 获得的星星数
     */
    @SerializedName("star")
    public int star;

    /**
     * 总星星数
     */
    @SerializedName("rank_star")
    public int rank_star;

    // 已选用保段卡
    public boolean hasProtectCard() {
        // Each helper checks for exactly 1, so any other value, including the default 0 when a key
        // is missing, reads as false.
        return loss_protect == 1;
    }

    /**
     * 是否为MVP
     */
    public boolean isMVP() {
        return mvp == 1;
    }

    /**
     * 是否开启终极挑战
     */
    public boolean isUltimate() {
        return ultimate == 1;
    }
}
