package com.talvavia.snake.game.caculate;

import java.util.Random;

/*
 * Shared random source of the offline match logic.
 */
public class OffRandom {
    public static Random random = new Random();

    public static float nextFloat() {
        return random.nextFloat();
    }

    public static int nextInt(int bound) {
        return random.nextInt(bound);
    }

    /** A number in [min, max). */
    public static double next(double min, double max) {
        return min + random.nextDouble() * (max - min);
    }
}
