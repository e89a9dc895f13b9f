/*
 * Callback interface reporting a new length, a new kill count or a new rank list.
 */
package com.talvavia.snake.module.game.ui.info;

import com.talvavia.snake.module.game.ui.GameRankView;

import java.util.List;

public interface IGameInfoChange {

    void onLengthChange(int newLength);

    void onKillChange(int newKillNum);

    void onRankChange(List<GameRankView.RankInfo> rankInfos);

}
