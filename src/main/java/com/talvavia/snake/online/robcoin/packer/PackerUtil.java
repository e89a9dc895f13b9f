/*
 * Maps ten coin images to adjacent slices of one texture along the s axis. Callers select a slice
 * by its position in packerKeys rather than by name.
 */
package com.talvavia.snake.online.robcoin.packer;

import java.util.HashMap;

/**
 * 配置工具类
 */
public class PackerUtil {

    private static HashMap<String, PackerConfig> packerMap = new HashMap<>();

    /**
     * Order matters: getPackerConfig uses these indices, 0 to 9, and the static block binds each
     * index to its slice.
     */
    private static String[] packerKeys = new String[]{
            // 第一排金币图片
            "rank_1_left", "rank_1_center", "rank_1_right",
            // 第二排金币图片
            "rank_2_left", "rank_2_center", "rank_2_right",
            // 第三排金币图片
            "rank_3_left", "rank_3_center", "rank_3_right",
            // 一袋金币图片
            "rank_bag"
    };

    static {
        // Each slice ends where the next starts, so together they cover 0.0 to 1.0 with no gaps.
        packerMap.put(packerKeys[0], new PackerConfig(packerKeys[0], 0.0f, 0.092024f));
        packerMap.put(packerKeys[1], new PackerConfig(packerKeys[1], 0.092024f, 0.263803f));
        packerMap.put(packerKeys[2], new PackerConfig(packerKeys[2], 0.263803f, 0.300612f));

        packerMap.put(packerKeys[3], new PackerConfig(packerKeys[3], 0.300612f, 0.392636f));
        packerMap.put(packerKeys[4], new PackerConfig(packerKeys[4], 0.392636f, 0.564415f));
        packerMap.put(packerKeys[5], new PackerConfig(packerKeys[5], 0.564415f, 0.601224f));

        packerMap.put(packerKeys[6], new PackerConfig(packerKeys[6], 0.601224f, 0.69324803f));
        packerMap.put(packerKeys[7], new PackerConfig(packerKeys[7], 0.69324803f, 0.86502707f));
        packerMap.put(packerKeys[8], new PackerConfig(packerKeys[8], 0.86502707f, 0.90183604f));

        packerMap.put(packerKeys[9], new PackerConfig(packerKeys[9], 0.90183604f, 1.0f));
    }

    /**
     * An index outside 0..9 throws ArrayIndexOutOfBoundsException.
     */
    public static PackerConfig getPackerConfig(int index) {
        return packerMap.get(packerKeys[index]);
    }
}
