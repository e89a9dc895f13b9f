/*
 * Groups in-game analytics names into two nested interfaces. Game holds event names for prop gains
 * and views, career and challenge mode start, rescue and end, voice and bubble use, and share
 * results. Duration holds labels for timed modes and team pages. Nested interfaces are implicitly
 * static and their fields public static final, so callers write GameStaticsContants.Game.X or
 * GameStaticsContants.Duration.X.
 */
package com.talvavia.snake.helper.statictics.contants.game;

//游戏内所有埋点常量
public interface GameStaticsContants {
    interface Game {

        /**
         * The value reverses the name's word order and reads GamePropGet, so logs show that
         * string.
         */
        String GetGameProp = "GamePropGet";//游戏道具获得
        String GamePropView = "GamePropView";//游戏道具曝光

        String StandAloneModeStartGame = "StandAloneModeStartGame";//生涯模式開始ゲーム
        String StandAloneModeRescue = "StandAloneModeRescue";//生涯模式游戏复活次数
        String StandAloneModeRescueView = "StandAloneModeRescueView";//生涯模式复活界面曝光
        String StandAloneModeEndGame = "StandAloneModeEndGame";//生涯模式結束ゲーム
        /**
         * The value reads StandAloneModeRecoverGame, not the constant's name, so logs and queries
         * must use the value.
         */
        String StandAloneModeEndGameRecover = "StandAloneModeRecoverGame";//生涯模式恢复游戏
        String StandAloneModeRecord = "StandAloneModeRecord"; //生涯创造最高成绩


        String ChallengeModeStartGame = "ChallengeModeStartGame";//挑战模式開始ゲーム
        String ChallengeModeRescue = "ChallengeModeRescue";//挑战模式复活次数
        String ChallengeModeRescueView = "ChallengeModeRescueView";//挑战模式复活界面曝光
        String ChallengeModeEndGame = "ChallengeModeEndGame";//挑战模式結束ゲーム


        String GroupBattleUsedVoice = "GroupBattleUsedVoice"; //团队战使用语音

        String BountyModeUseBullshit = "BountyModeUseBullshit"; //赏金模式使用气泡

        String SharePictureSuccess = "SharePictureSuccess";//分享图片成功
        String ShareVideoSuccess = "ShareVideoSuccess";//分享视频成功
    }


    interface Duration {
        /**
         * The mode labels in this group are Chinese display text, while the team page labels below
         * are English identifiers equal to their constant names.
         */
        String EndLessDuration = "无尽模式";
        String LimitDuration = "限时模式";
        String RobCoinDuraton = "赏金模式";
        String EscapeDuration = "太空逃亡";
        String SwordGameDuration = "刀剑大作战";
        String SingleLevelDuration = "闯关模式";
        String ChallengeDuration = "挑战模式";

        //组队PK
        String GroupMeleeModeGroupChatPageDuration = ""; //团队大混战组队界面多人聊天事件
        String GroupMeleeModeGroupPageDuration="";//团队大混战组队界面事件
        String GroupMeleeModeGroupFinalPageDuration="";//团队大混战事件
        String GroupBattleGroupChatPageDuration = "GroupBattleGroupChatPageDuration"; //团队战组队界面多人聊天事件
        String GroupBattleGroupPageDuration = "GroupBattleGroupPageDuration"; //团队战组队界面事件
        String GroupAthleticsModeGroupChatPageDuration = "GroupAthleticsModeGroupChatPageDuration"; //团队竞技组队界面多人聊天事件
        String GroupAthleticsModeGroupPageDuration = "GroupAthleticsModeGroupPageDuration"; //团队竞技组队界面事件
        String GroupAthleticsModeFinalPageDuration = "GroupAthleticsModeFinalPageDuration"; //团队竞技事件
    }


}
