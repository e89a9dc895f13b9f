/*
 * Mutable state for one team: fixed identity fields set at match start, the team's surviving
 * snakes, and ranking values such as total_score and the longest snake that are recomputed to sort
 * teams. reset and resetMaxUserLength both empty snakeInfos but clear different fields.
 */
package com.talvavia.snake.online.main.controller.entity;

import com.talvavia.snake.online.main.game.OSnakeInfo;

import java.util.ArrayList;

public class TeamInfo {
    public static final int TeamRed = 1;
    public static final int TeamBlue = 0;
    public static final int TeamYellow = 2;
    public int team_id;
    public int skin_id;
    //队内存活玩家
    public ArrayList<OSnakeInfo> snakeInfos = new ArrayList<>();

    //开局固定
    public int team_index;
    public int user_count;

    //动态修改 用于排序
    public double total_score;
    public double max_user_length;
    public OSnakeInfo max_length_snake;

    //是否是我方队伍
    public boolean isSelfTeam = false;

    public int turnNum;


    /**
     * Leaves team_id, skin_id, team_index, the max-length fields and turnNum unchanged.
     */
    public void reset(){
        snakeInfos.clear();
        total_score=0;
        user_count=0;
        isSelfTeam = false;
    }

    /**
     * Does not touch total_score, user_count or isSelfTeam.
     */
    public void resetMaxUserLength(){
        snakeInfos.clear();
        max_user_length=0;
        max_length_snake = null;
    }
}
