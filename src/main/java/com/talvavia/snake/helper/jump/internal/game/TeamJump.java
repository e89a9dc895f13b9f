/*
 * Registers the host "qualifying"; the inherited UnityLinkJump flow forwards the link to Unity
 * with no extra entry check.
 */
package com.talvavia.snake.helper.jump.internal.game;

import com.talvavia.annotation.jump.InjectJump;

/**
 * 排位赛
 */
@InjectJump(Host = TeamJump.Host)
public class TeamJump extends UnityLinkJump {

    public static final String Host = "qualifying";

    @Override
    public String getHost() {
        return Host;
    }
}
