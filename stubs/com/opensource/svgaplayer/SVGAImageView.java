// Stand-in for the SVGAPlayer animation library (com.opensource.svgaplayer). It parses and draws
// nothing: files are kept as raw bytes, views show no frames, and a finite animation ends at once.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    public enum FillMode {
        Backward,
        Forward
    }

    private SVGACallback callback;
    private int loops;
    private boolean clearsAfterStop = true;
    private FillMode fillMode = FillMode.Forward;
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called with the source a layout names; subclasses load it.
     */
    protected void parserSource(String source) {
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public int getLoops() {
        return loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setFillMode(FillMode fillMode) {
        this.fillMode = fillMode;
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Nothing is drawn. With a finite loop count the play ends at once (onFinished); with 0
     * (endless) it stays playing until stopped.
     */
    public void startAnimation() {
        if (!(getDrawable() instanceof SVGADrawable)) {
            return;
        }
        animating = true;
        if (loops > 0) {
            post(() -> {
                if (animating) {
                    animating = false;
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            });
        }
    }

    public void pauseAnimation() {
        stopAnimation(false);
        if (callback != null) {
            callback.onPause();
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        animating = false;
        if (clear) {
            clear();
        }
    }

    public void stepToFrame(int frame, boolean andPlay) {
        pauseAnimation();
        if (andPlay) {
            startAnimation();
        }
    }

    public void clear() {
        animating = false;
    }
}
