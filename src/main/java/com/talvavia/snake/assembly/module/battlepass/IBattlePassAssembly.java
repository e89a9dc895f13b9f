/*
 * Battle-pass refresh in two forms: one takes a game id and returns nothing, the other returns a
 * Single.
 */
package com.talvavia.snake.assembly.module.battlepass;

import com.talvavia.snake.assembly.internal.IAssembly;

import io.reactivex.rxjava3.core.Single;

public interface IBattlePassAssembly extends IAssembly {

    void refreshBattlePassState(String gameId);

    Single<?> refreshBattlePassState();
}
