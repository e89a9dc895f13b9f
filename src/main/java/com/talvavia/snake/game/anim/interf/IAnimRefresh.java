/*
 * Single-method contract for advancing an animation by one step.
 */
package com.talvavia.snake.game.anim.interf;

public interface IAnimRefresh {
    void refreshAnim();
}
