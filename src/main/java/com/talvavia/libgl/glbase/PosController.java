/*
 * Maps between pixels and GL units using the sizes currently stored in the shared GlViewPort, so
 * results follow later initViewPort calls. Every method returns 0 when the value it divides by is
 * 0.
 */
package com.talvavia.libgl.glbase;

/**
 * Converts between view pixels (origin top-left, y down) and GL units of the viewport (origin at
 * the centre, y up, height 2 * glRateH).
 */
public class PosController {
    private final GlViewPort viewPort;

    public PosController(GlViewPort viewPort) {
        this.viewPort = viewPort;
    }

    public float toGlSize(float viewSize) {
        float h = viewPort.getViewHeight();
        if (h == 0) {
            return 0;
        }
        return viewSize / h * 2 * viewPort.getGlRateH();
    }

    public float toViewSize(float glSize) {
        float rateH = viewPort.getGlRateH();
        if (rateH == 0) {
            return 0;
        }
        return glSize * viewPort.getViewHeight() / (2 * rateH);
    }

    public float toGlX(float viewX) {
        float w = viewPort.getViewWidth();
        if (w == 0) {
            return 0;
        }
        float rateW = viewPort.getGlRateW();
        // Example: width 1080 and height 1920 give rateW 0.5625, and viewX 540 maps to 540 / 1080
        // * 2 * 0.5625 - 0.5625 = 0, the centre.
        return viewX / w * 2 * rateW - rateW;
    }

    public float toGlY(float viewY) {
        float h = viewPort.getViewHeight();
        if (h == 0) {
            return 0;
        }
        float rateH = viewPort.getGlRateH();
        // The y axis is flipped: viewY 0 maps to +rateH at the top, and viewY h maps to -rateH at
        // the bottom.
        return rateH - viewY / h * 2 * rateH;
    }

    public float toViewX(float glX) {
        float rateW = viewPort.getGlRateW();
        if (rateW == 0) {
            return 0;
        }
        return (glX + rateW) / (2 * rateW) * viewPort.getViewWidth();
    }

    public float toViewY(float glY) {
        float rateH = viewPort.getGlRateH();
        if (rateH == 0) {
            return 0;
        }
        return (rateH - glY) / (2 * rateH) * viewPort.getViewHeight();
    }
}
