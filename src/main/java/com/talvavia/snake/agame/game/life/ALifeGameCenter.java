/*
 * Survival-mode game center that adds nothing to AGameCenter; its constructor only passes the
 * activity up.
 */
package com.talvavia.snake.agame.game.life;

import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.agame.game.AGameCenter;

public class ALifeGameCenter extends AGameCenter {

    public ALifeGameCenter(AGameActivity context) {
        super(context);
    }
}
