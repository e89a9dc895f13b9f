/*
 * Forwards a finished game's score from Unity to the game assembly, wrapping the extra and tracker
 * objects in JsonParsing, and always returns "".
 */
package com.talvavia.snake.unity.dispatcher.event;

import com.google.gson.JsonObject;
import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.game.IGameAssembly;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.unity.dispatcher.IOnUnityEvent;

public class UnityGameScoreEvent implements IOnUnityEvent {
    @Override
    public String onUnityEvent(int i, JsonParsing data) {
        int modeId = data.get("game_mode", 0);
        JsonObject extraData = data.get("extra_data");

        JsonObject trackerData = data.get("tracker_data");
        String trackerEventId = data.get("tracker_event_id", "");

        // Without extra_data nothing is recorded; tracker_data and tracker_event_id are passed on
        // unchecked.
        if (extraData != null) {
            AssemblyServer.get(IGameAssembly.class).recordUnityGameScore(
                    modeId,
                    new JsonParsing(extraData),
                    trackerEventId,
                    new JsonParsing(trackerData));
        }
        return "";
    }
}
