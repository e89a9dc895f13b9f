/*
 * Picks the AI action handler implementation for the current game type, which is read from
 * GameTypeUtil on every call.
 */
package com.talvavia.snake.module.gameSingle.gameController.other;

import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;

import java.util.Random;

public class AiActionProcessorProxy {
    public static IAiActionHandler createAiActionHandler(MeshUtil meshUtil, Random random){
        int gameType = GameTypeUtil.getGameType();
        if (gameType == 0) {
            return new AiActionHandler(meshUtil, random);
        } else if (gameType == GameTypeUtil.GAME_TYPE_ENDLESS) {
            return new AiActionHandlerV2(meshUtil, random);
        }
        // Every other game type falls back to the first handler, so a handler is always returned.
        return new AiActionHandler(meshUtil, random);
    }
}
