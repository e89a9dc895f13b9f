/*
 * Keeps a list of single-point food drops, reusing FoodInfo objects from the inherited recycle
 * pool. addDrop fills one entry at a point inside the collision borders. Each generateRendData
 * pass advances every drop's animation, returns dead drops to the pool, and writes a quad plus
 * texture coordinates for each visible one. The zorder set through setZorder is stamped on each
 * new drop and also picks the texture region for every drop drawn.
 */
package com.talvavia.snake.module.gameSingle.gameObject.ext.inner;

import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.gameSingle.animInfo.FoodInfo;
import com.talvavia.snake.module.gameSingle.gameController.other.CollisionUtil;
import com.talvavia.snake.module.gameSingle.gameObject.foodGObj.RecyclePool;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;

import java.util.ArrayList;

/**
 * Drop（进食点）
 */
public class Drop extends RecyclePool {

    /**
     * Static, so each new Drop recomputes it from the configured food width and every instance
     * shares the latest value.
     */
    public static float food_radius;//尺寸(以GL坐标系为单位)

    /**
     * Volatile because setZorder writes it while addDrop and generateRendData read it; used as a
     * 1-based texture region index.
     */
    private volatile int zorder;
    public ArrayList<FoodInfo> foodInfos = new ArrayList<>();

    public Drop() {
        food_radius = CoordUtil.screenSize2GLSize(GameConfig.foodWidth);
    }

    /**
     * 增加drop
     * @param x
     * @param y
     */
    public void addDrop(float x, float y) {
        // Points outside the arena are ignored without error, while points exactly on a border are
        // accepted.
        if (x < CollisionUtil.getLeftBorder() || x > CollisionUtil.getRightBorder()
                || y > CollisionUtil.getTopBorder() || y < CollisionUtil.getBottomBorder()) {
            return;
        }

        double foodSize = food_radius;

        // The pool returns null when it is empty, and only then is a new FoodInfo allocated.
        FoodInfo foodInfo = popFoodInfo();
        if (foodInfo == null) {
            foodInfo = new FoodInfo(x, y);
        }

        foodInfo.r = foodSize;
        foodInfo.score = 1;
        foodInfo.x = x;
        foodInfo.y = y;
        foodInfo.zorder = zorder;

        foodInfo.resetStatusNormal();

        foodInfos.add(foodInfo);
    }

    @Override
    public int generateRendData(MeshUtil meshInfoUtil, GLTextureRegion[] foodRegin, float[] rVertex, int vertexOffset, float[] rTextureCoord, int textureOffset) {
        int rendFood = 0;

        for (int i = 0; i < foodInfos.size(); i++) {
            FoodInfo foodInfo = foodInfos.get(i);
            foodInfo.processAniming();
            double width = foodInfo.r;//size
            // After remove(i), the next item shifts into slot i, so i-- keeps the loop from
            // skipping it.
            if (foodInfo.isDie()) {
                foodInfos.remove(i);
                push(foodInfo);
                i--;
            } else {
                float x, y;
                // An animating drop uses its animated position and scale, and skips the mesh
                // refresh and the visibility check.
                if (foodInfo.isAniming()) {
                    x = foodInfo.getAnimX();
                    y = foodInfo.getAnimY();
                    width *= foodInfo.getAnimScale();
                } else {
                    meshInfoUtil.refreshFoodMesh(foodInfo);
                    x = foodInfo.x;
                    y = foodInfo.y;
                    // A hidden drop is neither counted nor written, so the offsets stay where they
                    // are for the next visible drop.
                    if (!foodInfo.getMeshInfo().visibleToPlayer)
                        continue;
                }

                rendFood++;

                VertexUtils.updateVertexBySize(rVertex, vertexOffset, x, y, width, width, foodInfo.zorder);
                // Each drawn drop takes 12 vertex floats and 8 texture floats, so the arrays need
                // room for the returned count times those sizes from the given offsets.
                vertexOffset += 12;

                GLTextureRegion region = null;
                // A zorder larger than the region count falls back to region 0; otherwise, for
                // example, zorder 3 selects index 2.
                if(this.zorder > foodRegin.length){
                    region = foodRegin[0];
                }else {
                    region = foodRegin[this.zorder - 1];
                }
                VertexUtils.updateTextureCoord(rTextureCoord, textureOffset,region.getU(),region.getV(),region.getU2(),region.getV2(),region.isRotate());
                textureOffset += 8;
            }
        }

        return rendFood;
    }

    @Override
    public void reset() {
        // Clears both the live drops and the pooled spares.
        foodInfos.clear();
        super.clear();
    }

    /**
     * 设置zorder
     * @param zorder
     */
    public void setZorder(int zorder) {
        this.zorder = zorder;
    }

}
