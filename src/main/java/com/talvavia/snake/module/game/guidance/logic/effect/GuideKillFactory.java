/*
 * Keeps the live kill effects and recycles finished ones through the inherited pool. addKillEffect
 * creates or reuses an effect and returns its ball list. clearDieEffect prunes balls and returns
 * empty effects to the pool, and the draw and mesh methods walk the live list.
 */
package com.talvavia.snake.module.game.guidance.logic.effect;

import com.talvavia.libgl.data.RecycleData;
import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.module.game.guidance.logic.collision.GuideMeshUtil;
import com.talvavia.snake.module.game.guidance.logic.snake.GuideSnakeInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class GuideKillFactory extends RecycleData<GuideKillEffect> {

    private ArrayList<GuideKillEffect> killEffects = new ArrayList<GuideKillEffect>();

    private ArrayList<GuideKillInfo> killPoints = new ArrayList<GuideKillInfo>();

    /**
     * Takes a pooled effect when one exists and resets it, so no previous balls or textures carry
     * over.
     */
    private GuideKillEffect getKillEffect(){
        GuideKillEffect effect = pop();
        if(effect == null){
            effect = new GuideKillEffect();
        }else{
            effect.reset();
        }
        return effect;
    }

    public ArrayList<GuideKillInfo> addKillEffect(int kill_effect_id, GuideSnakeInfo sourceSnakeInfo, ArrayList<GLPoint> pointArray){
        GuideKillEffect effect= getKillEffect();
        effect.kill_effect_id = kill_effect_id;
        effect.killInfos = GuideKillEffect.formSnake(sourceSnakeInfo, pointArray);
        killEffects.add(effect);
        return effect.killInfos;
    }

    public void clearDieEffect(){
        Iterator<GuideKillEffect> iterator = killEffects.iterator();
        while(iterator.hasNext()){
            GuideKillEffect next = iterator.next();
            next.clearDieEffect();
            // An effect with no balls left is finished, so it leaves the live list and goes back
            // to the pool.
            if(!next.isAvailable()){
                // 移除在循环中 删除当前元素
                iterator.remove();
                push(next);
            }
        }
    }

    public void drawSingleEffects(MultiSprite sprite){
        int count = killEffects.size();
        for(int index = 0; index < count; index++){
            killEffects.get(index).drawSelf(sprite);
        }
    }

    /**
     * Flattens all balls of all live effects into one list; the same list object is reused and
     * cleared on each call, so callers should not keep it across calls.
     */
    public ArrayList<GuideKillInfo> getCollisionPoints(){
        killPoints.clear();
        int count = killEffects.size();
        for(int index = 0; index < count; index++){
            GuideKillEffect guideKillEffect = killEffects.get(index);
            killPoints.addAll(guideKillEffect.killInfos);
        }
        return killPoints;
    }

    public void initKillEffectMesh(GuideMeshUtil meshUtil){
        meshUtil.refreshKillEffectMesh(getCollisionPoints());
    }
}
