/*
 * Wraps one shared java.util.Random to produce uniform random values in given ranges and raw
 * floats and ints.
 */
package com.talvavia.snake.online.main.controller;

import java.util.Random;

/**
 * 随机数工具
 * Java.util.Random类
 */
public class GenuineUtil {
    private static final Random genuineRandom = new Random();

    public static double getRegionX(double minX, double maxX) {
        // nextFloat is in [0, 1), so the result lies in [minX, maxX), e.g. 10 + 20 * 0.5 = 20 for
        // the range 10..30.
        return minX + (maxX - minX) * genuineRandom.nextFloat();
    }

    public static double getRegionY(double minY, double maxY) {
        return minY + (maxY - minY) * genuineRandom.nextFloat();
    }

    public static int getRegionInt(int min, int max) {
        // Returns a value in [min, max). For example, min 2 and max 5 give nextInt(3) + 2, which
        // is 2..4. max must exceed min, or Random.nextInt throws IllegalArgumentException.
        return genuineRandom.nextInt(max - min) + min;
    }

    public static float nextFloat() {
        return genuineRandom.nextFloat();
    }

    public static int nextInt() {
        return genuineRandom.nextInt();
    }
}
