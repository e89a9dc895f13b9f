/*
 * Tutorial snake that plugs in the tutorial brain and status. After the base handling runs, it
 * reports deaths of AI snakes and kills made by the player's snake to the tutorial game center.
 */
package com.talvavia.snake.agame.tutorial.gl;

import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.core.ASnakeBrain;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.core.ASnakeStatus;
import com.talvavia.snake.agame.tutorial.ALifeTutorialGameCenter;
import com.talvavia.snake.game.snake.SnakeAppear;

@SuppressWarnings("all")
public class ALifeTutorialSnakeInfo extends ASnakeInfo {

    public ALifeTutorialSnakeInfo(AGameRender gameRender, String icon, SnakeAppear snakeAppear) {
        super(gameRender, icon, snakeAppear);
    }

    @Override
    protected ASnakeBrain createSnakeBrain() {
        return new ALifeTutorialSnakeBrain(this);
    }

    @Override
    protected ASnakeStatus createSnakeStatus() {
        return new ALifeTutorialSnakeStatus(this);
    }

    /**
     * The cast requires the game logic's center to be an ALifeTutorialGameCenter.
     */
    protected ALifeTutorialGameCenter gameCenter() {
        return (ALifeTutorialGameCenter) (gameRender.gameLogic.gameCenter);
    }

    @Override
    public void doDie() {
        super.doDie();
        if (snakeStatus.isAI) {
            gameCenter().glAIDie(this);
        }
    }

    @Override
    public void doEatSnake(ASnakeInfo deadSnakeInfo){
        super.doEatSnake(deadSnakeInfo);
        if (snakeStatus.isSelf) {
            // The cast requires the eaten snake to be a tutorial snake, as those built through
            // createSnakeInfo are.
            gameCenter().selfEatSnake((ALifeTutorialSnakeInfo) deadSnakeInfo);
        }
    }

    @Override
    public void doRealDie() {
        super.doRealDie();
        if (snakeStatus.isAI) {
            // Runs after the base handling, so any revive count it set for an AI snake is
            // overwritten with 0.
            snakeStatus.reviveFrameCount = 0;
        }
    }

}
