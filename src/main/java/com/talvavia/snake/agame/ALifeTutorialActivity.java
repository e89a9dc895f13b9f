/*
 * Runs the life-mode tutorial on top of AGameActivity's flow, replacing the layout, view, game
 * center and renderer with tutorial versions for mode 8. onCreate2 builds the game through
 * handleIntent and links the tutorial overlay to the game view. It then reports state 1 and
 * reloads sounds in tutorial form; finishing reports state 2. Exiting records a reason and, for a
 * first-time run, opens the main game afterwards.
 */
package com.talvavia.snake.agame;

import android.content.Intent;

import com.talvavia.snake.R;
import com.talvavia.snake.agame.game.AGameCenter;
import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.AGameView;
import com.talvavia.snake.agame.over.OffGameOverManager;
import com.talvavia.snake.agame.tutorial.ALifeTutorialGameCenter;
import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.gl.ALifeTutorialRender;
import com.talvavia.snake.agame.tutorial.ui.ALifeTutorialGameView;
import com.talvavia.snake.agame.ui.AUIMainView;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.online.main.controller.GameConnect;

public class ALifeTutorialActivity extends AGameActivity {
    public static final String KEY_FROM = "key_from";
    public static final int FROM_TUTORIAL_BUTTON = 1;
    public static final int FROM_FIRST_TIME = 2;
    public ALifeTutorialView lifeTutorialView;

    /**
     * Entry point read from the intent; it is FROM_TUTORIAL_BUTTON when the extra is missing.
     */
    private int from;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        from = intent.getIntExtra(KEY_FROM, FROM_TUTORIAL_BUTTON);
    }

    @Override
    protected void onCreate2() {
        // Replaces the parent version entirely, so the parent's gift view, home UI and ad setup
        // steps do not run here.
        setContentView(R.layout.activity_agame_turorial_life);
        AUIMainView = (AUIMainView) findViewById(R.id.activity_agame_view_ui_container);
        lifeTutorialView = (ALifeTutorialView) findViewById(R.id.ui_container);
        handleIntent(getIntent());

        ((ALifeTutorialGameView) gameView).tutorialView = lifeTutorialView;
        lifeTutorialView.afterInit();

        GameConnect.ms_rq_reportSingleGameState(1, 8);

        // Releases any sounds loaded earlier and loads them again with the tutorial flag set.
        ALifeVoiceUtil.getInstance().release();
        ALifeVoiceUtil.getInstance().loadSound(true);

    }
    @Override
    protected void onPause() {
        super.onPause();
        if(isFinishing()){
            GameConnect.ms_rq_reportSingleGameState(2, 8);
        }
    }

    public void requestExit(boolean isPassed) {
        super.requestExit();
        int reason;
        // Only the first exit of a first-time run gets reason 1 (passed) or 2 (not passed), and
        // that exit marks the tutorial as done. Every later exit, and any exit from the tutorial
        // button, gets reason 3.
        if(from == ALifeTutorialActivity.FROM_FIRST_TIME && !LoginHelper.isLifeTutorialCompleted()){
            LoginHelper.setLifeTutorialCompleted();
            reason = isPassed ? 1 : 2;
        }else{
            reason = 3;
        }
        OffGameOverManager.updateScore(0,0,0,0,0,0,0,0,0,0,0,reason,null);

        // A first-time run goes straight on into the main life game after this activity finishes.
        if(from == ALifeTutorialActivity.FROM_FIRST_TIME){
            AGameActivity.go(this);
        }

    }

    @Override
    protected AGameCenter createGameCenter(int gameMode) {
        // handleIntent always passes 8, so the null branches are not reached from this class.
        if (gameMode == 8) {
            return new ALifeTutorialGameCenter(this);
        }
        return null;
    }

    @Override
    protected AGameView createGameView(int gameMode) {
        if (gameMode == 8) {
            return new ALifeTutorialGameView(this);
        }
        return null;
    }

    @Override
    public AGameRender glCreateGameRender() {
        return new ALifeTutorialRender(gameView.gameGLSurfaceView.gameLogic);
    }

    @Override
    public void onBackPressed() {
        // Back exits at once as not passed, with no confirmation toast.
        requestExit(false);
    }
}
