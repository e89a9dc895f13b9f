/*
 * Keeps the live kill effects and recycles finished ones through the inherited pop/push pool.
 * addKillEffect takes a pooled or new effect, fills it for the dead snake and returns its points
 * to the caller. clearDieEffect ticks every effect, sums their scores and returns emptied effects
 * to the pool. drawEffects and getCollisionPoints walk the live list.
 */
package com.talvavia.snake.online.main.effect;

import com.talvavia.libgl.data.RecycleData;
import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.snake.online.main.game.OPointInfo;
import com.talvavia.snake.online.main.game.OSnakeInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 击杀效果管理器
 */

public class OKillFactory extends RecycleData<OKillEffect> {

    public ArrayList<OKillEffect> killEffects = new ArrayList<>();

    private ArrayList<OKillInfo> killPoints = new ArrayList<>();

    private OKillEffect getKillEffect() {
        OKillEffect cls = pop();
        if (cls == null) {
            cls = new OKillEffect();
        } else {
            // A popped effect still holds its old list, frames and id, so it is reset before
            // reuse.
            cls.reset();
        }
        return cls;
    }

    public ArrayList<OKillInfo> addKillEffect(int killEffectId, OSnakeInfo deadSnake, ArrayList<OPointInfo> pointInfos) {
        OKillEffect killEffect = getKillEffect();
        killEffect.kill_effect_id = killEffectId;
        killEffect.killInfos = OKillEffect.getKillPointsformSnake(deadSnake, pointInfos);
        killEffects.add(killEffect);
        return killEffect.killInfos;
    }

    public double clearDieEffect() {
        double totalScore = 0f;
        // Java 的迭代器删除
        for (Iterator<OKillEffect> it = killEffects.iterator(); it.hasNext(); ) {
            OKillEffect killEffect = it.next();
            totalScore += killEffect.clearDieEffect();
            if (!killEffect.isAvailable()) {
                it.remove();
                // The effect is pushed only after it leaves the live list, so a pooled effect is
                // never drawn or ticked.
                push(killEffect);
            }
        }
        return totalScore;
    }

    /**
     * 渲染多条 kill效果
     */
    public void drawEffects(MultiSprite sprite) {
        int size = killEffects.size();
        for (int i = 0; i < size; i++) {
            OKillEffect killEffect = killEffects.get(i);
            killEffect.drawSelf(sprite);
        }
    }

    public ArrayList<OKillInfo> getCollisionPoints() {
        // The same buffer is cleared and refilled on each call, so a returned list is overwritten
        // by the next call.
        killPoints.clear();
        int size = killEffects.size();
        for (int i = 0; i < size; i++) {
            OKillEffect killEffect = killEffects.get(i);
            killPoints.addAll(killEffect.killInfos);
        }
        return killPoints;
    }

    public void initBySnapshot(ArrayList<OKillEffect> killEffects) {
        // Adopts the given list by reference.
        this.killEffects = killEffects;
    }
}
