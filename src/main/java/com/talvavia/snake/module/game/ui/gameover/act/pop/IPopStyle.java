/*
 * Style codes 0 and 1 that applyStyle implementations switch on.
 */
package com.talvavia.snake.module.game.ui.gameover.act.pop;

public interface IPopStyle {

    int STYLE_DEFAULT = 0;
    int STYLE_CUISINE = 1;

    /**
     * 将样式应用给目标view
     * @param style 样式类型
     */
    void applyStyle(int style);
}
