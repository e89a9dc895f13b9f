/*
 * Maps each digit, the decimal point and the two unit characters 万 and 亿 to a glyph's start and
 * end positions in the font texture and its width-to-height ratio. NumFont looks up one entry per
 * character, both to size a string and to place each glyph.
 */
package com.talvavia.snake.online.robcoin.font;

import java.util.HashMap;

/**
 * 数字字体配置工具类
 */
public class FontUtil {

    /**
     * Filled once in the static block and only read afterwards.
     */
    private static HashMap<String, FontConfig> fontMap = new HashMap<>();

    static {
        fontMap.put("0", new FontConfig("0", 0.008f, 0.064f, 0.500000f));
        fontMap.put("1", new FontConfig("1", 0.072000004f, 0.108f, 0.357143f));
        fontMap.put("2", new FontConfig("2", 0.120000005f, 0.184f, 0.571428f));
        fontMap.put("3", new FontConfig("3", 0.184f, 0.24800001f, 0.571428f));
        fontMap.put("4", new FontConfig("4", 0.24800001f, 0.32000002f, 0.642857f));
        fontMap.put("5", new FontConfig("5", 0.32000002f, 0.384f, 0.571428f));
        fontMap.put("6", new FontConfig("6", 0.384f, 0.448f, 0.571428f));
        fontMap.put("7", new FontConfig("7", 0.448f, 0.512f, 0.571428f));
        fontMap.put("8", new FontConfig("8", 0.512f, 0.57600003f, 0.571428f));
        fontMap.put("9", new FontConfig("9", 0.57600003f, 0.64000005f, 0.571428f));
        fontMap.put(".", new FontConfig(".", 0.64800006f, 0.67200005f, 0.285714f));
        fontMap.put("万", new FontConfig("万", 0.67200005f, 0.78400004f, 1.0f));
        fontMap.put("亿", new FontConfig("亿", 0.78400004f, 0.896f, 1.0f));
    }

    /**
     * Any key missing from the table, including null or a string of more than one character, falls
     * back to the "0" glyph, so callers never receive null.
     */
    public static FontConfig getFontConfig(String key) {
        if (fontMap.containsKey(key)) {
            return fontMap.get(key);
        } else {
            return fontMap.get("0");
        }
    }
}
