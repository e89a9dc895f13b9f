/*
 * Registers the host "littleGame"; the inherited UnityLinkJump flow forwards the link to Unity
 * with no extra entry check.
 */
package com.talvavia.snake.helper.jump.internal.game;

import com.talvavia.annotation.jump.InjectJump;

/**
 * 小游戏
 */
@InjectJump(Host = LittleGameJump.Host)
public class LittleGameJump extends UnityLinkJump {

    public static final String Host = "littleGame";

    @Override
    public String getHost() {
        return Host;
    }
}
