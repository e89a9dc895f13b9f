/*
 * Integer codes for how a game ended: a normal quit is 0, quitting midway is 1, and a quit caused
 * by an exception is 2.
 */
package com.talvavia.snake.model.define.game;

public interface GameCodeDef {
    /**
     * 正常退出
     */
    public static final int QuitNormal = 0;

    /**
     * 中途退出
     */
    public static final int QuitMidway = 1;

    /**
     * 异常退出
     */
    public static final int QuitException = 2;
}
