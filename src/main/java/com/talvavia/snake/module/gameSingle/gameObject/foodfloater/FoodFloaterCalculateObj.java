/*
 * Builds quad vertex and texture data for floating food. The fill runs only once the render object
 * has loaded its atlas and at least one floater exists, because processer reads the texture cache
 * that loading creates. processer drops dead floaters, and bonus floaters (bornType 2) while the
 * bonus is closed, handing them back to the pool. It then animates or moves the rest and writes
 * one quad per visible floater.
 */
package com.talvavia.snake.module.gameSingle.gameObject.foodfloater;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.module.gameSingle.animInfo.foodfloater.FoodFloaterInfo;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;

import java.util.List;

public class FoodFloaterCalculateObj extends GameCalculateObject<FoodFloaterObj> {


    public FoodFloaterCalculateObj(FoodFloaterObj foodFloaterManager) {
        super(foodFloaterManager);
    }

    @Override
    public boolean generateRendData(FoodFloaterObj foodFloaterObj) {
        FoodFloaterRenderObj renderObj = (FoodFloaterRenderObj) foodFloaterObj.getGameRender();
        // Both checks are needed: before loading, mFloaterTextureCache does not exist yet, and
        // with an empty list there is nothing to fill.
        if (renderObj.isInitRender.get()&&foodFloaterObj.isAvailable()) {
            foodFloaterObj.getSpriteRendData().calculateRenderData(foodFloaterObj
                    .getFoodFloaterInfoList().size(),
                    processer, false);
        }
        // The base class still runs whether or not data was filled here.
        return super.generateRendData(foodFloaterObj);
    }

    RenderDataProcesser processer = (vertexArray, textureArray) -> {

            float[] vertices = vertexArray;
            float[] texCoords = textureArray;

            FoodFloaterObj floaterManager = ((FoodFloaterObj)gameObject);
            List<FoodFloaterInfo> mFoodFloaterInfo = floaterManager.getFoodFloaterInfoList();
            MeshUtil meshUtil = floaterManager.getMeshUtil();

            int sum = 0;
            int xyIndex = 0;
            int uvIndex = 0;

            // the list shrinks while iterating, so its size is read on every pass
            for (int i = 0; i < mFoodFloaterInfo.size(); i++) {
                final FoodFloaterInfo float_info = mFoodFloaterInfo.get(i);
                // The radius is copied so scaling it by the animation leaves the stored r
                // unchanged.
                double r = float_info.r;

                float_info.processAniming();
                if (float_info.isDie()) {
                    gameObject.recycle(mFoodFloaterInfo.remove(i));
                    // After remove the next element shifts into index i, so i is stepped back to
                    // avoid skipping it.
                    i --;
                    continue;
                } else if (float_info.bornType == 2&&!((FoodFloaterObj)gameObject).mFoodFloaterManager.isBonusOpen()) {
                    gameObject.recycle(mFoodFloaterInfo.remove(i));
                    i --;
                    continue;
                }

                double x, y;
                if (float_info.isAniming()) {
                    x = float_info.getAnimX();
                    y = float_info.getAnimY();
                    r *= float_info.getAnimScale();
                } else {
                    float_info.move();

                    meshUtil.refreshFoodFloaterMesh(float_info);

                    x = float_info.x;
                    y = float_info.y;

                    // Floaters out of the player's view are skipped without moving xyIndex,
                    // uvIndex or sum, so visible quads are packed tightly and the count matches
                    // only what was written.
                    if (!float_info.getMeshInfo().visibleToPlayer) {
                        continue;
                    }
                }

                VertexUtils.updateVertexBySize(vertices, xyIndex, x, y, r, r, 1.0f);

                // The texture region is looked up by floaterId in the atlas cache set up by the
                // render object.
                VertexUtils.updateTextureCoord(texCoords, uvIndex,
                        ((FoodFloaterObj) gameObject).mFloaterTextureCache.getByFormat(float_info.floaterId));

                //每移动一步+(2+1)*4
                xyIndex += 12;
                //每移动一步+2*4
                uvIndex += 8;
                //显示的个数+1
                sum += 1;
            }

            gameObject.getSpriteRendData().setSpriteCount(sum);
            return false;
    };
}
