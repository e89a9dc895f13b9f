// Stand-in for the Tencent VAP video-animation player (com.tencent.qgame.animplayer). It decodes and
// draws nothing: a play reports start and then completion, with no frames.
package com.tencent.qgame.animplayer;

public class AnimConfig {
    private int totalFrames;
    private int fps;
    private int width;
    private int height;

    public int getTotalFrames() {
        return totalFrames;
    }

    public int getFps() {
        return fps;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
