/*
 * Bonus food that glides from a start to an end position and radius over total_frame frames, on
 * top of the base eat animation. food_type separates sugar, gold, boss and chest kinds. Collision
 * is allowed only after the glide ends.
 */
package com.talvavia.snake.module.gameSingle.animInfo.bonus;

import com.talvavia.snake.game.anim.Easing;
import com.talvavia.snake.module.gameSingle.animInfo.KillInfo;

public class BBFoodInfo extends KillInfo {

    public float end_x;
    public float end_y;
    public float start_x;
    public float start_y;
    public float end_r;
    public float start_r;

    public int food_type;

    public int frame_index;
    public int total_frame;

    public static final int FoodTypeSugar = 0;
    public static final int FoodTypeGold = 1;
    public static final int FOOD_TYPE_BOSS = 2;
    public static final int FOOD_TYPE_CHEST = 3;


    public boolean isBonusType() {
        return food_type != FOOD_TYPE_BOSS && food_type != FOOD_TYPE_CHEST;
    }

    public boolean isChestType(){
        return food_type == FOOD_TYPE_CHEST;
    }

    public int getZOrder() {
        return zorder;
    }

    public boolean canCollide() {
        // frame_index must pass total_frame. For example, with total_frame 3, frames 0..3
        // interpolate and only after the fourth processAniming call does frame_index reach 4 and
        // allow collision.
        return frame_index > total_frame;
    }

    @Override
    public void processAniming() {
        super.processAniming();
        refresh();
    }

    private void refresh() {
        if (frame_index > total_frame) return;
        // Linear easing keeps progress equal to frame_index / total_frame, so the last glide frame
        // lands exactly on the end values.
        float progress = (float) Easing.Get(Easing.Ease.Linear, frame_index * 1.0f / total_frame);
        x = start_x + (end_x - start_x) * progress;
        y = start_y + (end_y - start_y) * progress;

        r = start_r + (end_r - start_r) * progress;
        frame_index++;
    }

    public void reset() {
        // The chained assignment zeroes every position and radius field including r; zorder goes
        // back to 1.
        end_x = end_y = start_x = start_y = x = y = end_r = start_r = (float) (r = 0);
        food_type = frame_index = total_frame = 0;
        zorder = 1;
        resetAnim();
        resetStatusNormal();
    }
}
