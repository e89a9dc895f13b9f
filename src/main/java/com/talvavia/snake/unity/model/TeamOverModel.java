/*
 * Adds end-of-match details on top of TeamOverData, read from the JSON keys given by the
 * annotations.
 */
package com.talvavia.snake.unity.model;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.entity.game.team.TeamOverData;

public class TeamOverModel extends TeamOverData {

    @SerializedName("game_end_type")
    public int game_end_type;   // 结算原因, 1-游戏中异常结束.
    @SerializedName("exit_type")
    public int exit_type;       // 退出类型
    @SerializedName("rid")
    public long rid = -1;       // 录像ID
    @SerializedName("rank")
    public int rank;            // 名次

    /**
     * Only game_end_type 1 counts as an abnormal end.
     */
    public boolean isExceptionEnd() {
        return game_end_type == 1;
    }

    /**
     * Needs both a recording id, where -1 means none, and exit_type 1. For example, rid 42 with
     * exit_type 1 gives true, and rid -1 gives false.
     */
    public boolean isRecordEnd() {
        return rid != -1 && exit_type == 1;
    }
}
