/*
 * Forwards GL surface callbacks into the game. On surface creation it drops old render data,
 * installs the FPS listener and rebuilds all sprites; on surface change it only reinstalls the FPS
 * listener; each frame is handed to GameLifeCycleHandle.doGameRender.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle;

import com.talvavia.snake.helper.statictics.part.FPSStaticsTool;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.gameSingle.gameController.IGameContext;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.impl.IRenderLifecycleHandle;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameListener.GameFpsListener;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectManager;
import com.talvavia.snake.storage.sp.DebugPreUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Description : 游戏生命周期管理 [Render]
 */
public class RenderLifeCycleHandle implements IRenderLifecycleHandle {

    // var manager
    private IGameContext gameContext;
    private GameLifeCycleHandle gameLifeCycleHandle;
    private GameObjectManager gameObjectManager;
    private GameFpsListener gameFpsListener;

    // init
    public RenderLifeCycleHandle(IGameContext gameContext, GameLifeCycleHandle gameLifeCycleHandle, GameObjectManager gameObjectManager, GameFpsListener gameFpsListener) {
        this.gameContext = gameContext;
        this.gameLifeCycleHandle = gameLifeCycleHandle;
        this.gameObjectManager = gameObjectManager;
        this.gameFpsListener = gameFpsListener;
    }

    /**
     * Wraps the given FPS listener with the engine, the player's snake info and the game type. The
     * FPS display is switched on only when the "endless_debug_info" debug preference is true, and
     * it defaults to false.
     */
    private void initFPS() {
        gameContext.getGLRender().glEngine().setFpsListener(
                FPSStaticsTool.wrapper(
                        gameContext.glEngine(),
                        gameObjectManager.getMineSnakeInfo(),
                        GameTypeUtil.getGameType(),
                        gameFpsListener));
        gameContext.getGLRender().glEngine().setOpenFPS(DebugPreUtil.getBoolean("endless_debug_info", false));
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Render data from the previous surface is released before the sprites are initialised
        // again for the new one.
        gameObjectManager.releaseRenderData();

        // step init config if need
        initFPS();

        // step init gl
        gameContext.getGLRender().glEngine().initAllSprite();
    }

    @Override
    public void onDrawFrame(GL10 gl, boolean isRestored) {
        // The restored flag is passed through unchanged to the game render step.
        gameLifeCycleHandle.doGameRender(isRestored);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // step init config if need
        initFPS();
    }
}
