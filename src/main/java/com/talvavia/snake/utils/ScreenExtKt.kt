/*
 * Holds the cutout mode value that adjustWindow4DisplayCutout writes through reflection into the
 * window's layout parameters.
 */
package com.talvavia.snake.utils

const val LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES = 1
