/*
 * Holds positions for a small map: the own snake, the longest snake, a big AI, three star and
 * three robcoin slots, grass points and a spectator camera, all as plain public fields.
 */
package com.talvavia.snake.online.main.game;

import android.graphics.PointF;

import java.util.ArrayList;

public class SmallMapInfo {
    //自己蛇的位置
    public float self_x = -1;
    public float self_y = -1;
    //最长玩家蛇的位置
    public float max_snake_x = -1;
    public float max_snake_y = -1;

    public float big_ai_x = -1;
    public float big_ai_y = -1;

    public float[] star_x_array = new float[]{-1, -1, -1};
    public float[] star_y_array = new float[]{-1, -1, -1};

    public float[] robcoin_x_array = new float[]{-1,-1,-1};
    public float[] robcoin_y_array = new float[]{-1,-1,-1};


    public ArrayList<PointF> grassPosition;
    public ArrayList<PointF> getGrassPosition() {
        return grassPosition;
    }

    /**
     * The setter stores the given list reference, so later changes to that list show through
     * getGrassPosition.
     */
    public void setGrassPosition(ArrayList<PointF> grassPosition) {
        this.grassPosition = grassPosition;
    }

    /**
     * 观战摄像头数据
     */
    //摄像头中心点
    public float spectator_cx = -100;
    public float spectator_cy = -100;
    //摄像头宽度
    public float spectator_width = 0f;
    //摄像头高度
    public float spectator_height = 0f;

}
