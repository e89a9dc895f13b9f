/*
 * Returns a random int in min..max inclusive: min 2, max 5 gives nextInt(4) + 2.
 */
package com.talvavia.snake.utils;

import java.util.Random;

/**
 * 产生随机位置坐标
 */

public class RandomPositionUtils {
    public static int randInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt(max - min + 1) + min;
    }
}
