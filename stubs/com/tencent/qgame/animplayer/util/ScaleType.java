// Stand-in for the Tencent VAP video-animation player (com.tencent.qgame.animplayer). It decodes and
// draws nothing: a play reports start and then completion, with no frames.
package com.tencent.qgame.animplayer.util;

public enum ScaleType {
    FIT_XY,
    FIT_CENTER,
    CENTER_CROP
}
