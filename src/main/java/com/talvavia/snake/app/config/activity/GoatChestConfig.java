/*
 * Holds the time window of the endless chest activity read from "goat_endless_chest"; inActiveTime
 * tests the server-corrected time in seconds against it.
 */
package com.talvavia.snake.app.config.activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.talvavia.snake.net.ServerTimeHelper;

public class GoatChestConfig {

    public long start_time;
    public long end_time;

    public static GoatChestConfig parseConfig(JsonObject actConfig, Gson gson) {
        try {
            if (actConfig.has("goat_endless_chest") && actConfig.get("goat_endless_chest").isJsonObject()) {
                return gson.fromJson(actConfig.get("goat_endless_chest").getAsJsonObject(), GoatChestConfig.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return new GoatChestConfig();
    }

    /**
     * Both bounds are inclusive. With the zero defaults left by a missing or failed parse, the
     * check is false for any positive time.
     */
    public boolean inActiveTime() {
        long correctTimeSeconds = ServerTimeHelper.getCorrectTimeSeconds();
        return start_time <= correctTimeSeconds && end_time >= correctTimeSeconds;
    }
}
