/*
 * Implements the store contract by forwarding each call unchanged to the StoreVipInfoRepo
 * singleton. That object supplies the charge experience, maps experience to a VIP level and
 * accepts refreshed experience.
 */
package com.talvavia.snake.assembly;

import com.talvavia.snake.assembly.module.store.IStoreAssembly;
import com.talvavia.snake.store.model.repo.StoreVipInfoRepo;

public class StoreAssembly implements IStoreAssembly {
    @Override
    public int getMineVipExp() {
        return StoreVipInfoRepo.getInstance().getChargeExp();
    }

    @Override
    public int getVipLevelByExp(int vipExp) {
        return StoreVipInfoRepo.getInstance().getLevelByExp(vipExp);
    }

    @Override
    public void refreshStoreVipExp(int vipExp) {
        StoreVipInfoRepo.getInstance().refreshVipExp(vipExp);
    }
}
