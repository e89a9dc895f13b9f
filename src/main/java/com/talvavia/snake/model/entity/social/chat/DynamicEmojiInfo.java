/*
 * Models an animated chat emoji as a type, a gif id and a JSON string of extra data. The factory
 * casts the extra object to Dice and serializes it into extra with Gson, so the resulting type is
 * always EMOJI_TYPE_DICE. A receiver turns extra back into a Dice with parseDice. Dice holds the
 * rolled point and whether it has been played, and it maps the point onto one of six drawables.
 */
package com.talvavia.snake.model.entity.social.chat;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.cmpchat.R;

import java.util.Random;

/**
 * <pre>
 *      "type":1, // type.骰子1
 *      "gifId":1, //gifId 骰子id 1
 *      "extra":{"random":0} //extra.随机数random
 * </pre>
 */
public class DynamicEmojiInfo {

   public static final int EMOJI_TYPE_DICE = 1;
   public static final int EMOJI_GIF_DICE_ID = 1;

    /**
     * type
     */
    @SerializedName("type")
    public int type;

    /**
     * gifId
     */
    @SerializedName("gifId")
    public int gifId;

    /**
     * extra
     */
    @SerializedName("extra")
    public String extra;

    public DynamicEmojiInfo(int type, int gifId, String extra) {
        this.type = type;
        this.gifId = gifId;
        this.extra = extra;
    }

    /**
     * 工厂方法：创建动态表情Model
     */
    public static DynamicEmojiInfo createDynamicEmojiInfo(int gifId, Object extra) {
        // Every gifId, matched or not, takes the dice path. A non-Dice extra therefore throws
        // ClassCastException.
        switch (gifId) {
            case EMOJI_GIF_DICE_ID:
                return createDynamicDiceInfo(gifId, ((Dice) extra));
            default:
                return createDynamicDiceInfo(gifId, ((Dice) extra));
        }
    }

    /**
     * 创建一个骰子表情
     */
    private static DynamicEmojiInfo createDynamicDiceInfo(int id, Dice dice) {
        return new DynamicEmojiInfo(EMOJI_TYPE_DICE, id, Dice.toJson(dice));
    }

    /**
     * 判断动态表情是否是激活的
     */
    public boolean isActive() {
        // Only the dice type counts as active; any other type returns false.
        switch (type) {
            case EMOJI_TYPE_DICE:
                return true;
        }
        return false;
    }


    public static class Dice {

        private static final int[] touzi = new int[]{
                R.drawable.touzi_01,
                R.drawable.touzi_02,
                R.drawable.touzi_03,
                R.drawable.touzi_04,
                R.drawable.touzi_05,
                R.drawable.touzi_06
        };

        /**
         * "random": 0, //本次随机到的点数
         */
        @SerializedName("random")
        public int random;

        /**
         * 是否已播放
         */
        @SerializedName("played")
        public boolean played = false;

        /**
         * 骰子选择
         */
        public static int getRandom() {
            // nextInt(7) yields 0 to 6, and the loop rerolls on 0, so the result is always 1 to 6.
            Random rand = new Random();
            int r = 0;
            while (r <= 0) {
                r = rand.nextInt(7);  //生成0~6的随机整数
            }
            return r;
        }

        /**
         * 获取静态骰子
         */
        public int getRandomDrawable() {
            // A point outside 1 to 6, including the default 0, falls back to the first drawable.
            // Otherwise the point minus one is the index, so point 3 picks index 2.
            if (!isActive()) {
                return touzi[0];
            }
            return touzi[random - 1];
        }

        /**
         * 随机到的骰子是否有效
         */
        public boolean isActive() {
            return random > 0 && random <= 6;
        }

        public static String toJson(Dice dice) {
            return new Gson().toJson(dice);
        }

        /**
         * Any failure while parsing yields a Dice with random 0 and played false, which isActive
         * reports as inactive.
         */
        public static Dice parseDice(String josn) {
            try {
                return new Gson().fromJson(josn, Dice.class);
            } catch (Exception e) {
                return new Dice();
            }
        }
    }


}
