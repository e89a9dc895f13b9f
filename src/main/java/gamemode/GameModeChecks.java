/*
 * Sorts integer game mode ids with static checks against fixed numbers, and maps ids to display
 * labels. The wider checks are built by OR-ing the single-id checks, so changing one narrow check,
 * such as isEndlessModes, also changes isSpecialGameMode, isNonNormalMode, isUnityMode and
 * isNormalMode. isNormalMode is the negation of isNonNormalMode, so any id missing from that list,
 * including unknown ids, counts as normal. No state is kept, and every method depends only on its
 * argument.
 */
package gamemode;

public final class GameModeChecks {
    /**
     * 是否是特殊玩法
     */
    public static boolean isSpecialGameMode(int gameMode) {
        // True for ids 18, 16, 11, 19, 21, 23 and 24. For example, 902 returns false here even
        // though isNonNormalMode(902) is true.
        return gameMode == 18 || gameMode == 16 || gameMode == 11
                || isEndlessModes(gameMode)
                || isCompetitionModes(gameMode);
    }


    public static boolean isNonNormalMode(int mode) {
        // A superset of isSpecialGameMode that also accepts 901, 902, 903, 905 and 906. The ids 5,
        // 6, 7 and 908 are not in it.
        return mode == 18 //击杀模式
                || mode == 16
                || mode == 11
                || isEndlessModes(mode)
                || isCompetitionModes(mode)
                || isMode901(mode)
                || isTreasureMode(mode)
                || isTrueLoveMode(mode)
                || isSugarEscapeMode(mode)
                || isSheepBattleMode(mode);
    }


    public static boolean isTeamOrSpecialMode(int modeId) {
        // True only for 16, 18, 23 and 24.
        return isChaosMode(modeId)
                || isKillMode(modeId)
                || isCompetitionModes(modeId);
    }


    public static String getModeName(int id) {
        // This default label is returned for any id without a case below, for example 5, 7, 11,
        // 24, 908 or an unknown id.
        String ret = "团战模式";
        switch (id) {
            case 18:
                ret = "击杀模式";
                break;
            // The ids 21 and 19 share one label, which matches isEndlessModes.
            case 21:
            case 19:
                ret = "无尽对决";
                break;
            case 6:
                ret = "战队赛";
                break;
            case 23:
                ret = "团战竞技";
                break;
            case 16:
                ret = "团战大乱斗（限时内测）";
                break;
            case 902:
                ret = "寻宝模式";
                break;
            case 903:
                ret = "糖豆人大逃杀";
                break;
            case 905:
                ret = "真爱大作战";
                break;
            case 906:
                ret = "懒羊羊大作战";
                break;
        }
        return ret;
    }

    /**
     * 是否是战队赛
     */
    public static boolean isTeamBattleMode(int id) {
        return id == 6;
    }

    public static boolean isTrueLoveMode(int id) {
        return id == 905;
    }

    public static boolean isMode11(int id) {
        return id == 11;
    }

    /**
     * 是否是糖豆人模式
     */
    public static boolean isSugarEscapeMode(int modeId) {
        return modeId == 903;
    }

    /**
     * 是否是懒羊羊大作战
     */
    public static boolean isSheepBattleMode(int modeId) {
        return modeId == 906;
    }

    /**
     * 是否是寻宝模式
     */
    public static boolean isTreasureMode(int modeId) {
        return modeId == 902;
    }


    public static boolean isMode5(int id) {
        return id == 5;
    }

    public static boolean isHappyMode(int id) {
        return id == 7;
    }

    public static boolean isTeamKindMode(int id) {
        // Accepts three ids, 5, 6 and 908, while isTeamMode accepts only 5 and isTeamBattleMode
        // only 6.
        return id == 5 || id == 6 || id == 908;
    }

    public static boolean isMode908(int id) {
        return id == 908;
    }

    public static boolean isMode901(int id) {
        return id == 901;
    }

    public static boolean isMode901Or908(int id) {
        return id == 908 || id == 901;
    }

    public static boolean isNormalMode(int mode) {
        // Any id outside isNonNormalMode's list gives true here, for example 5, 6, 7, 908, or an
        // unknown id such as 0.
        return !isNonNormalMode(mode);
    }


    public static boolean isUnlimitedDecisionMode(int modeId) {
        return modeId == 21;
    }

    public static boolean isEndlessMode(int modeId) {
        return modeId == 19;
    }

    public static boolean isMode24(int modeId) {
        return modeId == 24;
    }

    /**
     * 团战竞技
     */
    public static boolean isTeamCompetitionMode(int modeId) {
        return modeId == 23;
    }


    public static boolean isKillMode(int modeId) {
        return modeId == 18;
    }

    public static boolean isChaosMode(int modeId) {
        return modeId == 16;
    }


    public static boolean isEndlessModes(int modeId) {
        return modeId == 21
                || modeId == 19;
    }

    public static boolean isCompetitionModes(int modeId) {
        return modeId == 23
                || modeId == 24;
    }


    public static boolean isMode25(int modeId) {
        return modeId == 25;
    }

    /**
     * 团战模式 (5), whose game over shows the team result.
     */
    public static boolean isTeamMode(int modeId) {
        return isMode5(modeId);
    }

    /**
     * Modes played in the Unity scenes (see UnityScene.covertGameScene).
     */
    public static boolean isUnityMode(int modeId) {
        // Uses the same ids as isNonNormalMode, minus 11 and plus 908. So isUnityMode(11) is false
        // and isUnityMode(908) is true.
        return isChaosMode(modeId)
                || isKillMode(modeId)
                || isEndlessModes(modeId)
                || isCompetitionModes(modeId)
                || isMode901(modeId)
                || isTreasureMode(modeId)
                || isTrueLoveMode(modeId)
                || isSugarEscapeMode(modeId)
                || isSheepBattleMode(modeId)
                || isMode908(modeId);
    }

    /**
     * Unity modes played in teams: 16, 18, 23 and 24.
     */
    public static boolean isUnityTeamMode(int modeId) {
        // Returns whatever isTeamOrSpecialMode returns, so editing that method changes this one
        // too.
        return isTeamOrSpecialMode(modeId);
    }
}
