/*
 * Normalizes an int into an Android color by reparsing its hex text.
 */
package com.talvavia.snake.lib.util.resource;

import android.graphics.Color;

public class ColorUtil {

    /**
     * 0x00ff0000 becomes "#ff0000", opaque red; fewer than six hex digits falls back to white.
     */
    public static int toHexColor(int color) {
        try {
            return Color.parseColor("#" + Integer.toHexString(color));
        } catch (Exception e) {
            return Color.parseColor("#ffffff");
        }
    }


}
