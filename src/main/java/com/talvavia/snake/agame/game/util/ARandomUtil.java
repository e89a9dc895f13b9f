/*
 * One shared Random instance for game code to draw values from.
 */
package com.talvavia.snake.agame.game.util;

import java.util.Random;

public class ARandomUtil {
    public static final Random random = new Random();
}
