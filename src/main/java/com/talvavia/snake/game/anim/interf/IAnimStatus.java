/*
 * Three distinct int codes for an animation's state, shared as interface constants.
 */
package com.talvavia.snake.game.anim.interf;

public interface IAnimStatus{
    int animNone=0;
    int animEnd=1;
    int animing=2;
}
