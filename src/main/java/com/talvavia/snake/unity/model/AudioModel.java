/*
 * Captures the voice-chat button state, meaning whether voice is available for the group and
 * whether the microphone and the speaker are on, and emits it as a JSON object with fixed keys.
 */
package com.talvavia.snake.unity.model;

import com.google.gson.JsonObject;
import com.talvavia.snake.online.main.GameStatus;
import com.talvavia.snake.online.main.voiceChat.MakeTeamSwitch;

public class AudioModel {
    public boolean isVisible;
    public boolean micOpen;
    public boolean trumpOpen;
    /**
     * create never sets tipStatus, so it stays 0 unless a caller assigns it.
     */
    public int tipStatus;


    public static AudioModel create() {
        AudioModel model = new AudioModel();
        model.isVisible = GameStatus.groupInfo.isVoiceAvailable();
        // Both display flags are stored as off-states, so each one is negated here.
        model.micOpen = !MakeTeamSwitch.isSpeakOffForDisplay();
        model.trumpOpen = !MakeTeamSwitch.isListenOffForDisplay();
        return model;
    }

    public JsonObject toJsonObj() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("isVisible", isVisible);
        jsonObject.addProperty("micOpen", micOpen);
        jsonObject.addProperty("trumpOpen", trumpOpen);
        jsonObject.addProperty("tipStatus", tipStatus);
        return jsonObject;
    }
}
