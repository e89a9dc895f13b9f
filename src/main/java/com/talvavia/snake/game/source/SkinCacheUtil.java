/*
 * Starts background preloading of the player's skins, team suits and GF resources once skin
 * configuration has loaded; the first two schedule their own background work.
 */
package com.talvavia.snake.game.source;

import com.talvavia.snake.game.source.config.GameSkinManager;
import com.talvavia.snake.game.source.config.GameTeamSuitManager;
import com.talvavia.snake.model.manager.game.GameFaceManager;
import com.talvavia.snake.rxjava.RxSchedulers;

public class SkinCacheUtil {

    public static void preloadAfterSkinConfigSuccess() {
        GameSkinManager.preloadSkins();
        GameTeamSuitManager.preloadTeamSuits();
        //预加载GF资源
        RxSchedulers.runIO(GameFaceManager::downloadGFRes);
    }
}
