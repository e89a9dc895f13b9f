package com.talvavia.snake.module.gift.playGift.playerRepository.model;

/**
 * Copy of the base data plus the path of the video file to play.
 */
public class VideoPlayData extends BasePlayData {
    public String videoFilePath;

    public VideoPlayData(BasePlayData basePlayData) {
        super(basePlayData);
    }

}
