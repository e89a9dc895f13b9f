/*
 * Normalizes server skin rules and turn times into arrays of a fixed shape. Null or empty input is
 * replaced by a single zero entry, so every result has at least one element.
 */
package com.talvavia.snake.app.config.skin;

/**
 * Description: 数据处理
 */
public class SkinDataProcessor {

    /**
     *  对数据进行处理
     */
    public static int[][] processRuleArray(int[][] fillData) {
        // Non-empty input is returned as the same array, not a copy.
        if (fillData == null || fillData.length == 0) {
            return new int[1][1];
        }
        return fillData;
    }

    /**
     * 对数据进行处理
     */
    public static int[][] processRuleArray(int[] fillData) {
        if (fillData == null || fillData.length == 0) {
            return new int[1][1];
        }
        // Each value becomes its own one-element row, for example {5,6} -> {{5},{6}}.
        int[][] newArray = new int[fillData.length][1];
        for (int i = 0; i < fillData.length; i++) {
            newArray[i][0] = fillData[i];
        }
        return newArray;
    }

    public static int[] processPeriodArray(int period) {
        int[] array = new int[1];
        array[0] = period;
        return array;
    }

    /**
     * 对数据进行处理
     */
    public static int[] processPeriodArray(int[] fillData) {
        if (fillData == null || fillData.length == 0) {
            return new int[1];
        }
        return fillData;
    }

}
