/*
 * Registers the host "happyMode"; the inherited UnityLinkJump flow forwards the link to Unity with
 * no extra entry check.
 */
package com.talvavia.snake.helper.jump.internal.game;

import com.talvavia.annotation.jump.InjectJump;

/**
 * 欢乐模式（抢金币）
 */
@InjectJump(Host = RobCoinJump.Host)
public class RobCoinJump extends UnityLinkJump {

    public static final String Host = "happyMode";

    @Override
    public String getHost() {
        return Host;
    }
}
