/*
 * Manages general interface sounds, such as button clicks, rewards, lottery, skin changes and
 * level-up effects, through one lazily created instance that holds one player. loadConstant
 * registers the whole key-to-resource table through loadIO. After that, play, playDelay, pause,
 * resume and stop act on single clips by key. releaseSound frees the player but leaves the same
 * object in the field, so the instance keeps pointing at that released player.
 */
package com.talvavia.snake.helper.other.sound;

import com.talvavia.snake.R;
import com.talvavia.snake.module.media.SoundPlayer;

import java.util.HashMap;

public class VoiceUtil {
    /**
     * Every key here is distinct. A repeated value would make a later put replace an earlier
     * resource in the HashMap, silently changing which clip that key plays.
     */
    public static final int BOX_PUZZLE      = 22;
    public static final int BOX_SHOW        = 23;
    public static final int QUALIFY_ADD_STAR = 24;
    public static final int QUALIFY_UP       = 25;

    public static final int CLICK            = 48;
    public static final int REWARD           = 49;
    public static final int CLICK_RED_PACK   = 52;

    public static final int LOTTERY_GAME_CLICK          = 54;
    public static final int LOTTERY_ITEM_RUN            = 55;
    public static final int LOTTERY_GAME_RESULT         = 56;
    public static final int LOTTERY_GAME_ITEM_SELECTED  = 57;

    public static final int SWITCH_SKIN         = 120;
    public static final int ASSEMBLE_SKIN       = 121;
    public static final int GENERAL_GET_ITEM    = 122;
    public static final int GENERAL_REWARD_OPEN_PAGE            = 124;
    public static final int GENERAL_REWARD_ITEM_DROP            = 125;
    public static final int GENERAL_REWARD_GET_VALUABLE_CHIP    = 126;
    public static final int GENERAL_REWARD_GET_WHOLE_APPEARANCE = 127;
    public static final int GENERAL_REWARD_UPDATE_CHIP_PROGRESS = 128;

    public static final int CARD_BAG_GET_ITEM   = 141;
    public static final int SHOW_ICON_SHINE     = 142; //图标闪
    public static final int SHOW_INCREASE       = 143;
    public static final int SHOW_LEVEL_UP       = 144;
    public static final int SHOW_LIGHT_DOT      = 145;

    public static final int PLAYER_GUIDE_WEAR_SKIN  = 146;

    /**
     * Created on the first getConstanceVoice call and kept for the life of the process.
     */
    private static VoiceUtil constanceVoice = null;
    /**
     * Filled once in the static block below and handed whole to loadConstant.
     */
    private static final HashMap<Integer, Integer> sourceMap = new HashMap<>();

    static {
        sourceMap.put(BOX_PUZZLE       , R.raw.box_puzzle);
        sourceMap.put(BOX_SHOW         , R.raw.box_show);
        sourceMap.put(QUALIFY_ADD_STAR , R.raw.qualify_add_star);
        sourceMap.put(QUALIFY_UP       , R.raw.qualify_up);
        // 按钮音效
        sourceMap.put(CLICK , R.raw.click);
        sourceMap.put(REWARD , R.raw.reward);
        sourceMap.put(CLICK_RED_PACK       , R.raw.redpack_click);
        // 抽奖
        sourceMap.put(LOTTERY_GAME_CLICK        , R.raw.lottery_game_click);
        sourceMap.put(LOTTERY_ITEM_RUN          , R.raw.lottery_item_run);
        sourceMap.put(LOTTERY_GAME_RESULT       , R.raw.lottery_game_result);
        sourceMap.put(LOTTERY_GAME_ITEM_SELECTED, R.raw.lottery_item_select);
        //换装
        sourceMap.put(SWITCH_SKIN                  , R.raw.switch_skin);
        sourceMap.put(ASSEMBLE_SKIN                , R.raw.assemble_skin);
        sourceMap.put(GENERAL_GET_ITEM             , R.raw.general_reward_get_item);
        sourceMap.put(GENERAL_REWARD_OPEN_PAGE     , R.raw.general_reward_open_page);
        sourceMap.put(GENERAL_REWARD_ITEM_DROP     , R.raw.general_reward_item_drop);
        sourceMap.put(GENERAL_REWARD_GET_VALUABLE_CHIP     , R.raw.general_reward_get_valuable_chip);
        sourceMap.put(GENERAL_REWARD_GET_WHOLE_APPEARANCE     , R.raw.general_reward_get_whole_appearance);
        sourceMap.put(GENERAL_REWARD_UPDATE_CHIP_PROGRESS     , R.raw.general_reward_update_chip_progress);
        //锦囊
        sourceMap.put(CARD_BAG_GET_ITEM              , R.raw.card_bag_get_item);
        //养蛋升级
        sourceMap.put(SHOW_ICON_SHINE              , R.raw.show_icon_shine);
        sourceMap.put(SHOW_INCREASE                , R.raw.show_increase);
        sourceMap.put(SHOW_LEVEL_UP                , R.raw.show_level_up);
        sourceMap.put(SHOW_LIGHT_DOT               , R.raw.show_light_dot);
        //引导
        sourceMap.put(PLAYER_GUIDE_WEAR_SKIN       , R.raw.guide_step11);

    }

    /**
     * Package-private and created with the instance. Unlike the mode helpers, this class never
     * sets it to null or recreates it.
     */
    SoundPlayer soundPlayer = new SoundPlayer();

    /**
     * Private so that instances come only from getConstanceVoice.
     */
    private VoiceUtil() {

    }

    /**
     * Returns the cached instance, constructing it on the first call.
     */
    public static VoiceUtil getConstanceVoice() {
        if (constanceVoice == null) {
            constanceVoice = new VoiceUtil();
        }
        return constanceVoice;
    }

    /**
     * Any Exception from SoundPlayer.release is printed and swallowed, so the caller continues
     * normally.
     */
    public void releaseSound() {
        try {
            soundPlayer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载通用音效
     */
    public void loadConstant() {
        // Must run before play, pause, resume or stop can find any of these keys, since this is
        // the only place the table reaches the player.
        soundPlayer.loadIO(sourceMap);
    }

    /**
     * pause, resume and stop pass only the key, so SoundPlayer decides which stream of that clip
     * they affect.
     */
    public void pause(int soundKey) {
        soundPlayer.pause(soundKey);
    }

    public void play(int soundKey) {
        soundPlayer.play(soundKey);
    }

    /**
     * The delay is forwarded as given to SoundPlayer.play, which decides its unit.
     */
    public void playDelay(int soundKey, int delay) {
        soundPlayer.play(soundKey, delay);
    }

    public void resume(int soundKey) {
        soundPlayer.resume(soundKey);
    }

    public void stop(int soundKey) {
        soundPlayer.stop(soundKey);
    }

}
