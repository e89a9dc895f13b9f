// Stand-in for the Tencent VAP video-animation player (com.tencent.qgame.animplayer). It decodes and
// draws nothing: a play reports start and then completion, with no frames.
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.file.AssetsFileContainer;
import com.tencent.qgame.animplayer.file.FileContainer;
import com.tencent.qgame.animplayer.file.IFileContainer;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;

public class AnimView extends FrameLayout {

    private IAnimListener animListener;
    private IFetchResource fetchResource;
    private int loop = 1;
    private ScaleType scaleType = ScaleType.FIT_XY;
    private boolean running;
    private boolean wapEnabled;

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimListener(IAnimListener listener) {
        this.animListener = listener;
    }

    public void setFetchResource(IFetchResource fetchResource) {
        this.fetchResource = fetchResource;
    }

    /**
     * The count is only stored, and each play here completes once, unlike VAP, which repeats the
     * animation this many times.
     */
    public void setLoop(int loop) {
        this.loop = loop;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * Plays ordinary (non-alpha) mp4 files as well.
     */
    public void enableWap(boolean enable) {
        this.wapEnabled = enable;
    }

    public boolean isRunning() {
        return running;
    }

    public void startPlay(File file) {
        if (file == null || !file.isFile() || !file.canRead()) {
            IAnimListener listener = animListener;
            if (listener != null) {
                listener.onFailed(10007, "file can't read");
            }
            return;
        }
        startPlay(new FileContainer(file));
    }

    public void startPlay(AssetManager assetManager, String assetsPath) {
        startPlay(new AssetsFileContainer(assetManager, assetsPath));
    }

    /**
     * Reports config, start and completion; no frame is rendered.
     */
    public void startPlay(IFileContainer fileContainer) {
        IAnimListener listener = animListener;
        running = true;
        // Every field of this config is zero, unlike VAP's, which carries the file's frame count,
        // rate and size; a listener returning false still ends the play.
        if (listener != null && !listener.onVideoConfigReady(new AnimConfig())) {
            running = false;
            return;
        }
        if (listener != null) {
            listener.onVideoStart();
        }
        post(() -> {
            if (!running) {
                return;
            }
            running = false;
            IAnimListener l = animListener;
            if (l != null) {
                l.onVideoComplete();
            }
        });
    }

    public void stopPlay() {
        if (running) {
            running = false;
            IAnimListener listener = animListener;
            if (listener != null) {
                listener.onVideoDestroy();
            }
        }
    }
}
