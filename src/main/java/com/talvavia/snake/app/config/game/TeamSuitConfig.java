/*
 * Lists body and head image resources for team suits and starts preloading them from the global
 * config.
 */
package com.talvavia.snake.app.config.game;

import com.google.gson.annotations.SerializedName;
import com.talvavia.snake.model.manager.configManager.ConfigManager;
import com.talvavia.snake.resource.loader.GameResLoader;

public class TeamSuitConfig {

    public String[] body;

    public String[] head;

    /**
     * Read from repeat_rate; it is not used by the preload below.
     */
    @SerializedName(value = "repeat_rate")
    public int[] repeatRate;


    /**
     * A missing teamSuit section makes this return without loading, and each null array is
     * skipped, so either list may be absent.
     */
    public static void prevLoadRes() {
        TeamSuitConfig teamSuitConfig = ConfigManager.getInstance().getmConfig().olGameConfig.teamSuit;
        if (teamSuitConfig == null) {
            return;
        }

        String[] body = teamSuitConfig.body;
        if (body != null) {
            GameResLoader.preloadImage(body);
        }

        String[] head = teamSuitConfig.head;
        if (head != null) {
            GameResLoader.preloadImage(head);
        }
    }
}
