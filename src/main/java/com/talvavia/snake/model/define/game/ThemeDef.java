/*
 * Theme ids for endless mode: classical is 1 and oceans is 2.
 */
package com.talvavia.snake.model.define.game;

public interface ThemeDef {
    public static final int EndlessThemeClassical = 1;
    public static final int EndlessThemeOceans = 2;
}
