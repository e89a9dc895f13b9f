/*
 * Loads a clan_config block that holds only reward_web and checks that ClanConfigManager still
 * answers every getter: the reward URL as given, zero for the match multiple rule, and an empty
 * string for a team addition.
 */
package com.talvavia.snake.model.manager.configManager;

import com.talvavia.snake.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The clan part of the client config (clan_config), read through ClanConfigManager. */
@RunWith(RobolectricTestRunner.class)
public class ClanConfigManagerTest extends TestSupport.WithServers {
    @Test
    public void aClanConfigWithoutRuleTextsLoadsWithEmptyRules() {
        TestSupport.afterPermission();
        // The block names no rule texts, so each rule getter below must fall back to its empty
        // value.
        TestSupport.configWith(servers, "clan_config", "{\"reward_web\":\"https://clan.example/week\"}");
        assertEquals("https://clan.example/week", ClanConfigManager.getWeekRewardUrl());
        assertEquals(0, ClanConfigManager.getClanMatchMultipleRule());
        assertEquals("", ClanConfigManager.getTeamAddition(3));
    }
}
