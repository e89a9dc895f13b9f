/*
 * Moves a point linearly from start to end, one equal step per refreshAnim call.
 */
package com.talvavia.snake.game.anim.type;

import com.talvavia.snake.game.anim.interf.IAnimRefresh;

public class AnimTranslate implements IAnimRefresh{
    private double x,y;
    private double stepX,stepY;

    public AnimTranslate(int frameCount, double startX, double startY, double endX, double endY){
        this.x=startX;
        this.y=startY;
        // Each step is the distance divided by frameCount, so exactly frameCount refreshes land on
        // the end point; further calls keep going past it.
        this.stepX=(endX-startX)/frameCount;
        this.stepY=(endY-startY)/frameCount;
    }
    public void refreshAnim(){
        this.x+=stepX;
        this.y+=stepY;
    }

    public double getX(){
        return x;
    }

    public double getY(){
        return y;
    }

}
