/*
 * Has no fields, so posting it is the entire message.
 */
package com.talvavia.snake.model.eventbus.gameAudio;

public class GameAudioClearEvent {

    public GameAudioClearEvent() {
    }

}
