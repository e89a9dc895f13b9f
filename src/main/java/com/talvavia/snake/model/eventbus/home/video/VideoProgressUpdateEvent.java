/*
 * Carries one int video playback progress value, set only through the constructor.
 */
package com.talvavia.snake.model.eventbus.home.video;

/********************************
 *
 * 功能描述: 视频播放进度
 ********************************/
public class VideoProgressUpdateEvent {

    public int progress;

    public VideoProgressUpdateEvent(int progress) {
        this.progress = progress;
    }
}
