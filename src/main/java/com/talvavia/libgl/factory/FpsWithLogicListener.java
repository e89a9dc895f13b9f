package com.talvavia.libgl.factory;

/**
 * 可以监听 FPS 和逻辑执行情况的接口
 */
public interface FpsWithLogicListener extends FpsListener {

    /**
     * 当游戏fps改变回调
     * @param gameFps 游戏fps
     */
    public void onGameFpsChange(float gameFps);
}
