/*
 * Version numbers for each online mode family. Within a family, the newer variant is the older
 * number plus one or more, for example TEAM_RANK_VERSION 21020 and TEAM_RANK_NEW_VERSION 21021.
 */
package com.talvavia.snake.model.define.game;

/**
 * Interface fields are implicitly public static final constants, so callers inline them. Changing
 * a value means recompiling every user.
 */
public interface GameVersionDef {

    /**
     * 团战竞技休闲模式版本号
     */
    int TEAM_RANK_VERSION = 21020;

    /**
     * 团战竞技休闲新模式版本号
     */
    int TEAM_RANK_NEW_VERSION = 21021;

    /**
     * 团战竞技精英模式版本号
     */
    int UnityTeamWithoutAiVersion = 21022;

    /**
     * 团队竞技-电脑组队
     */
    int UnityTeamWithAiVersion = 21024;

    /**
     * 战队模式版本号
     */
    int CLAN_VERSION = 22020;
    /**
     * 战队模式版本号
     */
    int CLAN_NEW_VERSION = 22021;
    /**
     * 抢币模式版本号
     */
    int ROBCOIN_VERSION = 23002;
    /**
     * 全新抢币模式版本号
     */
    int ROBCOIN_NEW_VERSION = 23003;
    /**
     * 团战大乱斗版本号
     */
    int UNITY_TEAM_MELEE_VERSION = 31012;
    /**
     * 团战击杀模式版本号
     */
    int UNITY_KILL_TEAM_VERSION = 32012;
    /**
     * 无尽对决版本号
     */
    int OlEndlessPKVersion = 33006;
    /**
     * 无尽房间模式版本号
     */
    int OlEndlessVersion = 34006;
    /**
     * 团战竞技版本号
     */
    int RaceNormalVersion = 35005;
    /**
     * 团战竞技精英模式
     */
    int RaceAthleticsVersion = 36005;

    /**
     * 消消消
     */
    int EscVersion = 30007;
}
