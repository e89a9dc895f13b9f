package com.talvavia.libgl.glbase;

/**
 * View size in pixels and the GL extent it maps to: y spans [-1, 1] (glRateH = 1) and x spans
 * [-rate, rate] with rate = width / height.
 */
public class GlViewPort {
    private float viewWidth;
    private float viewHeight;
    private float rate;
    private float glRateW;
    private float glRateH;

    public void initViewPort(float viewWidth, float viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        // A zero height leaves the rate at 0, which GLEngine reads as "not ready".
        this.rate = viewHeight == 0 ? 0 : viewWidth / viewHeight;
        this.glRateW = rate;
        this.glRateH = 1;
    }

    public float getRate() {
        return rate;
    }

    public float getGlRateW() {
        return glRateW;
    }

    public float getGlRateH() {
        return glRateH;
    }

    public float getViewWidth() {
        return viewWidth;
    }

    public float getViewHeight() {
        return viewHeight;
    }
}
