/*
 * Tutorial info panel in which each readout can be switched on or off: the enable setters store a
 * flag and, for coin, alive time, kill count and score, show or hide the matching layout, while
 * the update overrides pass values to the base class only when their flag is set. Combo score
 * changes are also reported to the active tutorial scene, reached through the hosting
 * ALifeTutorialActivity.
 */
package com.talvavia.snake.agame.tutorial.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvavia.snake.agame.ALifeTutorialActivity;
import com.talvavia.snake.agame.game.widget.AGameInfoView;
import com.talvavia.snake.agame.tutorial.ALifeTutorialView;
import com.talvavia.snake.agame.tutorial.scene.ABaseTutorialScene;
import com.talvavia.snake.lib.util.framework.ContextUtil;

public class ALifeTutorialGameInfoView extends AGameInfoView {

    public boolean enableCoin;
    public boolean enableAliveTime;
    public boolean enableKillNum;
    public boolean enableScore;
    public boolean enableCombo;

    private ALifeTutorialView tutorialView;

    /**
     * Looks up the tutorial view through the activity found from the context and caches it; the
     * cast throws if that activity is not ALifeTutorialActivity, and a null result is looked up
     * again on the next call.
     */
    public ALifeTutorialView getTutorialView() {
        if(tutorialView == null){
            tutorialView = ((ALifeTutorialActivity)ContextUtil.scanActivity(getContext())).lifeTutorialView;
        }
        return tutorialView;
    }

    public ALifeTutorialGameInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    protected void setComboScore(int comboScore) {
        // The base class handles the value first; then the current scene, if there is one, is told
        // that a combo score fired.
        super.setComboScore(comboScore);
        if(getTutorialView() != null){
            ABaseTutorialScene currentScene = getTutorialView().currentScene();
            if(currentScene != null) currentScene.onComboScoreTrigger();
        }

    }

    public void setEnableCoin(boolean enableCoin){
        this.enableCoin = enableCoin;
        // INVISIBLE keeps the layout's space, so enabling a readout later does not shift its
        // neighbors.
        coinLay.setVisibility(this.enableCoin ? View.VISIBLE : View.INVISIBLE);
    }

    public void setEnableAliveTime(boolean enableAliveTime){
        this.enableAliveTime = enableAliveTime;
        liveTimeLay.setVisibility(enableAliveTime ? View.VISIBLE : View.INVISIBLE);
    }

    public void setEnableKillNum(boolean enableKillNum){
        this.enableKillNum = enableKillNum;
        killLay.setVisibility(this.enableKillNum ? View.VISIBLE : View.INVISIBLE);
    }

    public void setEnableScore(boolean enableScore){
        this.enableScore = enableScore;
        scoreLay.setVisibility(this.enableScore ? View.VISIBLE : View.INVISIBLE);
    }

    public void setEnableCombo(boolean enableCombo){
        this.enableCombo = enableCombo;
    }

    @Override
    public void updateCoin(int value) {
        if(enableCoin){
            super.updateCoin(value);
        }
    }

    @Override
    public void updateCombo(int comboNum, double scale) {
        if(enableCombo){
            super.updateCombo(comboNum, scale);
        }
    }

    @Override
    public void updateKillNumTx(int value) {
        if(enableKillNum){
            super.updateKillNumTx(value);
        }
    }

    @Override
    public void updateScore(int value){
        if(enableScore){
            super.updateScore(value);
        }else{
            // With the score display disabled, the value is still stored in the inherited score
            // field, so code reading score sees the latest value.
            score = value;
        }
    }
}
