/*
 * Tracks one shield bubble across frames. refresh moves it onto the given body position, advances
 * a frame counter, and derives from that counter a pulsing radius and a fading depth value.
 */
package com.talvavia.snake.online.main.food;

import com.talvavia.snake.game.caculate.MathUtils;

public class PropProtectInfo {

    private static final int base_z = 1;

    public double x;
    public double y;
    public double r;
    public float z = base_z;
    public double base_r =1;
    public int protectFrame = 1;

    public void refresh(double bodyX,double bodyY){
        this.x = bodyX;
        this.y = bodyY;
        // Until frame 60 the bubble keeps base_r, and after frame 180 its radius drops to 0.
        double new_r = base_r;
        protectFrame++;
        double opacity = 0.9999f;
        if(protectFrame>=60 && protectFrame<=120){
            // Frames 60 to 120 make one slow pulse between 0.8 and 1.0 of base_r: at frame 90, t
            // is 0 and gives 0.8, and at frame 60 or 120, t is 30 and gives 1.0. The later bands
            // repeat this every 20 frames.
            int t = Math.abs(protectFrame - 90);
            new_r = base_r *  (0.8+t*0.2/30);
        }
        else if(protectFrame>120 && protectFrame<=140){
            int t = Math.abs(protectFrame - 130);
            new_r = base_r * (0.8+t*0.2/10);
        }
        else if(protectFrame>140 && protectFrame<=160){
            int t = Math.abs(protectFrame - 150);
            new_r = base_r * (0.8+t*0.2/10);
        }
        else if(protectFrame>160 && protectFrame<=180){
            int t = Math.abs(protectFrame - 170);
            new_r = base_r * (0.8+t*0.2/10);
            // 透明度，从 1 逐渐变为 0
            opacity = 1 - (protectFrame - 160) * 1.0f / 20;

            // 确保不透明度不超过边界
            opacity = (opacity >= 1) ? 0.9999f : opacity;
        }
        else if(protectFrame>180){
            new_r = 0;
        }

        this.r = new_r;

        // The fade is kept by forceInRange within 0 to 0.99 and stored as z's fraction on top of
        // base_z.
        this.z = (float)(MathUtils.forceInRange(opacity,0, 0.99) + base_z);
    }
}
