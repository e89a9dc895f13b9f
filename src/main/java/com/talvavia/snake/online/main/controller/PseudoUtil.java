/*
 * Wraps one shared seeded Random so that values drawn for food, snake heads, moving objects,
 * wrecks and extras follow the seed, while counting every draw. Each getter bumps a per-category
 * counter, and getRandomCount sums those counters plus offset as the total number of draws.
 * initBySeed replaces the generator, derives the spawn regions from the map size and zeroes the
 * counters; seed2RandomCount then advances the generator to a given draw total. The region-scaled
 * getters return 0 until initBySeed has run.
 */
package com.talvavia.snake.online.main.controller;

import java.util.Random;

public class PseudoUtil {
    public static Random fakeRandom = new Random();

    private static float next() {
        return fakeRandom.nextFloat();
    }

    public static int headNum = 0;

    public static int foodNum = 0;

    public static int wreckNum = 0;

    public static int movingNum = 0;

    public static int extraNum = 0;

    public static int offset = 0;

    public static float mapRegionX;

    public static float mapRegionY;

    public static float bodyRegionX;

    public static float bodyRegionY;

    public static float bigAiRegionX;

    public static float bigAiRegionY;

    /**
     * Centers the draw on the origin: next() - 0.5 lies in [-0.5, 0.5), so with map_w 5000 the
     * region is 4900 and x falls in [-2450, 2450).
     */
    public static float getRandomFoodX() {
        float rc = PseudoUtil.next() - 0.5f;
        foodNum++;
        return rc * mapRegionX;
    }

    public static float getRandomFoodY() {
        float rc = PseudoUtil.next() - 0.5f;
        foodNum++;
        return rc * mapRegionY;
    }

    public static float getRandomHeadX() {
        float rc = PseudoUtil.next() - 0.5f;
        headNum++;
        return rc * bodyRegionX;
    }

    public static float getRandomMovingX() {
        float rc = PseudoUtil.next() - 0.5f;
        movingNum++;
        return rc * mapRegionX;
    }

    /**
     * Big AI draws, like getRegionX and getRegionY, are counted in headNum rather than under a
     * counter of their own.
     */
    public static float getRandomBigAiX() {
        float rc = PseudoUtil.next() - 0.5f;
        headNum++;
        return rc * bigAiRegionX;
    }

    public static float getRandomBigAiY() {
        float rc = PseudoUtil.next() - 0.5f;
        headNum++;
        return rc * bigAiRegionY;
    }

    public static float getRandomMovingY() {
        float rc = PseudoUtil.next() - 0.5f;
        movingNum++;
        return rc * mapRegionY;
    }

    public static float getRandomWreckF() {
        wreckNum++;
        return next();
    }

    public static float getRandomHeadY() {
        float rc = PseudoUtil.next() - 0.5f;
        headNum++;
        return rc * bodyRegionY;
    }

    public static float nextFloat() {
        extraNum++;
        return PseudoUtil.next();
    }

    public static int getRegionInt(int start, int end) {
        // end must exceed start, since Random.nextInt throws IllegalArgumentException for a bound
        // of 0 or less; the result lies in [start, end).
        int rc = PseudoUtil.fakeRandom.nextInt(end - start);
        extraNum++;
        return start + rc;
    }

    public static double getRegionX(double start, double end) {
        float rc =  PseudoUtil.next();
        headNum++;
        return start + (end - start) * rc;
    }

    public static double getRegionY(double start, double end) {
        float rc =  PseudoUtil.next();
        headNum++;
        return start + (end - start) * rc;
    }

    public static void initBySeed(long seed) {
        fakeRandom = new Random(seed);
        // Food and moving objects use 49/50 of each map side, head spawns use
        // ol_snake_born_padding/50 of the width and 45/50 of the height, and big AI 0.2 of each
        // side.
        mapRegionX = (float) (OGameConfig.map_w * 49.0 / 50.0);
        mapRegionY = (float) (OGameConfig.map_h * 49.0 / 50.0);
        bodyRegionX = (float) (OGameConfig.map_w * OGameConfig.ol_snake_born_padding / 50.0);
        bodyRegionY = (float) (OGameConfig.map_h * 45.0 / 50.0);
        bigAiRegionX = (float) (OGameConfig.map_w * 0.2);
        bigAiRegionY = (float) (OGameConfig.map_h * 0.2);
        headNum = 0;
        foodNum = 0;
        wreckNum = 0;
        movingNum = 0;
        extraNum = 0;
        offset = 0;
    }

    /**
     * Draws through next() directly so no category counter moves; offset records the skipped
     * draws. E.g. counters summing to 10 with offset 0 and count 15 give five draws and offset 5,
     * so getRandomCount returns 15. A count below the current total draws nothing.
     */
    public static void seed2RandomCount(int count) {
        int curCount = getRandomCount();
        offset = count - curCount;
        while (curCount < count) {
            next();
            curCount++;
        }
    }

    public static int getRandomCount() {
        return headNum + foodNum + wreckNum + movingNum + extraNum + offset;
    }

    public static String getString() {
        return "{" +
                "headNum = " + headNum +
                " foodNum = " + foodNum +
                " wreckNum = " + wreckNum +
                " movingNum = " + movingNum +
                " extraNum = " + extraNum +
                " offset = " + offset +
                '}';
    }
}
