/*
 * Supplies one shared player for offline-mode sounds and registers seven key-to-resource pairs
 * directly in loadSound instead of through a table. The play methods forward keys to that player.
 * release clears it, and the next call recreates a player that has the pairs only after loadSound
 * runs again.
 */
package com.talvavia.snake.helper.other.sound;

import com.talvavia.cmpgame.R;
import com.talvavia.snake.module.media.SoundPlayer;

/**
 * R comes from the com.talvavia.cmpgame package, not com.talvavia.snake like the other voice classes.
 */
public final class OffGameVoiceUtil {
    /**
     * Keys must stay unique within this class because they all go into one player. TEAM_EAT_STAR
     * is bound to the eat_floater clip.
     */
    public static final int KILLING             = 1;
    public static final int END                 = 2;

    public static final int SPEED_UP 				=36;
    //组队
    public static final int TEAM_EAT_WRECK        = 38;
    public static final int TEAM_EAT_STAR         = 39;

    public static final int HatchEggUpgrade = 40;

    public static final int EmojiShow = 41;

    private volatile SoundPlayer soundPlayer = new SoundPlayer();

    private SoundPlayer getSoundPlayer() {
        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer();
        }
        return soundPlayer;
    }

    public void loadSound(){
        // Each load call returns an object that accepts further load calls, so the registrations
        // chain. Removing one link drops only that key.
        getSoundPlayer().load(KILLING, R.raw.killing)
                .load(END, R.raw.end)
                .load(SPEED_UP, R.raw.speedup)
                .load(TEAM_EAT_WRECK, R.raw.team_eat_wreck)
                .load(TEAM_EAT_STAR, R.raw.eat_floater)
                .load(HatchEggUpgrade, R.raw.hatch_egg_upgrade)
                .load(EmojiShow, R.raw.emoji_show);
    }

    public void release() {
        if (soundPlayer != null) {
            soundPlayer.release();
        }
        soundPlayer = null;
    }

    public static OffGameVoiceUtil getInstance() {
        return SingleHolder.holder;
    }

    private static class SingleHolder {
        private static final OffGameVoiceUtil holder = new OffGameVoiceUtil();
    }

    public void play(int soundKey) {
        getSoundPlayer().play(soundKey);
    }

    public void playDelay(int soundKey, int delay) {
        getSoundPlayer().play(soundKey, delay);
    }

    public void playLimit(int soundKey) {
        getSoundPlayer().playLimit(soundKey);
    }
}
