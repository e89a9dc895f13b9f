/*
 * Ids for the four quick emoji messages. They run from -1 to -4, so none of them is zero or
 * positive.
 */
package com.talvavia.snake.model.define.gameface;

public class GFDef {

    /**
     * Hi
     */
    public static final int EmojiHI = -1;

    /**
     * Good
     */
    public static final int EmojiGood = -2;

    /**
     * Sorry
     */
    public static final int EmojiSorry = -3;

    /**
     * Pass
     */
    public static final int EmojiPass = -4;



}
