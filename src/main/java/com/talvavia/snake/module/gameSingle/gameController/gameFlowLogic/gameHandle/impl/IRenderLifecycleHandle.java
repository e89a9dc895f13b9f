/*
 * Declares the GL surface creation, per-frame draw and surface change callbacks that the game
 * implements.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.impl;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Description : 游戏生命周期管理 [Render]
 */
public interface IRenderLifecycleHandle {

    // function
    void onSurfaceCreated(GL10 gl, EGLConfig config);

    void onDrawFrame(GL10 gl, boolean isRestored);

    void onSurfaceChanged(GL10 gl, int width, int height);
}
