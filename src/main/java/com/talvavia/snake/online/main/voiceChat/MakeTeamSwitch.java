/*
 * Decides whether the team-voice listen (mute) and speak (mic) buttons show as off. It combines
 * manual choices stored in UserPrefUtil with system state from GameStatus and the voice manager.
 * Mode 908 overrides the system-off conditions, but never the manual ones.
 */
package com.talvavia.snake.online.main.voiceChat;

import com.talvavia.snake.module.voice.game.SkGameVoiceManager;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.storage.UserPrefUtil;

import gamemode.GameModeChecks;

/**
 * 组队语音开关
 */
public class MakeTeamSwitch {

    /**
     * 用于UI显示的判断 - 决定小队静音按钮的显示
     */
    public static boolean isListenOffForDisplay() {
        boolean isManualListenClose = isListenOffForManual();
        // Listening is system-off when group voice is unavailable, except in mode 908.
        boolean isSystemListenClose = !GameStatus.groupInfo.isVoiceAvailable() && !GameModeChecks.isMode908(GameStatus.gameInfo.game_mode);
        return isSystemListenClose || isManualListenClose;
    }

    /**
     * 用于UI显示的判断 - 决定小队禁言按钮的显示
     */
    public static boolean isSpeakOffForDisplay() {
        boolean isManualSpeakClose = isSpeakOffForManual();
        // Speaking is system-available only if group voice is available and the team channel is
        // joined, or the game is in mode 908.
        boolean isSystemSpeakOff = !(
            (GameStatus.groupInfo.isVoiceAvailable()
            && SkGameVoiceManager.getInstance().isJoinedMakeTeamChannel()
            ) || GameModeChecks.isMode908(GameStatus.gameInfo.game_mode));
        return isSystemSpeakOff || isManualSpeakClose;
    }

    /**
     *  用户上次设置时决定的 - 注意只表示静音按钮 (点击静音按钮后修改)
     */
    public static void setListenOffForManual(boolean listenOff) {
        // Muting also stores the mic as closed, because one cannot speak without hearing. Unmuting
        // leaves the mic setting as it was.
        if (listenOff) {
            UserPrefUtil.getInstance().setBoolean("champion_speak_close", true);
            UserPrefUtil.getInstance().setBoolean("champion_listen_close", true);
        } else {
            UserPrefUtil.getInstance().setBoolean("champion_listen_close", false);
        }
    }

    /**
     *  用户上次设置时决定的 - 注意只表示禁言按钮 (点击禁言按钮后修改)
     */
    public static void setSpeakOffForManual(boolean speakOff) {
        // Opening the mic also turns listening back on, keeping the rule that speaking implies
        // hearing.
        if (speakOff) {
            //关闭麦克风
            UserPrefUtil.getInstance().setBoolean("champion_speak_close", true);
        } else {
            //打开麦克风 声音都能听到
            UserPrefUtil.getInstance().setBoolean("champion_speak_close", false);
            // This writes the same key that setListenOffForManual(false) writes.
            UserPrefUtil.getInstance().setBoolean("champion_listen_close", false);
        }
    }

    /**
     * 用户上次设置时决定的 - 注意只表示静音按钮 (点击静音按钮后修改)
     */
    public static boolean isListenOffForManual() {
        return UserPrefUtil.getInstance().getBoolean("champion_listen_close", false);
    }

    /**
     * 用户上次设置时决定的 - 注意只表示禁言按钮 (点击禁言按钮后修改)
     */
    public static boolean isSpeakOffForManual() {
        // The default is true, so the mic counts as off until the user opens it, while listening
        // defaults to on.
        return UserPrefUtil.getInstance().getBoolean("champion_speak_close", true);
    }

}
