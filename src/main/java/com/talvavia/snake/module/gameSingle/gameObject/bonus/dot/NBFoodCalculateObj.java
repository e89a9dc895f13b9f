/*
 * Builds each frame's vertex data for the persistent dot foods. The processor walks the owner's
 * food list and advances each food's animation. A food that has died is respawned in place at a
 * random position. It then writes an x, y, zorder triple per food into the vertex buffer.
 * generateRendData runs the processor only after NBFoodObj has set initData, and then defers to
 * the superclass.
 */
package com.talvavia.snake.module.gameSingle.gameObject.bonus.dot;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.module.gameSingle.animInfo.bonus.NBFoodInfo;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;

import java.util.List;

public class NBFoodCalculateObj extends GameCalculateObject<NBFoodObj> {

    /**
     * Render callback handed to calculateRenderData; it reads and mutates the owner's live food
     * list directly.
     */
    RenderDataProcesser renderDataProcessor;

    public NBFoodCalculateObj(NBFoodObj renderObj) {
        super(renderObj);

        renderDataProcessor = (RenderVertexData, RenderTextureCoordinateData) -> {

            MeshUtil meshUtil = gameObject.getMeshUtil();

            //构建vextex
            int index = 0;
            List<NBFoodInfo> nbFoodInfos = gameObject.getInfos();
            int len = nbFoodInfos.size();
            NBFoodInfo eachNbFood;
            int effectiveCount = 0;
            // Every path through the loop advances index by exactly 3, so food i always owns
            // floats 3*i to 3*i+2 (food 4 owns 12..14).
            for (int i = 0; i < len; i++) {
                eachNbFood = nbFoodInfos.get(i);
                eachNbFood.processAniming();

                // A dead food is reused in place rather than removed, so the list length and slot
                // layout stay fixed.
                if (eachNbFood.isDie()) {
                    eachNbFood.x = gameObject.getRandomFoodX();
                    eachNbFood.y = gameObject.getRandomFoodY();
                    eachNbFood.resetStatusNormal();
                }

                float x;
                float y;
                float r;

                // While animating, the interpolated position is written every frame.
                if (eachNbFood.isAniming()) {
                    //动画模式下不能销毁与更新节点资源

                    x = eachNbFood.getAnimX();
                    y = eachNbFood.getAnimY();
                } else {
                    //非动画模式下需要销毁、并且position需要更新
                    meshUtil.refreshNBonusFoodMesh(eachNbFood);

                    // A clean, idle food skips the write, so its slot keeps last frame's values,
                    // yet it still counts as a sprite.
                    if (!eachNbFood.isDirty()) {
                        index += 3;
                        ++effectiveCount;
                        continue;
                    }

                    x = eachNbFood.x;
                    y = eachNbFood.y;
                }

                // The third float carries zorder, which NBFoodObj cycles from 1 to 8, rather than
                // a depth.
                r = eachNbFood.zorder;
                effectiveCount++;
                RenderVertexData[index] = x;
                ++index;
                RenderVertexData[index] = y;
                ++index;
                RenderVertexData[index] = r;
                ++index;
                eachNbFood.setDirty(false);
            }
            // effectiveCount rises once per food on both paths, so the sprite count equals the
            // list size.
            gameObject.getSpriteRendData().setSpriteCount(effectiveCount);

            return false;
        };
    }

    /**
     * 计算生成渲染绘制数据
     *
     * @return 是否生成渲染数据
     */
    @Override
    public boolean generateRendData(NBFoodObj data) {
        // initData turns true only after bornFoods has filled the list.
        if (data.initData.get()) {
            //有食物的时候才触发重新刷新
            data.getSpriteRendData().calculateRenderData(data.getInfos().size(), renderDataProcessor, true);
        }
        // Unlike the one-shot food calculator, the result comes from the superclass even when
        // nothing was calculated.
        return super.generateRendData(data);
    }
}
