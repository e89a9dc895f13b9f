// Stand-in for the Tencent VAP video-animation player (com.tencent.qgame.animplayer). It decodes and
// draws nothing: a play reports start and then completion, with no frames.
package com.tencent.qgame.animplayer.file;

import android.content.res.AssetManager;

public class AssetsFileContainer implements IFileContainer {
    private final AssetManager assetManager;
    private final String assetsPath;

    public AssetsFileContainer(AssetManager assetManager, String assetsPath) {
        this.assetManager = assetManager;
        this.assetsPath = assetsPath;
    }

    @Override
    public void close() {
    }
}
