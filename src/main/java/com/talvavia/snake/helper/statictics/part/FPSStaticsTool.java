/*
 * Wraps an FPS listener so frame-rate samples are also recorded for profiling. wrapper picks one
 * of two forms by the listener's type, and both forward samples to the original only while
 * glEngine is non-null and isOpenFPS() is true.
 */
package com.talvavia.snake.helper.statictics.part;

import com.talvavia.libgl.factory.FpsListener;
import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.helper.statictics.GameProfilerHelper;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameListener.GameFpsListener;
import com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameListener.impl.IGameStatusChangeListener;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.online.model.stroage.OnlineUploadRepo;

public class FPSStaticsTool {

    public static FpsListener wrapper(final GLEngine glEngine, final SnakeInfo snakeInfo, int sceneType, final FpsListener fpsListener) {
        // A GameFpsListener is rebuilt around its status-change listener; in this branch game FPS
        // goes to GameProfilerHelper, but nothing is appended to OnlineUploadRepo.
        if(fpsListener instanceof GameFpsListener){
            IGameStatusChangeListener listener = ((GameFpsListener) fpsListener).getStatusChangeListener();
            return new GameFpsListener(listener){
                @Override
                public void onFpsChange(float fpsCount) {
                    if(glEngine != null&&glEngine.isOpenFPS() && fpsListener != null) {
                        fpsListener.onFpsChange(fpsCount);
                    }

                }
                @Override
                public void onGameFpsChange(float fpsCount) {
                    if(glEngine != null && glEngine.isOpenFPS()) {
                        // This runs the GameFpsListener implementation inherited by the new
                        // object, not any override on the original listener.
                        super.onGameFpsChange(fpsCount);
                    }
                    GameProfilerHelper.onFpsChange(fpsCount);
                }
            };
        }
        // Any other listener, including null, gets a plain wrapper that always records to
        // OnlineUploadRepo and GameProfilerHelper; a null original only skips forwarding.
        return new FpsListener() {
            @Override
            public void onFpsChange(float fpsCount) {
                OnlineUploadRepo.appendFPS(fpsCount);
                if(glEngine != null && glEngine.isOpenFPS() && fpsListener != null) {
                    fpsListener.onFpsChange(fpsCount);
                }
                GameProfilerHelper.onFpsChange(fpsCount);
            }
        };
    }
}
