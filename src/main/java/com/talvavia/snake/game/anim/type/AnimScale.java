/*
 * Moves a scale value linearly, one fixed step per refreshAnim, from the constructor's scale
 * toward its startScale argument; reset restores the initial value.
 */
package com.talvavia.snake.game.anim.type;

import com.talvavia.snake.game.anim.interf.IAnimRefresh;

public class AnimScale implements IAnimRefresh {
    private double startScale;
    private double targetScale;
    private double step;

    public AnimScale(int frameCount,double scale,double startScale){
        this.targetScale =scale;
        this.startScale =scale;
        // E.g. frameCount 4, scale 1, startScale 2: step 0.25, reaching 2.0 after four refreshes,
        // with no clamp afterwards.
        this.step=(startScale-scale)/frameCount;
    }

    public double getScale(){
        return targetScale;
    }
    public void refreshAnim(){
        this.targetScale +=step;
    }

    public void reset(){
        targetScale =startScale;
    }
}
