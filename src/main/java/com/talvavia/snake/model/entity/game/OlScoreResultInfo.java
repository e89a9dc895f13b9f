/*
 * Holds shared match-score state: the player's team rank, per-team scores, guard and top-score
 * lists, a cp id, a care flag and a double-team flag. The lists start empty.
 */
package com.talvavia.snake.model.entity.game;

import java.util.ArrayList;
import java.util.List;

/**
 * 父类 ，对战得分情况
 */

public class OlScoreResultInfo {

    public int selfTeamRank;

    public ArrayList<TeamScoreInfo> teamScoreInfos = new ArrayList<>();//双队 ，多队 得分情况

    public ArrayList<String> guardUserList = new ArrayList<>(); // 战队列表
    public List<String> topList = new ArrayList<>(); // 排行前十分数
    public String cp = "";//cp id
    public int care;
    public boolean isDoubleTeam = false;


}
