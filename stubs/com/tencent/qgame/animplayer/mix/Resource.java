// Stand-in for the Tencent VAP video-animation player (com.tencent.qgame.animplayer). It decodes and
// draws nothing: a play reports start and then completion, with no frames.
package com.tencent.qgame.animplayer.mix;

import android.graphics.Bitmap;

public class Resource {
    private final String tag;
    private Bitmap bitmap;

    public Resource(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
