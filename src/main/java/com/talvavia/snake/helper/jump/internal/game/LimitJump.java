/*
 * Registers the host "limitTab"; the inherited UnityLinkJump flow forwards the link to Unity with
 * no extra entry check.
 */
package com.talvavia.snake.helper.jump.internal.game;

import com.talvavia.annotation.jump.InjectJump;

/**
 * 限时模式
 */
@InjectJump(Host = LimitJump.Host)
public class LimitJump extends UnityLinkJump {

    public static final String Host = "limitTab";

    @Override
    public String getHost() {
        return Host;
    }
}
