/*
 * Declares the store module's VIP experience contract: updating the stored experience, mapping
 * experience to a level, and reading the user's own experience.
 */
package com.talvavia.snake.assembly.module.store;

import com.talvavia.snake.assembly.internal.IAssembly;

public interface IStoreAssembly extends IAssembly {
    void refreshStoreVipExp(int exp);

    int getVipLevelByExp(int exp);

    int getMineVipExp();
}
