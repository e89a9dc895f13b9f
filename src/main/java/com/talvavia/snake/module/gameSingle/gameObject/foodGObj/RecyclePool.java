/*
 * Abstract stack of spare FoodInfo objects. push resets the score and appends to the end, and
 * popFoodInfo removes the last one pushed or returns null when the pool is empty. Subclasses
 * supply reset and the fill of vertex and texture data.
 */
package com.talvavia.snake.module.gameSingle.gameObject.foodGObj;

import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.module.gameSingle.animInfo.FoodInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;

import java.util.ArrayList;

public abstract class RecyclePool {
    public ArrayList<FoodInfo> recycleArray = new ArrayList<>();

    public FoodInfo popFoodInfo() {
        FoodInfo foodInfo = null;
        if (recycleArray.size()>0){
            foodInfo = recycleArray.remove(recycleArray.size()-1);
        }
        return foodInfo;
    }

    public void push(FoodInfo foodPointInfo) {
        // The score is reset on entry, so any reused food starts at 1.0 whatever it held before.
        foodPointInfo.score = 1.0;
        recycleArray.add(foodPointInfo);
    }

    public void clear() {
        recycleArray.clear();
    }

    public abstract int generateRendData(MeshUtil meshInfoUtil, GLTextureRegion[] foodRegin, float[] rVertex, int vertexOffset, float[] rTextureCoord, int textureOffset);

    public abstract void reset();
}
