/*
 * Prop that moves, blinks and protects. updateDirection turns direction and speed into a per-frame
 * step, which move adds to x and y. getAlpha and the protect methods derive visual values from the
 * status and the frame counter. Values that stand for full opacity are capped at 0.9999.
 */
package com.talvavia.snake.agame.game.point;

import com.talvavia.snake.agame.game.util.AMathUtil;

public class APropInfo extends AAnimInfo {
    public double direction;
    public double speed;
    public int value;
    public static final int STATUS_BLAST = 1;
    public static final int STATUS_PROTECT = 2;
    public static final int STATUS_WANDER = 3;
    public static final int STATUS_BLINK = 4;
    public static final int STATUS_ANIM = 5;

    public double stepX;
    public double stepY;



    /*
     * public
     */
    public void updateDirection(double newDirection){
        direction = newDirection;
        // direction is in radians, and speed must be set before this call, since the step is
        // cached and move uses it as is.
        stepX = speed * Math.cos(direction);
        stepY = speed * Math.sin(direction);
    }

    public void move(){
        x += stepX;
        y += stepY;
    }

    public double getAlpha(){
        if(status == STATUS_BLINK){
            // f(x) = |cos(PI * 3.5 * x)|;
            int step = 180;
            // Fully visible until the last 180 frames; then x runs from 0 to 1 and the curve
            // blinks. Example: 90 frames left give x 0.5 and alpha |cos(1.75π)| ≈ 0.71.
            if(animFrameCur + step < animFrameCount){
                return 0.9999;
            }
            double x = 1 - (animFrameCount - animFrameCur) * 1.0 / step;
            x = AMathUtil.forceInRange(x, 0, 1);
            double count_per_second = 3.5f;
            double y = Math.abs(Math.cos(x * Math.PI * count_per_second));
            return AMathUtil.forceInRange(y, 0, 0.9999);
        }
        return 0.9999;
    }

    public double getProtectRadius(){
        if(status != STATUS_PROTECT) return 0;
        // Base radius 2.5r, pulsing down to 0.8 of that at frames 30, 43, 49 and 56. For example,
        // r 10 at frame 25 gives 25 × 0.9 = 22.5. Past frame 180 the radius is 0.
        double result = r * 2.5;
        if(animFrameCur >= 20 && animFrameCur <= 40){
            result = result * (0.8 + 0.2 * Math.abs(animFrameCur - 30) / 10);
        } else if(animFrameCur > 40 && animFrameCur <= 46){
            result = result * (0.8 + 0.2 * Math.abs(animFrameCur - 43) / 3);
        } else if(animFrameCur > 46 && animFrameCur <= 53){
            result = result * (0.8 + 0.2 * Math.abs(animFrameCur - 49) / 3);
        } else if(animFrameCur > 53 && animFrameCur <= 60){
            result = result * (0.8 + 0.2 * Math.abs(animFrameCur - 56) / 3);
        } else if(animFrameCur > 180){
            result = 0;
        }
        return result;
    }

    public double getProtectAlpha(){
        if(status != STATUS_PROTECT) return 0.9999;
        if(animFrameCur <= 53){
            return 0.9999;
        }
        // Fades linearly after frame 53; frame 56 gives 1 − 3/7 ≈ 0.57, and frame 60 gives 0.
        return AMathUtil.forceInRange(1 - 1.0 * (animFrameCur - 53) / 7, 0, 0.9999);
    }
    /*
     * override
     */
    @Override
    public void onPushToRecyclerPool() {
        super.onPushToRecyclerPool();
        direction = 0;
        speed = 0;
        stepX = 0;
        stepY = 0;

    }
}
