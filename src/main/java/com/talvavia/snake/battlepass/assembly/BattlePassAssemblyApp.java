/*
 * Module startup hook. On init it registers AssemblyBattlePass as the IBattlePassAssembly
 * implementation and registers a fetcher that builds BattlePassRepo.
 */
package com.talvavia.snake.battlepass.assembly;

import android.app.Application;

import com.talvavia.snake.assembly.internal.AssemblyServer;
import com.talvavia.snake.assembly.module.battlepass.IBattlePassAssembly;
import com.talvavia.snake.battlepass.repo.BattlePassRepo;
import com.talvavia.snake.fetcher.FetcherRegistry;
import com.talvavia.snake.fetcher.internal.SingletonFetcher;
import com.talvavia.snake.system.app.IApp;

public class BattlePassAssemblyApp extends IApp {
    @Override
    public void onInit(Application app) {
        AssemblyServer.register(IBattlePassAssembly.class, new AssemblyBattlePass());
        // createFetcher builds a new repo with the no-arg constructor each time it is called; how
        // often it is called is up to SingletonFetcher.
        FetcherRegistry.registerFetcher(BattlePassRepo.class, new SingletonFetcher<BattlePassRepo>() {
            @Override
            public BattlePassRepo createFetcher() {
                return new BattlePassRepo();
            }
        });
    }
}
