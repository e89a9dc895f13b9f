/*
 * Holds the one-shot foods burst out of a hole, as a live list and a recycle pool. createObj
 * spawns food_add_count foods at the bonus rect's centre, each with a weighted type. Each food
 * grows from 20% to full size while moving to a random point on a circle. BBCalculateObject
 * animates them and hands dead ones back through push. The object also carries the resource model
 * and the sugar texture cache that BBRenderObject sets up.
 */
package com.talvavia.snake.module.gameSingle.gameObject.bonus.food;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.glbase.GLRect;
import com.talvavia.snake.game.source.texture.AtlasTextureCache;
import com.talvavia.snake.interf.IAvailable;
import com.talvavia.snake.module.game.snake.wormszone.BonusConfigV2;
import com.talvavia.snake.module.gameSingle.animInfo.bonus.BBFoodInfo;
import com.talvavia.snake.module.gameSingle.gameController.other.bonus.BonusResModel;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// 一次性食物 数据模块
public class BBObj extends GameObject<BBCalculateObject, BBRenderObject> implements IAvailable {

    //大部分时间，数量都是恒定的，因此干脆直接用数组来作为存储
    protected List<BBFoodInfo> bbInfos = new ArrayList<>(200);       //有效吃的数据
    /**
     * Pool taken first-in first-out by pop.
     */
    private ArrayList<BBFoodInfo> recycleFoods = new ArrayList<>();//回收的单位

    /**
     * Read by BBRenderObject to choose the mushroom and candy sources.
     */
    protected BonusResModel mResModel;

    //网格单元
    private MeshUtil meshUtil;

    /**
     * Assigned by BBRenderObject.loadRenderData; null until then.
     */
    protected AtlasTextureCache mSugarTextureCache;

    public BBObj(MeshUtil meshUtil, GLEngine glEngine, BonusResModel resModel) {
        super(glEngine);

        this.meshUtil = meshUtil;

        mResModel = resModel;
    }

    /**
     * 从回收池取出一个食物
     */
    private BBFoodInfo pop() {
        BBFoodInfo info;
        int poolCount = recycleFoods.size();
        if (poolCount > 0) {
            // Takes the oldest pooled food and shifts the rest down; the food is reset because
            // clear pools foods without resetting them.
            info = recycleFoods.remove(0);
            info.reset();
        } else {
            info = new BBFoodInfo();
        }
        return info;
    }

    public void clear() {
        // Moves live foods into the pool unreset; pop resets them on reuse.
        recycleFoods.addAll(bbInfos);
        bbInfos.clear();
    }

    public void createObj(BonusConfigV2.HoleFood holeFood, Random r) {
        int len = holeFood.food_add_count;
        GLRect bonusRect = meshUtil.getBonusMeshUtil().getBonusRect();

        for (int i = 0; i < len; i++) {
            //type,count
            BonusConfigV2.HoleWeight holeWeight = holeFood.getHoleWeight(r);
            // A null weight skips the slot, so fewer than food_add_count foods may be added.
            if (holeWeight == null) continue;

            BBFoodInfo pop = pop();
            pop.start_x = bonusRect.getCenterX();
            pop.start_y = bonusRect.getCenterY();
            //半径
            float size = holeWeight.getGlSize(glEngine.getPosController());
            // The food starts at 20% of its final size; size 0.05 starts at 0.01.
            pop.start_r = 0.2f * size;
            pop.end_r = size;

            float posRandomRadius = holeFood.getPosRadius(r, getGlEngine().getPosController());
            // The angle is PI_2 times a float in [0, 1). At angle 0, end_x = start_x +
            // posRandomRadius and end_y = start_y.
            double vector = MathUtils.PI_2 * r.nextFloat();
            pop.end_x = (float) (pop.start_x + posRandomRadius * Math.cos(vector));
            pop.end_y = (float) (pop.start_y + posRandomRadius * Math.sin(vector));

            //食物类型
            pop.food_type = holeWeight.food_type;
            // Animation length in frames comes from food_push_time.
            pop.total_frame = holeFood.food_push_time;
            pop.score = holeWeight.food_score;

            //下面是渲染部分做的事情了，所以应该放到渲染部分去
            if (pop.food_type != 1) {//小箱子
                // Candy boxes cycle zorder 1..7 by loop index (i = 7 gives 1); mushrooms always
                // use 1.
                pop.zorder = i % 7 + 1;
            } else {//蘑菇
                pop.zorder = 1;
            }
            //压入待添加到界面上的食物容器
            bbInfos.add(pop);

        }
    }

    /**
     * Null is ignored; foods are reset before re-entering the pool.
     */
    protected void push(BBFoodInfo info) {
        if (info == null) {
            return;
        }
        info.reset();
        recycleFoods.add(info);
    }


    @Override
    public void release() {
        super.release();

        // reset drops the live foods without pooling them, then the pool is emptied too.
        reset();

        this.recycleFoods.clear();
    }

    @Override
    public BBCalculateObject onCreateLogicObject() {
        return new BBCalculateObject(this);
    }

    @Override
    public BBRenderObject onCreateRenderObject() {
        return new BBRenderObject(this);
    }

    public List<BBFoodInfo> getBbInfos() {
        return bbInfos;
    }

    public MeshUtil getMeshUtil() {
        return meshUtil;
    }

    @Override
    public boolean isAvailable() {
        // Available while at least one food is live.
        return bbInfos.size() > 0;
    }

    public void reset() {
        // Live foods are discarded here, not returned to the pool.
        bbInfos.clear();
    }
}
