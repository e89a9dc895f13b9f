/*
 * Holds the packTab host and tests whether a string equals it exactly.
 */
package com.talvavia.snake.helper.jump.internal.view;

public class PackTabJump {

    public static final String Host = "packTab";

    public static boolean checkIsPackPromotion(String url) {
        return Host.equals(url);
    }
}
