/*
 * Battle pass module implementation that forwards to the BattlePassRepo singleton. It refreshes
 * the pass state from the network, or takes a JSON snapshot, parses it and stores it directly.
 */
package com.talvavia.snake.battlepass.assembly;

import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.assembly.module.battlepass.IBattlePassAssembly;
import com.talvavia.snake.battlepass.model.entity.PassStateModel;
import com.talvavia.snake.battlepass.repo.BattlePassRepo;
import com.talvavia.snake.json.GsonExt;

import io.reactivex.rxjava3.core.Single;

public class AssemblyBattlePass implements IBattlePassAssembly {
    @Override
    public Single<?> refreshBattlePassState() {
        return BattlePassRepo.getInstance().refreshBattlePassState();
    }

    @Override
    public void refreshBattlePassState(String json) {
        // When parsing yields null, the state is not cleared; a network refresh is started
        // instead.
        PassStateModel tempModel = GsonExt.parse(json, TypeToken.get(PassStateModel.class));
        if (tempModel != null) {
            BattlePassRepo.getInstance().setPassStateModel(tempModel);
        } else {
            // Subscribes with no handlers just to start the refresh; the result is not used here.
            BattlePassRepo.getInstance().refreshBattlePassState().subscribe();
        }
    }
}
