/*
 * Integer codes for the game mode a gift bag came from.
 */
package com.talvavia.snake.helper.statictics.contants.operation;

public interface GameGiftBagSource {
    int Endless=2;
    int ChallegeMode=1;
}
