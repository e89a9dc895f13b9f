/*
 * Keeps the playfield's food points and fills their vertex data for drawing. reset splits the
 * configured food count evenly across the theme's food types, gives each type its own zorder
 * starting at 1, and places each food at a random position. On the calculate thread,
 * generateRendData has the sprite render data call processer. processer advances each food's
 * animation, moves eaten food to a new random spot, and writes x, y and z for each food. A food
 * that is neither animating nor dirty keeps its old vertex slot but still counts as a sprite.
 */
package com.talvavia.snake.module.gameSingle.gameObject.foodGObj;

import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.gameSingle.animInfo.FoodInfo;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameCalculateObject;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;
import com.talvavia.snake.module.gameSingle.tools.CalculateThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FoodCalculateObject extends GameCalculateObject<FoodObj> {

    private Random random = new Random();


    @CalculateThread
    private ArrayList<FoodInfo> initFoodPoints(int num, int zorder) {
        ArrayList<FoodInfo> points = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            // Each food gets its own random x and y, so food of one type is spread over the whole
            // map rather than grouped.
            float x = getRandomFoodX();
            float y = getRandomFoodY();
            FoodInfo foodInfo = new FoodInfo(x, y);
            foodInfo.score = GameConfig.food_score;
            foodInfo.zorder = zorder;
            points.add(foodInfo);
        }
        return points;
    }

    /**
     * nextFloat gives [0, 1), scaled by (rightBorder - 0.3), and the sign is flipped half the
     * time; with a right border of 5 the x lands strictly between -4.7 and 4.7, keeping food at
     * least 0.3 inside the border.
     */
    private float getRandomFoodX() {
        return random.nextFloat() * (MapBorderContacts.rightBorder() - 0.3f) * (random
                .nextInt(2) == 0 ? -1 : 1);
    }

    private float getRandomFoodY() {
        return random.nextFloat() * (MapBorderContacts.topBorder() - 0.3f) * (random
                .nextInt(2) == 0 ? -1 : 1);
    }

    @Override
    @CalculateThread
    public boolean generateRendData(FoodObj foodObj) {
        // The sprite count passed in is the full list size; processer then sets the actual count
        // it wrote.
        foodObj.getSpriteRendData().calculateRenderData(foodObj.getFoodInfos().size(),processer,true);
        return false;
    }

    RenderDataProcesser processer = (vertexArray, textureCoordinateArray) -> {

            FoodObj foodObj = (FoodObj) gameObject;
            final MeshUtil meshUtil = foodObj.getMeshUtil();
            List<FoodInfo> foodPointInfos = foodObj.getFoodInfos();

            // xyIdx advances 3 floats for every food whether or not it is written, so food i
            // always owns vertex slots 3i to 3i+2.
            int foodSum = 0;
            int xyIdx = 0;
            for (int i = 0,size = foodPointInfos.size(); i < size; i++) {
                final FoodInfo foodPointInfo = foodPointInfos.get(i);

                foodPointInfo.processAniming();

                // eaten food respawns at a new random position
                if (foodPointInfo.isDie()) {
                    foodPointInfo.x = getRandomFoodX();
                    foodPointInfo.y = getRandomFoodY();
                    foodPointInfo.resetStatusNormal();
                }

                float drawX, drawY;
                if (foodPointInfo.isAniming()) {
                    drawX = foodPointInfo.getAnimX();
                    drawY = foodPointInfo.getAnimY();
                } else {
                    meshUtil.refreshFoodMesh(foodPointInfo);
                    if (foodPointInfo.isDirty()) {
                        drawX = foodPointInfo.x;
                        drawY = foodPointInfo.y;
                    } else {
                        // Skipping still moves the index on by 3, leaving last frame's coordinates
                        // in place so the slot layout stays matched to list order.
                        xyIdx +=3;
                        foodSum++;
                        continue;
                    }
                }
                float drawZ = foodPointInfo.zorder;
                foodSum++;

                vertexArray[xyIdx ++] = drawX;
                vertexArray[xyIdx ++] = drawY;
                vertexArray[xyIdx ++] = drawZ;

                // Clearing the flag means later passes skip this slot until the food animates or
                // is marked dirty again.
                foodPointInfo.setDirty(false);
            }

            foodObj.getSpriteRendData().setSpriteCount(foodSum);
            return false;
    };


    public FoodCalculateObject(FoodObj gameO) {
        super(gameO);
    }

    /**
     * The list is cleared first, so repeated resets don't pile up food.
     */
    public void reset() {
        ((FoodObj)gameObject).getFoodInfos().clear();
        int foodCount  = gameObject.getFoodCount();
        int count = gameObject.getFoodTypeCount();
        for (int zorder = 0; zorder < count; zorder++) {
            // Integer division drops the remainder: 100 foods over 8 types gives 12 each, 96 in
            // all; zorder + 1 makes the z values run from 1 to the type count.
            ArrayList<FoodInfo> points = initFoodPoints(foodCount / count, zorder + 1);
            ((FoodObj)gameObject).getFoodInfos().addAll(points);
        }
    }

    public void clear() {
        ((FoodObj)gameObject).getFoodInfos().clear();
    }
}
