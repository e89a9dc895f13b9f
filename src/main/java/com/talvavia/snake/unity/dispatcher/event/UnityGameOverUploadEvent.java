/*
 * Relays Unity's upload-success notice for a game mode to the game assembly and returns "" to
 * Unity; game_mode defaults to 0 when absent.
 */
package com.talvavia.snake.unity.dispatcher.event;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.game.IGameAssembly;
import com.talvavia.snake.json.JsonParsing;
import com.talvavia.snake.unity.dispatcher.IOnUnityEvent;

public class UnityGameOverUploadEvent implements IOnUnityEvent {
    @Override
    public String onUnityEvent(int i, JsonParsing data) {
        int gameMode = data.get("game_mode", 0);

        AssemblyServer.get(IGameAssembly.class).notifyUnityUploadSuccess(gameMode);
        return "";
    }
}
