/*
 * Declares a single getFactor method that returns an int factor.
 */
package com.talvavia.snake.module.game.snake.difficultAdjust;

/**
 * 根据不同的长度范围变更AI难度的接口
 */

public interface IDifficultAdjust {

    int getFactor() ;
}
