package com.talvavia.snake.module.gameSingle.gameController.gameFlowLogic.gameHandle.impl;

import com.talvavia.framework.IActivityLifeCycle;

/**
 * Description : 游戏生命周期管理 [Activity]
 */
public interface IActivityLifecycleHandle extends IActivityLifeCycle {
}
