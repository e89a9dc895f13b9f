/*
 * Holds one shared player for online-mode sounds: overtime, game over, team and coin-grab events.
 * All of them are registered from a single key-to-resource table through loadIO. Callers run
 * loadSound, then play clips by key. release discards the player, and the next call builds a new
 * one that gets the table only when loadSound runs again.
 */
package com.talvavia.snake.helper.other.sound;

import com.talvavia.snake.R;
import com.talvavia.snake.module.media.SoundPlayer;

import java.util.HashMap;

public final class OGameVoiceUtil {
    /**
     * ol模式 超时
     */
    public static final int OVERTIME_START        = 139;
    public static final int OVERTIME_DOWN_TIME    = 140;
    /**
     * ol模式 所有人
     */
    public static final int GAME_OVER             = 17;
    //组队
    public static final int TEAM_EAT_PROP         = 37;
    public static final int TEAM_EAT_WRECK        = 38;
    public static final int TEAM_EAT_STAR         = 39;
    public static final int TEAM_MAYBE_WINNER     = 40;
    // 抢金币
    public static final int ROBCOIN_COUNTDOWN     = 41;
    public static final int ROBCOIN_EAT_MOVING_COIN = 42;
    public static final int ROBCOIN_EAT_PROP        = 43;
    public static final int ROBCOIN_EAT_SMALL_COIN  = 44;
    public static final int ROBCOIN_EAT_WRECK       = 45;
    public static final int ROBCOIN_USE_PROP_ACCELERATE = 46;
    public static final int ROBCOIN_USE_PROP_INCREASE   = 47;

    /**
     * release sets this to null and getSoundPlayer recreates it on the next call.
     */
    private volatile SoundPlayer soundPlayer = new SoundPlayer();
    /**
     * 通用音效资源
     */
    private static final HashMap<Integer, Integer> sourceMap = new HashMap<>();
    static {

        // Keys 17, 37–47 and 139–140 are distinct, so no entry replaces another. TEAM_EAT_PROP and
        // ROBCOIN_EAT_PROP share the same robcoin_eat_prop resource.
        sourceMap.put(GAME_OVER,             R.raw.cv_game_over);
        // 组队
        sourceMap.put(TEAM_EAT_PROP,         R.raw.robcoin_eat_prop);
        sourceMap.put(TEAM_EAT_WRECK,        R.raw.team_eat_wreck);
        sourceMap.put(TEAM_EAT_STAR,         R.raw.team_eat_star);
        sourceMap.put(TEAM_MAYBE_WINNER,     R.raw.olgame_team_maybe_winner);
        // 抢金币
        sourceMap.put(ROBCOIN_COUNTDOWN,     R.raw.robcoin_countdown);
        sourceMap.put(ROBCOIN_EAT_MOVING_COIN,  R.raw.robcoin_eat_moving_coin);
        sourceMap.put(ROBCOIN_EAT_PROP,         R.raw.robcoin_eat_prop);
        sourceMap.put(ROBCOIN_EAT_SMALL_COIN,   R.raw.robcoin_eat_small_coin);
        sourceMap.put(ROBCOIN_EAT_WRECK,        R.raw.robcoin_eat_wreck);
        sourceMap.put(ROBCOIN_USE_PROP_ACCELERATE, R.raw.robcoin_use_prop_accelerate);
        sourceMap.put(ROBCOIN_USE_PROP_INCREASE, R.raw.robcoin_use_prop_increase);
        // 超时时间音频
        sourceMap.put(OVERTIME_START,        R.raw.overtime_start);
        sourceMap.put(OVERTIME_DOWN_TIME,    R.raw.overtime_down_time);

    }

    /**
     * Supplies the player lazily so that calls made after release do not dereference null.
     */
    private SoundPlayer getSoundPlayer() {
        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer();
        }
        return soundPlayer;
    }

    /**
     * Frees the current player. A later play or loadSound works on a freshly created SoundPlayer.
     */
    public void release() {
        if (soundPlayer != null) {
            soundPlayer.release();
        }
        soundPlayer = null;
    }

    public static OGameVoiceUtil getInstance() {
        return SingleHolder.holder;
    }

    private static class SingleHolder {
        private static final OGameVoiceUtil holder = new OGameVoiceUtil();
    }

    /**
     * Uses SoundPlayer.loadIO rather than load and passes the whole table in one call.
     */
    public void loadSound(){
        getSoundPlayer().loadIO(sourceMap);
    }

    public void play(int soundKey) {
        getSoundPlayer().play(soundKey);
    }

    public void playDelay(int soundKey, int delay) {
        getSoundPlayer().play(soundKey, delay);
    }

    /**
     * Passes the key to SoundPlayer.playLimit, where the limiting rule is kept.
     */
    public void playLimit(int soundKey) {
        getSoundPlayer().playLimit(soundKey);
    }
}
