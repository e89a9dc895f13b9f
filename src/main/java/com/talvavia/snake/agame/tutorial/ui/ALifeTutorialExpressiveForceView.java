/*
 * Tutorial version of the expressive force view that drops floating legumina and score effects
 * unless they are enabled.
 */
package com.talvavia.snake.agame.tutorial.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.talvavia.snake.agame.game.widget.AGameExpressiveForceView;

public class ALifeTutorialExpressiveForceView extends AGameExpressiveForceView {

    /**
     * Defaults to false, so both overrides ignore every call until setEnableFlotage(true); once
     * enabled, coordinates are forwarded to the base class unchanged.
     */
    public boolean enableFlotage;

    public ALifeTutorialExpressiveForceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableFlotage(boolean enableFlotage){
        this.enableFlotage = enableFlotage;
    }

    @Override
    public void addLeguminaFlotage(double worldX, double worldY) {
        if(enableFlotage){
            super.addLeguminaFlotage(worldX, worldY);
        }
    }

    @Override
    public void addScoreFlotage(double worldX, double worldY) {
        if(enableFlotage){
            super.addScoreFlotage(worldX, worldY);
        }
    }

}
