/*
 * Registers the host "plant"; the inherited UnityLinkJump flow forwards the link to Unity with no
 * extra entry check.
 */
package com.talvavia.snake.helper.jump.internal.game;

import com.talvavia.annotation.jump.InjectJump;

/**
 * 种植玩法
 */
@InjectJump(Host = PlantJump.Host)
public class PlantJump extends UnityLinkJump {

    public static final String Host = "plant";

    @Override
    public String getHost() {
        return Host;
    }
}
