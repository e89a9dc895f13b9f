/*
 * Registers the host "olEndlessMode"; the inherited UnityLinkJump flow forwards the link to Unity
 * with no extra entry check.
 */
package com.talvavia.snake.helper.jump.internal.game;

import com.talvavia.annotation.jump.InjectJump;

/**
 * 联网无尽模式
 */
@InjectJump(Host = OlEndlessJump.Host)
public class OlEndlessJump extends UnityLinkJump {

    public static final String Host = "olEndlessMode";

    @Override
    public String getHost() {
        return Host;
    }
}
