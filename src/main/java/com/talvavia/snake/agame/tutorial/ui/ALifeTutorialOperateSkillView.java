/*
 * Tutorial skill panel that gates the base class: enable flags decide whether status and fury
 * updates reach the buttons, and click flags decide whether skill taps run. Helmet taps also tell
 * the tutorial game center to prepare a helmet, reached through the gameView link that
 * ALifeTutorialGameView sets in its init.
 */
package com.talvavia.snake.agame.tutorial.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.snake.agame.game.widget.AGameOperateSkillView;
import com.talvavia.snake.agame.tutorial.ALifeTutorialGameCenter;

public class ALifeTutorialOperateSkillView extends AGameOperateSkillView {

    public boolean enableMainSkill;
    public boolean enableViceSkill;
    public boolean canClickMainSkill;
    public boolean canClickViceSkill;

    public ALifeTutorialGameView gameView;

    public ALifeTutorialOperateSkillView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableMainSkill(boolean enableMainSkill){
        this.enableMainSkill = enableMainSkill;
        // Only hides the button; passing true stores the flag without changing the button's
        // visibility.
        if(!enableMainSkill){
            mainSkillBt.setVisibility(GONE);
        }
    }

    public void setEnableViceSkill(boolean enableViceSkill){
        this.enableViceSkill = enableViceSkill;
        // Every vice button is hidden when the flag is false; for true, the loop changes nothing.
        for (int i = 0; i < viceSkillBts.length; i++) {
            if(!enableViceSkill){
                viceSkillBts[i].setVisibility(GONE);
            }
        }
    }

    @Override
    protected void refreshSkillBtInfoSparseArray() {
        super.refreshSkillBtInfoSparseArray();
        // After the base class rebuilds the entries, each entry's remaining count is raised to
        // Integer.MAX_VALUE.
        for (int i = 0; i < skillBtInfoSparseArray.size(); i++) {
            skillBtInfoSparseArray.valueAt(i).remainValidCount = Integer.MAX_VALUE;
        }
    }

    @Override
    public void updateMainBtStatus(int status) {
        if(enableMainSkill){
            super.updateMainBtStatus(status);
        }
    }

    @Override
    protected void onClickElectricity(View v) {
        // The three main skill taps share one flag, so electricity, missile and invincible are
        // blocked or allowed together.
        if(canClickMainSkill){
            super.onClickElectricity(v);
        }
    }

    @Override
    protected void onClickMissile(View v) {
        if(canClickMainSkill){
            super.onClickMissile(v);
        }
    }

    @Override
    protected void onClickInvincible(View v) {
        if(canClickMainSkill){
            super.onClickInvincible(v);
        }
    }

    @Override
    public void updateViceBtStatus(int... status) {
        if(enableViceSkill){
            super.updateViceBtStatus(status);
        }
    }

    @Override
    protected void onClickHelmet(View v) {
        if(canClickViceSkill){
            super.onClickHelmet(v);
            // The base helmet action runs first; gameView must already be set, and the game center
            // must be ALifeTutorialGameCenter for the cast to succeed.
            ALifeTutorialGameCenter gameCenter = (ALifeTutorialGameCenter) gameView.gameGLSurfaceView.gameLogic.gameCenter;
            gameCenter.selfPrepareHelmet();
        }
    }

    public void setMainSkillCurrentFury(float furyCurrentVal) {
        if(enableMainSkill){
            mainSkillBt.setFuryCurrentValue(furyCurrentVal);
        }
    }

    public void setCanClickMainSkill(boolean canClickMainSkill){
        this.canClickMainSkill = canClickMainSkill;
    }

    public void setCanClickViceSkill(boolean canClickViceSkill){
        this.canClickViceSkill = canClickViceSkill;
    }
}
