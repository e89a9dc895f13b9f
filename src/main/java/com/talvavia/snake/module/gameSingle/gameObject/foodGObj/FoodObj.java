/*
 * Holds the food list, the shared MeshUtil and the target food count, and passes clear and reset
 * on to the FoodCalculateObject made by onCreateLogicObject. The number of food types is read from
 * the current endless theme when the object is built, replacing the default of 8. release clears
 * the list after the base release runs.
 */
package com.talvavia.snake.module.gameSingle.gameObject.foodGObj;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.gameSingle.animInfo.FoodInfo;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemeLoader;
import com.talvavia.snake.module.gameSingle.theme.EndlessThemes;

import java.util.ArrayList;
import java.util.List;

public class FoodObj extends GameObject<FoodCalculateObject, FoodRenderObject> {

    protected List<FoodInfo> sysFoodInfos;
    protected MeshUtil meshUtil;
    protected int foodCount;
    //为了添加主题增加的设置
    private int foodTypeLen = 8;

    public FoodObj(MeshUtil meshUtil, GLEngine engine) {
        // Without an explicit count, the configured initial food count is used.
        this(meshUtil, engine, GameConfig.INIT_FOOD_COUNT);
    }

    @Override
    public void release() {
        super.release();

        sysFoodInfos.clear();
    }

    public FoodObj(MeshUtil meshUtil, GLEngine engine, int foodCount) {
        super(engine);
        this.foodCount = foodCount;
        this.meshUtil = meshUtil;
        this.sysFoodInfos = new ArrayList<>();

        // The theme is read only here, so a theme change after construction does not alter this
        // object's type count.
        foodTypeLen = EndlessThemeLoader.getFoodsSize(EndlessThemes.mCurrentTheme);
    }

    @Override
    public FoodCalculateObject onCreateLogicObject() {
        return new FoodCalculateObject(this);
    }

    @Override
    public FoodRenderObject onCreateRenderObject() {
        return new FoodRenderObject(this);
    }

    public void clear() {
        getGameLogic().clear();
    }


    public int getFoodCount() {
        return foodCount;
    }

    /**
     * Returns the live list itself; the calculate object clears, fills and edits it in place.
     */
    public List<FoodInfo> getFoodInfos() {
        return sysFoodInfos;
    }

    public int getFoodTypeCount() {
        return foodTypeLen;
    }

    public MeshUtil getMeshUtil() {
        return meshUtil;
    }

    public void reset() {
        getGameLogic().reset();
    }
}
