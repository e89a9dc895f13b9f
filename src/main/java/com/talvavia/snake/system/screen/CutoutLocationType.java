/*
 * Where a cutout sits relative to the screen's vertical midpoint.
 */
package com.talvavia.snake.system.screen;

public enum CutoutLocationType {
    NONE,
    SCREEN_TOP,
    SCREEN_BOTTOM,
    SCREEN_CENTER;
}
