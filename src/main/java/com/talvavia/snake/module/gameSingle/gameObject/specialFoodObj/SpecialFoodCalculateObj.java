/*
 * Builds each frame's sprite vertex data for the special foods held by a SpecialFoodObj. For every
 * food it advances the animation, moves a dead food to a new random spot, picks either the
 * animated or the resting position and size, and skips resting foods whose mesh cell is hidden
 * from the player. It packs one quad per drawn food into the vertex buffer and then sets the
 * sprite count. Nothing is built until the owner's initData flag is set.
 */
package com.talvavia.snake.module.gameSingle.gameObject.specialFoodObj;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.module.gameSingle.animInfo.FoodInfo;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;

import java.util.List;

public class SpecialFoodCalculateObj extends GameCalculateObject<SpecialFoodObj> {

    public SpecialFoodCalculateObj(SpecialFoodObj object) {
        super(object);
    }

    private RenderDataProcesser processer = new RenderDataProcesser() {
        @Override
        public boolean process(float[] vertex, float[] texture) {
            List<FoodInfo> foodsByType = gameObject.foodInfos;
            MeshUtil meshUtil = gameObject.getMeshUtil();

            int count = 0;
            int index = 0;
            for (int j = 0; j < foodsByType.size(); j++) {
                FoodInfo foodInfo = foodsByType.get(j);
                foodInfo.processAniming();
                double size = gameObject.r;
                // Respawn happens before the position branch below, so that branch reads the new
                // random coordinates.
                if (foodInfo.isDie()) {// reborn
                    foodInfo.x = gameObject.getRandomX();
                    foodInfo.y = gameObject.getRandomY();
                    foodInfo.resetStatusNormal();
                }

                double pX, pY;
                if (foodInfo.isAniming()) {
                    pX = foodInfo.getAnimX();
                    pY = foodInfo.getAnimY();
                    // The base radius r is scaled by the animation, e.g. r 0.05 with scale 0.5
                    // draws a 0.025 quad.
                    size *= foodInfo.getAnimScale();

                } else {
                    // 刷新食物所在网格
                    meshUtil.refreshFoodMesh(foodInfo);
                    pX = foodInfo.x;
                    pY = foodInfo.y;

                    // A skipped food writes no vertices and its dirty counter is not decremented.
                    if (!foodInfo.getMeshInfo().visibleToPlayer) {
                        // 不会以任何形式出现在玩家的可见网格中
                        continue;
                    }
                }
                VertexUtils.updateVertexBySize(vertex, index, pX, pY, size, size, foodInfo.zorder);
                // Each sprite takes 12 floats in the vertex buffer.
                index += 12;
                count++;
                foodInfo.setDirty(false);
            }
            // count can be smaller than foodInfos.size(), which is the capacity requested in
            // generateRendData.
            gameObject.getSpriteRendData().setSpriteCount(count);
            return false;
        }

    };

    @Override
    public boolean generateRendData(SpecialFoodObj gameObject) {
        // The flag is false while checkInit rebuilds foodInfos on another thread, so the list is
        // not read half-filled.
        if (gameObject.initData.get()) {
            gameObject.getSpriteRendData().calculateRenderData(gameObject.foodInfos.size(), processer, true);
        }
        return super.generateRendData(gameObject);
    }
}
