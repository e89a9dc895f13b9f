package com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameListener.impl;

import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.ISnakeLogicCallback;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;

import java.util.List;

/**
 * @Description : 游戏各种状态变化监听接口
 */
public interface IGameStatusChangeListener {

    /**
     * 本身死亡回调 */
    void onBeKilled(List<SnakeInfo> ranks, SnakeInfo deadSnake,SnakeInfo killerSnake, ISnakeLogicCallback.KilledReason reason);

    /**
     * 击杀AI回调 */
    void onKillAi(SnakeInfo poolSnakeInfo);

    /**
     * 玩家长度发生变化 */
    void onSnakeLengthChange(SnakeInfo snakeInfo);

    /**
     * FPS变化 */
    void onFPSRefresh(float fps);

    /**
     * 游戏真实逻辑FPS变化 */
    void onGameFPSRefresh( float fps);

    /**
     * 游戏当前道具Value变更通知 */
    void onRefreshGameProp( float value);

    /**
     * 游戏当前道具CD进度变更通知*/
    void onRefreshPropCdProgress(int value);

    /**
     * 排行榜更新 */
    void onRefreshRank(boolean isDead,List<SnakeInfo> ranks);

    /**
     * 设置自动长度道具 */
    void onSetGameAutoLengthProp();

    /**
     * 获得道具 */
    void onSetGameProp(int type);


}
