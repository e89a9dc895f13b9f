package com.talvavia.libgl.factory;

/**
 * Set on GLEngine through setFpsListener to receive frame rate changes.
 */
public interface FpsListener {
    /**
     * 当帧率改变回调
     * @param fps 帧率
     */
    public void onFpsChange(float fps);
}
