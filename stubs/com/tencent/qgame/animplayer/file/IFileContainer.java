// Stand-in for the Tencent VAP video-animation player (com.tencent.qgame.animplayer). It decodes and
// draws nothing: a play reports start and then completion, with no frames.
package com.tencent.qgame.animplayer.file;

public interface IFileContainer {
    void close();
}
