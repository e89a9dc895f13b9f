/*
 * Declares surface creation and change callbacks, with separate hooks around each frame draw.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.impl;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Description : 游戏生命周期管理 [render]
 */
public interface IRenderLifecycleDetailHandle {

    // function
    void onSurfaceCreated(GL10 gl, EGLConfig config);

    /**
     * Called before a frame is drawn, paired with onDrawFrameAfter.
     */
    void onDrawFrameBefore(GL10 gl);

    void onDrawFrameAfter(GL10 gl);

    void onSurfaceChanged(GL10 gl, int width, int height);
}
