/*
 * Tutorial snake status that fixes the combo window at 180 frames for every combo count and gives
 * a speed-up cost rate of 1.0 to AI snakes and 0 to all others.
 */
package com.talvavia.snake.agame.tutorial.gl;

import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.core.ASnakeStatus;

@SuppressWarnings("all")
public class ALifeTutorialSnakeStatus extends ASnakeStatus {

    @Override
    public int getComboSustainFrame(int combo) {
        //连击持续时间
        return 180;
    }

    @Override
    public double getSpeedUpCostEffectRate() {
        return isAI ? 1.0 : 0;
    }

    public ALifeTutorialSnakeStatus(ASnakeInfo snakeInfo) {
        super(snakeInfo);
    }
}
