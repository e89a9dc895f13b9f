/*
 * Keeps one process-wide player for life-mode sounds, using two tables that map keys to raw audio
 * resources: one for game events and one for tutorial narration. Callers run loadSound once,
 * choosing whether to add the tutorial table, then trigger clips by key through the play methods.
 * release drops the player. The next call through getSoundPlayer builds a new one, which receives
 * sounds only when loadSound runs again.
 */
package com.talvavia.snake.helper.other.sound;

import com.talvavia.snake.R;
import com.talvavia.snake.module.media.SoundPlayer;

import java.util.HashMap;

/**
 * 人生模式语音管理
 */
public final class ALifeVoiceUtil {
	
    /**
     * Sound keys are the ids handed to SoundPlayer. Values across both tables are distinct (58–60,
     * 90–94 and 61–81) because both tables load into the same player.
     */
    public static final int LIFE_EAT_PROP 		 	= 58;
    public static final int LIFE_EAT_WREAK			= 94;
    public static final int LIFE_KILLING		   	= 59;
    public static final int LIFE_SELF_END	 	 	= 60;

    public static final int LIFE_MISSILE  	 	 	= 90; //导弹发射

    public static final int LIFE_ELECTRICITY 		= 91; //获得电流
    public static final int LIFE_STONE 				= 92; //石头阵被击碎
    public static final int LIFE_SHOCK 				= 93; //触电改变前进方向

    public static final int LIFE_TUTORIAL_1			= 61;
    public static final int LIFE_TUTORIAL_2			= 62;
    public static final int LIFE_TUTORIAL_3			= 63;
    public static final int LIFE_TUTORIAL_4			= 64;
    public static final int LIFE_TUTORIAL_5			= 65;
    public static final int LIFE_TUTORIAL_6			= 66;
    public static final int LIFE_TUTORIAL_7			= 67;
    public static final int LIFE_TUTORIAL_8			= 68;
    public static final int LIFE_TUTORIAL_9			= 69;
    public static final int LIFE_TUTORIAL_10		= 70;
    public static final int LIFE_TUTORIAL_11		= 71;
    public static final int LIFE_TUTORIAL_12		= 72;
    public static final int LIFE_TUTORIAL_13		= 73;
    public static final int LIFE_TUTORIAL_14		= 74;
    public static final int LIFE_TUTORIAL_15		= 75;
    public static final int LIFE_TUTORIAL_16		= 76;
    public static final int LIFE_TUTORIAL_17		= 77;
    public static final int LIFE_TUTORIAL_18		= 78;
    public static final int LIFE_TUTORIAL_19		= 79;
    public static final int LIFE_TUTORIAL_20		= 80;
    public static final int LIFE_TUTORIAL_21		= 81;
    /**
     * Maps event keys to resources. It is filled once in the static block and loadSound always
     * loads it.
     */
    private static final HashMap<Integer, Integer> sourceMap;
    /**
     * Maps tutorial keys to resources. It is loaded only when loadSound receives true.
     */
    private static final HashMap<Integer, Integer> sourceTutorialMap;
    
    
    /**
     * release sets this to null and getSoundPlayer rebuilds it on demand. It is volatile so a
     * release on one thread is seen by other threads.
     */
    private volatile SoundPlayer soundPlayer = new SoundPlayer();
   
    static{
    	sourceMap = new HashMap<>();
    	sourceMap.put(LIFE_EAT_PROP, R.raw.life_eat_prop);
    	sourceMap.put(LIFE_KILLING, R.raw.killing);
    	sourceMap.put(LIFE_SELF_END, R.raw.end);
    	sourceMap.put(LIFE_MISSILE, R.raw.life_missile);
    	sourceMap.put(LIFE_ELECTRICITY, R.raw.life_electricity);
    	sourceMap.put(LIFE_STONE, R.raw.agame_box_break);
    	sourceMap.put(LIFE_SHOCK, R.raw.agame_shock);
    	sourceMap.put(LIFE_EAT_WREAK, R.raw.agame_eat_wreak);
    	
    	 sourceTutorialMap = new HashMap<>();

    	sourceTutorialMap.put(LIFE_TUTORIAL_1, R.raw.agame_life_tutorial_1);
    	sourceTutorialMap.put(LIFE_TUTORIAL_2, R.raw.agame_life_tutorial_2);
    	sourceTutorialMap.put(LIFE_TUTORIAL_3, R.raw.agame_life_tutorial_3);
    	sourceTutorialMap.put(LIFE_TUTORIAL_4, R.raw.agame_life_tutorial_4);
    	sourceTutorialMap.put(LIFE_TUTORIAL_5, R.raw.agame_life_tutorial_5);
    	sourceTutorialMap.put(LIFE_TUTORIAL_6, R.raw.agame_life_tutorial_6);
    	sourceTutorialMap.put(LIFE_TUTORIAL_7, R.raw.agame_life_tutorial_7);
    	sourceTutorialMap.put(LIFE_TUTORIAL_8, R.raw.agame_life_tutorial_8);
    	sourceTutorialMap.put(LIFE_TUTORIAL_9, R.raw.agame_life_tutorial_9);
    	sourceTutorialMap.put(LIFE_TUTORIAL_10, R.raw.agame_life_tutorial_10);
    	sourceTutorialMap.put(LIFE_TUTORIAL_11, R.raw.agame_life_tutorial_11);
    	sourceTutorialMap.put(LIFE_TUTORIAL_12, R.raw.agame_life_tutorial_12);
    	sourceTutorialMap.put(LIFE_TUTORIAL_13, R.raw.agame_life_tutorial_13);
    	sourceTutorialMap.put(LIFE_TUTORIAL_14, R.raw.agame_life_tutorial_14);
    	sourceTutorialMap.put(LIFE_TUTORIAL_15, R.raw.agame_life_tutorial_15);
    	sourceTutorialMap.put(LIFE_TUTORIAL_16, R.raw.agame_life_tutorial_16);
    	sourceTutorialMap.put(LIFE_TUTORIAL_17, R.raw.agame_life_tutorial_17);
    	sourceTutorialMap.put(LIFE_TUTORIAL_18, R.raw.agame_life_tutorial_18);
    	sourceTutorialMap.put(LIFE_TUTORIAL_19, R.raw.agame_life_tutorial_19);
    	sourceTutorialMap.put(LIFE_TUTORIAL_20, R.raw.agame_life_tutorial_20);
    	sourceTutorialMap.put(LIFE_TUTORIAL_21, R.raw.agame_life_tutorial_21);
    }

    /**
     * Every load and playback method goes through here, so a call made after release recreates the
     * player instead of failing on null.
     */
    private SoundPlayer getSoundPlayer() {
        if (soundPlayer == null) {
            soundPlayer = new SoundPlayer();
        }
        return soundPlayer;
    }

    /**
     * Pass true to also register the 21 tutorial clips. Without that, a tutorial key asks the
     * player for a key this class never gave it.
     */
    public void loadSound(boolean loadTutorial){
        getSoundPlayer().load(sourceMap);
        if(loadTutorial) {
        	getSoundPlayer().load(sourceTutorialMap);
        }
    }

    /**
     * After this, call loadSound before playing again, because the replacement player created on
     * demand starts as a fresh SoundPlayer.
     */
    public void release() {
        if (soundPlayer != null) {
            soundPlayer.release();
        }
        soundPlayer = null;
    }

    /**
     * The holder class is initialised on the first call, which gives one lazily created instance
     * without explicit locking.
     */
    public static ALifeVoiceUtil getInstance() {
        return SingleHolder.holder;
    }

    private static class SingleHolder {
        private static final ALifeVoiceUtil holder = new ALifeVoiceUtil();
    }

    public void play(int soundKey) {
        getSoundPlayer().play(soundKey);
    }

    /**
     * The delay is forwarded unchanged to SoundPlayer.play, which decides its unit.
     */
    public void playDelay(int soundKey, long delay) {
        getSoundPlayer().play(soundKey, delay);
    }

    public void playLimit(int soundKey) {
        getSoundPlayer().playLimit(soundKey);
    }

}
