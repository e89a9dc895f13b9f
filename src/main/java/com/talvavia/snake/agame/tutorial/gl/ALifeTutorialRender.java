/*
 * Game renderer for the tutorial that plugs in the tutorial prop, stone and snake factories and
 * runs a fixed per-frame update in which snake movement can be switched off.
 */
package com.talvavia.snake.agame.tutorial.gl;

import com.talvavia.snake.agame.game.AGameLogic;
import com.talvavia.snake.agame.game.factory.APropFactory;
import com.talvavia.snake.agame.game.factory.ASnakeFactory;
import com.talvavia.snake.agame.game.factory.AStoneFactory;
import com.talvavia.snake.agame.game.life.ALifeRender;

public class ALifeTutorialRender extends ALifeRender  {

    public ALifeTutorialRender(AGameLogic mGameLogic) {
        super(mGameLogic);
    }

    /**
     * When false, snakes still think and collide but do not move.
     */
    public boolean isSnakeMove = true;

    @Override
    protected APropFactory createPropFactory() {
        return new ALifeTutorialPropFactory(this);
    }

    @Override
    protected AStoneFactory createStoneFactory() {
        return new ALifeTutorialStoneFactory(this);
    }

    @Override
    public ASnakeFactory createSnakeFactory() {
        return new ALifeTutorialSnakeFactory(this);
    }


    @Override
    public boolean updateStage() {
        return  false;
    }

    /**
     * Entity factories step before snakes think, move and collide. Dead snakes other than the
     * player's are then removed, and the status factories update last, after this frame's
     * collisions and removals.
     */
    @Override
    public void updateStep() {
        //Entity factory update
        missileFactory.step();
        electricityFactory.step();
        terrainFactory.step();
        propFactory.step();
        stoneFactory.step();
        snakeFactory.brainWork();
        if(isSnakeMove){
            snakeFactory.move();
        }
        snakeFactory.collide();
        snakeFactory.removeDieSnakesButSelf();

        //status factory update
        helmetFactory.update();
        shieldFactory.update();
        killEffectFactory.update();
        expressionFactory.update();
        angerFactory.update();
    }
}
