/*
 * Callback pair notified when an animation begins and when it finishes.
 */
package com.talvavia.snake.game.anim.interf;

public interface IAnimListener{
    void onAnimStart();
    void onAnimEnd();
}
