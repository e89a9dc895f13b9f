/*
 * Registers the host "teamMelee"; the inherited UnityLinkJump flow forwards the link to Unity with
 * no extra entry check.
 */
package com.talvavia.snake.helper.jump.internal.game;

import com.talvavia.annotation.jump.InjectJump;

/**
 * 团队混战
 */
@InjectJump(Host = TeamMeleeJump.Host)
public class TeamMeleeJump extends UnityLinkJump {

    public static final String Host = "teamMelee";

    @Override
    public String getHost() {
        return Host;
    }
}
