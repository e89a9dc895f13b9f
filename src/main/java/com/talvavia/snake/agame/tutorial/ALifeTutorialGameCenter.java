/*
 * Bridges game events from the tutorial's game objects to the tutorial view's current scene. Each
 * scene callback is wrapped in a runnable and handed to uiPost, except AI deaths, which go through
 * glPost. Pause, resume and die-type reporting are disabled, and finish and score updates are sent
 * to the tutorial view and the game info view.
 */
package com.talvavia.snake.agame.tutorial;

import com.talvavia.snake.agame.AGameActivity;
import com.talvavia.snake.agame.ALifeTutorialActivity;
import com.talvavia.snake.agame.game.AGameView;
import com.talvavia.snake.agame.game.life.ALifeGameCenter;
import com.talvavia.snake.agame.tutorial.gl.ALifeTutorialSnakeInfo;
import com.talvavia.snake.lib.crashlog.CrashLog;

@SuppressWarnings("all")
public class ALifeTutorialGameCenter extends ALifeGameCenter {

    public ALifeTutorialGameCenter(AGameActivity mGameActivity) {
        super(mGameActivity);
    }

    /**
     * Empty override, so the base pause behaviour does not run during the tutorial.
     */
    @Override
    public void pauseCollisionAndRender() {
        //do nothing
    }

    @Override
    public void resumeCollisionAndRender() {
        //do nothing
    }

    @Override
    public void runFinishProcess(AGameView.FinishInfo finishInfo) {
        uiPost(() -> getTutorialView().runFinishProcess(finishInfo));
    }

    @Override
    public void noticeScoreChange(int score) {
        uiPost(() -> gameView.gameInfoView.updateScore(score));
    }

    @Override
    public void updateTalkingDataDieType(String dieType){
        //do nothing
    }

    /**
     * Requires the hosting activity to be an ALifeTutorialActivity whose lifeTutorialView is set
     * before any posted runnable runs.
     */
    public ALifeTutorialView getTutorialView(){
        return ((ALifeTutorialActivity)gameActivity).lifeTutorialView;
    }

    public void selfEatProp(int propType){
        uiPost(() ->
            getTutorialView().currentScene().selfEatProp(propType)
        );
    }

    public void selfEatSnake(ALifeTutorialSnakeInfo snakeInfo){
        uiPost(() ->
            getTutorialView().currentScene().selfEatSnake(snakeInfo)
        );
    }

    public void selfDestroyStone(double x, double y){
        uiPost(() ->
            getTutorialView().currentScene().selfDestroyStone(x,y)
        );
    }

    public void glAIDie(ALifeTutorialSnakeInfo snakeInfo){
        glPost(() ->
            getTutorialView().currentScene().glAIDie(snakeInfo)
        );
    }

    public void selfPrepareHelmet(){

        // Exceptions from the scene call are logged through CrashLog instead of propagating; the
        // other forwarders have no such guard.
        uiPost(()-> {
                try{
                    getTutorialView().currentScene().selfPrepareHelmet();
                }catch (Exception e){
                    CrashLog.logException(e);
                }
            }
        );
    }
}
