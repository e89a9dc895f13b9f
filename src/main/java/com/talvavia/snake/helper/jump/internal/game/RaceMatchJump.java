/*
 * Registers the host "raceNormalMode"; the inherited UnityLinkJump flow forwards the link to Unity
 * with no extra entry check.
 */
package com.talvavia.snake.helper.jump.internal.game;

import com.talvavia.annotation.jump.InjectJump;

/**
 * 部落赛匹配
 */
@InjectJump(Host = RaceMatchJump.Host)
public class RaceMatchJump extends UnityLinkJump {

    public static final String Host = "raceNormalMode";

    @Override
    public String getHost() {
        return Host;
    }
}
