/*
 * Field-less event whose type alone tells subscribers what to do.
 */
package com.talvavia.snake.model.eventbus.gameAudio;

public class HideAudioPopEvent {

    public HideAudioPopEvent(){

    }

}
