/*
 * Holds the state of one popup label: reset starts a fresh run, and updateAlpha, called once per
 * frame, ends it after anim_frame_count calls.
 */
package com.talvavia.snake.online.robcoin.factory;

import com.talvavia.snake.game.caculate.MathUtils;

public class OCoinNumInfo {

    public double x;
    public double y;
    public double r;
    public int num;
    public int cur_anim_count = 0;
    public int anim_frame_count = 120;

    public float z;

    public boolean isAlive;

    private static final float base_z = 1.0f;

    public void reset(int num, double x, double y, double r) {
        this.num = num;
        this.x = x;
        this.y = y;
        this.r = r;
        this.cur_anim_count = 0;
        this.isAlive = true;
    }

    /**
     * z is base_z plus a fade value. That value stays at 0.9999 through the first half, then
     * follows sin(count·π/120): count 90 gives about 0.71 and count 119 about 0.03. The value is
     * passed through forceInRange with bounds 0 and 0.99.
     */
    public void updateAlpha() {
        this.cur_anim_count ++;
        if (cur_anim_count >= anim_frame_count) {
            this.isAlive = false;
            return;
        }
        int half_count = anim_frame_count/2;
        float deltaA = 0.9999f;
        if (cur_anim_count > half_count) {
            double position = ((float)cur_anim_count * Math.PI)/anim_frame_count;
            deltaA = (float) Math.sin(position);
            if (deltaA >= 1) {
                deltaA = 0.9999f;
            }
        }
        this.z = base_z + ((float) MathUtils.forceInRange(deltaA, 0.0, 0.99));
    }

}
