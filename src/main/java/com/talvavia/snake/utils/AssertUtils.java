package com.talvavia.snake.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Assert helper
 *
 */

public final class AssertUtils {

    /**
     * 判断合法的颜色
     *
     * @param colorValue 颜色值
     * @return boolean
     */
    public static boolean assertColor(String colorValue) {
        // Only checks for a leading '#' and a length of 7 or 9. Hex digits are not validated, so
        // parseColor can still throw on a value that passes.
        if(TextUtils.isEmpty(colorValue)){
            return false;
        }
        if(!colorValue.startsWith("#")){
            return false;
        }
        if(colorValue.length() == 7){
            return true;
        }
        if(colorValue.length() == 9){
            return true;
        }
        return false;
    }

    /**
     * 转化透明度
     *
     * @param color 已有的颜色值
     * @param arbValue 透明度
     * @return String
     */
    public static String convertARGB(String color, String arbValue) {
        StringBuilder colorFormat = new StringBuilder(color);
        if(assertColor(color)){
            // Only a 7-character #RRGGBB gets the alpha inserted after '#'. For example, "#FF0000"
            // with "80" becomes "#80FF0000". Anything else is returned unchanged.
            if(color.length() == 7){
                colorFormat.insert(1, arbValue);
            }
        }
        return colorFormat.toString();
    }

    /**
     * 色值转换，失败时返回白色
     *
     * @param colorValue 颜色值
     * @return int
     */
    public static int convertColor(String colorValue) {
        try {
            return Color.parseColor(colorValue);
        }catch (Exception e){
            return Color.WHITE;
        }
    }

    /**
     * 色值转换失败时使用默认
     *
     * @param color 主颜色
     * @param defColor 用于后备的颜色
     * @return int
     */
    public static int convertColor(String color, String defColor) {
        // Falls back to defColor when color fails the format check or parsing. If defColor also
        // fails to parse, the result is white.
        try {
            if(assertColor(color)) {
                return Color.parseColor(color);
            }
        }catch (Exception e){
        }
        return convertColor(defColor);
    }
}
