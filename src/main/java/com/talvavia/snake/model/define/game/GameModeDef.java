/*
 * Game mode ids and Chinese display titles used across the game code. The int constants identify
 * modes, and every one of them is distinct, so each can be a separate switch case. The string
 * constants are only titles and are not linked by code to any int.
 */
package com.talvavia.snake.model.define.game;

public interface GameModeDef {
    //GUIDANCE GAME
    public static final int ModeGuidance = 3;
    //LIKE ENDLESS
    public static final int ModeEndless = 1;
    //CHALLENGE
    public static final int ModeChallenge = 8;
    //TEAM
    public static final int ModeTeam = 5;
    // ESC
    public static final int ModeEsc = 11;

    /**
     * ModeLimit is 2 and sits between ids from other groups, because ids are not ordered by group.
     * Compare against the named constant, never against a numeric range.
     */
    public static final int ModeLimit = 2;
    /**
     * Display titles only. Compare them with title text, not with mode ids.
     */
    public static final String MODE_LOVER_GAME = "真爱大作战";
    public static final String MODE_TEAM_MELEE = "团战大乱斗（限时内测）";
    public static final String MODE_FALL_GUYS_BR_GAME = "糖豆人大逃杀";
    public static final String MODE_CLAN = "战队赛";
    public static final String MODE_TEAM = "团战模式";
    public static final String MODE_RACE_NORMAL = "团战竞技";
    public static final String MODE_TEAM_KILL = "击杀模式";
    public static final String MODE_OSINGLE = "无尽对决";
    public static final String MODE_KUROMI = "寻宝模式";
    public final static String MODE_GOAT_GAME = "懒羊羊大作战";

    //--------------MODE TYPE---------
    // 无尽pk
    public static final int ModeOlEndless = 21;
    // 无尽房间
    public static final int ModeOlEndlessRoom = 19;
    /**
     * ModeVoiceRoom, 25, is grouped with the mode-type ids, alongside 19, 21, 23 and 24.
     */
    public static final int ModeVoiceRoom = 25;
    // 团战竞技游戏
    public static final int ModeRaceNormal = 23;
    public static final int ModeRaceAthletics = 24;

    //-----------SUBMODE TYPE ----------
    // 团战模式游戏
    public static final int ModeTeamKill = 18;
    /**
     * Sub-mode ids are 16, 18, 26, 27 and 30, and they are kept apart from the mode-type ids
     * above.
     */
    public static final int ModeTeamMelee = 16;
    public static final int ModeEndlessHuge = 26;
    public static final int ModeEndlessDirectionLimit = 27;
    public static final int ModeEndlessDonoEat = 30;

    //CLAN
    public static final int ModeClan = 6;
    public static final int ModeRobcoin = 7;
    public static final int ModeU3D = 22;
    /**
     * The 9xx block holds 901, 902, 903, 905, 906 and 908. The numbers 904 and 907 are unused
     * here.
     */
    public static final int ModeKuromiGame = 902;

    /**
     * 新联机玩法
     */
    public static final int ModeUnityTeamRank = 901;
    public static final int ModeFallGuysBr = 903;
    public static final int ModeCouple = 905;
    public static final int ModeGoatGame = 906;
    /**
     * ModeLittleGame, 2000, is far outside both the low ids and the 9xx block.
     */
    public static final int ModeUnityMatchNativeGame = 908;

    /**
     * 本地小游戏资源，或者叫本地模式，从本地读取内容的玩法
     */
    public static final int ModeLittleGame = 2000;
}
