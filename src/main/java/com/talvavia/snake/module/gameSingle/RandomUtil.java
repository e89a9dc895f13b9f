/*
 * Random helpers that pick a value between min and max away from a center. One version picks
 * freely on either side; the other clips the result into a [minLimit, maxLimit] range. Both use
 * one shared static Random.
 */
package com.talvavia.snake.module.gameSingle;

import java.util.Random;

public class RandomUtil {

    public static final Random random = new Random();

    public static double randomLimitDistance(double center,double min,double max) {
        // nextFloat is in [0,1), so f lies in [min, max), and the sign picks a side with equal
        // odds.
        double f = min + (max - min) * random.nextFloat();
        int sign = random.nextBoolean() ? -1 : 1;
        return center + f * sign;
    }

    public static double randomLimitDistance(double center, double min,double max, double minLimit,
                                             double maxLimit) {
        // Each bound is clamped into [minLimit, maxLimit], giving a left span [lb, left] and a
        // right span [right, rb]. Example: center 5, min 1, max 3, limits 0..6 gives a left span
        // of [2,4] and a right span of [6,6] with length 0, so only the left span can be chosen.
        double lb = Math.max(center - max, minLimit);
        lb = Math.min(lb, maxLimit);
        double left = Math.max(center - min, minLimit);
        left = Math.min(left, maxLimit);

        double rb = Math.max(center + max, minLimit);
        rb = Math.min(rb, maxLimit);
        double right = Math.max(center + min, minLimit);
        right = Math.min(right, maxLimit);

        double l = left > lb ? left - lb : 0;
        double r = rb > right ? rb - right : 0;

        // If the limits squeeze both spans to nothing, the center itself is returned.
        if (l <= 0 && r <= 0) {
            return center;
        }

        float p = random.nextFloat();
        // The side is chosen in proportion to span length, so the result is uniform over both
        // spans together.
        if (p < l / (l + r)) {
            return getRegion(lb, left);
        } else {
            return getRegion(right, rb);
        }

    }

    public static double getRegion(double left, double right) {
        return left + (right - left) * random.nextFloat();
    }

}
