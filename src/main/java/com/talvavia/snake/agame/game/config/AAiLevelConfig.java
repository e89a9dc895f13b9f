/*
 * Per-level AI behaviour settings: view angle, collision rates, attack circle radii and a weighted
 * list of attack durations. getAttackFrameCount picks one duration by weighted random choice
 * against the total from getAttackWeight and returns it times 60. The radian view angle and the
 * weight total are each computed once and cached in private fields that start at -1.
 */
package com.talvavia.snake.agame.game.config;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Random;

public class AAiLevelConfig {

    @SerializedName("level")
    public int level;

    @SerializedName("brain_visible_degree")
    public double brain_visible_degree = 45; // 视野角度（度）（Fixed 1）

    public double getBrainVisibleRadian() {
        if (brain_visible_radian == -1) {
            brain_visible_radian = Math.toRadians(brain_visible_degree);
        }
        return brain_visible_radian;
    }

    @SerializedName("collision_border_rate")
    public double collision_border_rate = 6; //  边界 （Fixed 1）
    @SerializedName("collision_ai_rate")
    public double collision_ai_rate = 3; // ai （Fixed 1）
    @SerializedName("collision_stone_rate")
    public double collision_stone_rate = 6; // 石墩（Fixed 1）
    @SerializedName("collision_wreck_rate")
    public double collision_wreck_rate = 4; // 废车（Fixed 1）

    @SerializedName("brain_attack_time")
    public ArrayList<AAttackTime> brain_attack_time = new ArrayList<>(); // 攻击时长权重列表（Fixed 1）

    @SerializedName("brain_attack_chosen_per_frame_rate")
    public double brain_attack_chosen_per_frame_rate = 0.01; // 每帧选中概率（Fixed 1）

    @SerializedName("brain_attack_circle_inner_radius")
    public double brain_attack_circle_inner_radius = 0.8; // 攻击范围圆形信号半径(内环)（Fixed 1）
    @SerializedName("brain_attack_circle_outer_radius")
    public double brain_attack_circle_outer_radius = 1.0;// 攻击范围圆形信号半径(外环)（Fixed 1）

    public static class AAttackTime {
        @SerializedName("time")
        public int time = 0;
        @SerializedName("weight")
        public int weight = 0;
    }

    private double brain_visible_radian = -1;
    private int attackWeight = -1;

    private int getAttackWeight() {
        if (attackWeight == -1) {
            // The total is cached even when the list is null or empty, so later changes to
            // brain_attack_time are not picked up.
            attackWeight = 0;
            if (brain_attack_time == null) return 0;
            for (int i = 0; i < brain_attack_time.size(); i++) {
                AAttackTime attackTime = brain_attack_time.get(i);
                attackWeight += attackTime.weight;
            }
        }
        return attackWeight;
    }

    public int getAttackFrameCount(Random random) {
        int tempWeight = getAttackWeight();
        // A null, empty or all-zero list returns 0 before nextInt is reached, since nextInt throws
        // when its bound is 0.
        if (tempWeight == 0) return 0;
        // Example: weights 1 and 3 give a total of 4 and running sums of 1 and 4. An index of 0
        // picks the first time, and indices 1 to 3 pick the second.
        int selectIndex = random.nextInt(tempWeight);

        int preWeight = 0;
        for (int i = 0; i < brain_attack_time.size(); i++) {
            AAttackTime obj = brain_attack_time.get(i);
            preWeight += obj.weight;
            if (selectIndex < preWeight) {
                return obj.time * 60;
            }
        }
        return 0;
    }

}
