/*
 * Kill effect data: an effect id and a score, both cleared to 0 when pooled.
 */
package com.talvavia.snake.agame.game.point;

/**
 * @module 战斗
 * @description 击杀特效模型数据
 */
public class AKillEffectInfo extends AAnimInfo {


    public int killEffectId;
    public double score;

    public AKillEffectInfo(){
        killEffectId = 0;
    }

    @Override
    public void onPushToRecyclerPool() {
        super.onPushToRecyclerPool();
        killEffectId = 0;
        score = 0;
    }
}
