/*
 * Integer codes for the four map sides, with -1 meaning no side.
 */
package com.talvavia.snake.module.gameSingle.gameController.other;

public interface AroundTag {
    int None = -1;
    int Left = 0;
    int Top = 1;
    int Right = 2;
    int Bottom = 3;
}
