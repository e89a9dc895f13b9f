/*
 * Maps numeric emoji ids to drawable resource ids and back, using two static SparseIntArray tables
 * filled once in static initializers. One table holds 32 static emoji keyed 1 to 32, and the other
 * holds dynamic emoji with a single entry. Lookups in either direction fall back to a default
 * value instead of failing. The getters return the tables themselves, so any change a caller makes
 * to them affects every later lookup.
 */
package com.talvavia.snake.module.chat.emoji;

import android.util.SparseIntArray;

import com.talvavia.snake.cmpchat.R;

/**
 * 表情帮助类
 */
public class EmojiHelper {

    //int key 表情id 从1开始，顺序递增；int value 表情对应的drawable资源
    private static SparseIntArray array = new SparseIntArray();
    static {
        array.put(1, R.drawable.emoji_01);
        array.put(2, R.drawable.emoji_02);
        array.put(3, R.drawable.emoji_03);
        array.put(4, R.drawable.emoji_04);
        array.put(5, R.drawable.emoji_05);
        array.put(6, R.drawable.emoji_06);
        array.put(7, R.drawable.emoji_07);
        array.put(8, R.drawable.emoji_08);
        array.put(9, R.drawable.emoji_09);
        array.put(10, R.drawable.emoji_10);
        array.put(11, R.drawable.emoji_11);
        array.put(12, R.drawable.emoji_12);
        array.put(13, R.drawable.emoji_13);
        array.put(14, R.drawable.emoji_14);
        array.put(15, R.drawable.emoji_15);
        array.put(16, R.drawable.emoji_16);
        array.put(17, R.drawable.emoji_17);
        array.put(18, R.drawable.emoji_18);
        array.put(19, R.drawable.emoji_19);
        array.put(20, R.drawable.emoji_20);
        array.put(21, R.drawable.emoji_21);
        array.put(22, R.drawable.emoji_22);
        array.put(23, R.drawable.emoji_23);
        array.put(24, R.drawable.emoji_24);
        array.put(25, R.drawable.emoji_25);
        array.put(26, R.drawable.emoji_26);
        array.put(27, R.drawable.emoji_27);
        array.put(28, R.drawable.emoji_28);
        array.put(29, R.drawable.emoji_29);
        array.put(30, R.drawable.emoji_30);
        array.put(31, R.drawable.emoji_31);
        array.put(32, R.drawable.emoji_32);
    }

    /**
     * Dynamic emoji table. It stores only key 1, so the key-0 fallback used below is not present.
     */
    private static SparseIntArray dynamicEmoji = new SparseIntArray();

    static {
        dynamicEmoji.put(1, R.drawable.touzi_piont_3);
    }

    /**
     * indexOfValue scans the values in order and returns the first match. A result of -1 means the
     * resource is not a dynamic emoji.
     */
    public static int getDynamicEmojiId(int resId) {
        int index = dynamicEmoji.indexOfValue(resId);
        if (index != -1) {
            return dynamicEmoji.keyAt(index);
        } else {
            return -1;
        }
    }

    /**
     * SparseIntArray.get returns 0 for a missing key, and the fallback key 0 is never stored. So
     * with this table only id 1 yields a drawable, and every other id yields 0.
     */
    public static int getDynamicEmojiResId(int emojiId) {
        int resId = dynamicEmoji.get(emojiId);
        if (resId == 0) {
            resId = dynamicEmoji.get(0);
        }
        return resId;
    }


    /**
     * An unknown resource maps to id 1 rather than to an error value, so callers cannot tell a
     * miss from the first emoji.
     */
    public static int getEmojiId(int resId) {
        int index = array.indexOfValue(resId);
        if (index != -1) {
            return array.keyAt(index);
        } else {
            return 1;
        }
    }

    /**
     * A 0 from get marks a miss and is replaced by emoji 1's drawable. For example, id 40 or id 0
     * both resolve to emoji_01.
     */
    public static int getEmojiResId(int emojiId) {
        int resId = array.get(emojiId);
        if (resId == 0) {
            resId = array.get(1);
        }
        return resId;
    }

    /**
     * Returns the live table, so adding or removing entries changes what the dynamic lookups
     * return.
     */
    public static SparseIntArray getDynamicEmojiArray() {
        return dynamicEmoji;
    }

    public static SparseIntArray getEmojiArray() {
        return array;
    }


}
