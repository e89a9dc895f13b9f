/*
 * Game mode, duration and start time, filled by Gson or by the three-argument constructor. The
 * empty constructor leaves all three at zero.
 */
package com.talvavia.snake.model.entity.game.team;

import com.google.gson.annotations.SerializedName;

/**
 * 结算界面相关数据
 */
public class TeamOverData {
    @SerializedName("game_time")
    public int game_time;

    @SerializedName("start_time")
    public long start_time;

    @SerializedName("game_mode")
    public int game_mode;

    public TeamOverData() {

    }

    /**
     * The parameter order (mode, time, startTime) differs from the field order, so callers must
     * pass the mode first.
     */
    public TeamOverData(int mode, int time, long startTime) {
        game_time = time;
        start_time = startTime;
        game_mode = mode;

    }

}
