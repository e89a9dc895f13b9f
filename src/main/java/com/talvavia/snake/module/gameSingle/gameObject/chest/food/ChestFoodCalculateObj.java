/*
 * Builds the vertex data that draws the chest's reward pieces each frame. The renderer is first
 * told to expect one sprite per entry in the owner's food list. The processer lambda then walks
 * that list once. It returns finished foods to the owner's recycle pool, advances each food's
 * animation and writes vertices only for foods that are animating or visible. At the end it
 * corrects the sprite count to the number actually written.
 */
package com.talvavia.snake.module.gameSingle.gameObject.chest.food;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.module.gameSingle.animInfo.bonus.ChestFoodInfo;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;

import java.util.List;

public class ChestFoodCalculateObj extends GameCalculateObject<ChestFoodObj> {
    public ChestFoodCalculateObj(ChestFoodObj obj) {
        super(obj);
    }

    @Override
    public boolean generateRendData(ChestFoodObj obj) {
        // 精灵没有值的话，不生成数据
        if(!gameObject.isAvailable()){
            return false;
        }
        // 设置将要渲染的精灵数量
        obj.getSpriteRendData().calculateRenderData(obj.getChestFoodList().size(), processer, true);
        return super.generateRendData(obj);
    }

    /**
     * Each sprite written occupies 12 floats of vertexs. removeIndex is the write offset, and
     * index counts the sprites written.
     */
    RenderDataProcesser processer = (vertexs, texcoords) -> {
        List<ChestFoodInfo> chestFoods = gameObject.getChestFoodList();
        MeshUtil meshUtil = gameObject.getMeshUtil();

        int removeIndex = 0;
        int index = 0;
        for(int i = 0; i<chestFoods.size(); i++){
            ChestFoodInfo food = chestFoods.get(i);
            // The animation is advanced before the death check, so a food whose animation ends on
            // this step is dropped in the same pass.
            food.processAniming();
            double r = food.r;
            // The rotation comes from dir, which createObj draws from nextFloat, scaled by
            // MathUtils.PI_Half and shifted by MathUtils.PI_1_4.
            float beginAngle = food.dir * (float) MathUtils.PI_Half + (float) MathUtils.PI_1_4;

            if(food.isDie()){
                gameObject.push(chestFoods.remove(i));
                // Removing shifts the next food into slot i, so i is stepped back to avoid
                // skipping it.
                i--;
                continue;
            }else{
                double x, y;
                if(food.isAniming()){
                    x = food.getAnimX();
                    y = food.getAnimY();
                    r = r * food.getAnimScale();
                }else{
                    // The mesh is refreshed only for settled foods. Animating foods are always
                    // drawn, whatever their mesh visibility.
                    meshUtil.refreshBBonusFoodMesh(food);
                    x = food.x;
                    y = food.y;
                    if(!food.getMeshInfo().visibleToPlayer){
                        // A hidden food writes no vertices and is not counted.
                        continue;
                    }
                }
                VertexUtils.updateVertexByDirection(vertexs, removeIndex, x, y, r, r, beginAngle, food.zorder);
                removeIndex += 12;
                index++;
            }
        }
        // The count may be lower than the list size passed to calculateRenderData above, because
        // dead and hidden foods were skipped.
        gameObject.getSpriteRendData().setSpriteCount(index);
        return false;
    };
}
