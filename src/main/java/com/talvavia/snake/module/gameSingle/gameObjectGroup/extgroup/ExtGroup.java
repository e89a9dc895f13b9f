/*
 * Keeps the extra objects that carry drops and wrecks, so snakes with the same body skin share one
 * ExtObject. Calculate-thread calls add drops or wrecks through getExtObject, which reuses an
 * object in the calculate list or creates one there. The calculate and render lists come from the
 * base group, and the two helper classes built by the factory methods pass each frame's work on to
 * the children. reset and release reset each object and then empty both lists.
 */
package com.talvavia.snake.module.gameSingle.gameObjectGroup.extgroup;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.tools.CalculateThread;
import com.talvavia.snake.game.source.config.SnakeResInfo;
import com.talvavia.snake.module.gameSingle.animInfo.FoodInfo;
import com.talvavia.snake.module.gameSingle.gameController.other.bonus.BonusManager;
import com.talvavia.snake.module.gameSingle.gameObject.ext.ExtObject;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.implGroup.GameObjectGroup;

import java.util.List;

public class ExtGroup extends GameObjectGroup<ExtObject, ExtGroupCalculate, ExtGroupRender> {
    private MeshUtil meshUtil;

    public ExtGroup(MeshUtil meshUtil, GLEngine glEngine) {
        super(glEngine);
        this.meshUtil = meshUtil;
    }

    /**
     * Picks the object for a skin in three passes: an object already holding the skin wins, then
     * the first object whose addSnakeResInfo accepts it. Only when both fail is a new object made
     * and appended to the calculate list.
     */
    private ExtObject getExtObject(SnakeResInfo snakeResInfo) {
        List<ExtObject> data = getCalculateData();

        // add to same SnakeResInfo
        for (ExtObject extObject : data) {
            if (extObject.containsSnakeResInfo(snakeResInfo)) {
                return extObject;
            }
        }
        // check is full
        for (ExtObject extObject : data) {
            if (extObject.addSnakeResInfo(snakeResInfo)) {
                return extObject;
            }
        }

        // create new
        ExtObject newExtObject = new ExtObject(meshUtil, glEngine);
        newExtObject.addSnakeResInfo(snakeResInfo);
        getCalculateData().add(newExtObject);

        return newExtObject;
    }


    @CalculateThread
    public void addDrop(SnakeInfo snakeInfo, float x, float y) {
        SnakeResInfo snakeResInfo = snakeInfo.snakeGObj.getBodySkin();
        // The drop is kept under the snake's current body skin, so it goes to the object for that
        // skin.
        getExtObject(snakeResInfo).getDrop(snakeResInfo).addDrop(x, y);
    }


    @CalculateThread
    public int addWrecks(BonusManager mBonusManager, SnakeInfo snakeInfo, SnakeInfo killSnakeInfo) {
        SnakeResInfo snakeResInfo = snakeInfo.snakeGObj.getBodySkin();
        // Wrecks are built from the snake's body points, and the returned foods are the ones that
        // can be handed to the killer.
        List<FoodInfo> lFood = getExtObject(snakeResInfo).getWreck(snakeResInfo).addWrecks(mBonusManager, snakeInfo, snakeInfo.bodyInfo.pointArray);
        int addSum = 0;
        // give wreck to killSnakeInfo
        if (killSnakeInfo != null) {
            int maxCount = lFood.size();
            // The killer's share is the food count times its absorb rate, truncated. For example,
            // 10 foods at rate 0.35 give 3, taken from the end of the list as indices 9, 8 and 7,
            // and the break stops the loop if the rate is above 1.
            int addBonusCount = (int) (maxCount * killSnakeInfo.showValue.getKillAbsorbRate());
            if (addBonusCount > 0) {
                int i = 0;
                for (i = 0; i < addBonusCount; i++) {
                    if (i >= maxCount) {
                        break;
                    }
                    FoodInfo tempFound = lFood.get(maxCount - 1 - i);
                    tempFound.setEndXY(killSnakeInfo);
                    if (killSnakeInfo.isSnakeAi) {
                        // An AI killer gains the score scaled by its level's wreck rate, while
                        // addSum still counts the unscaled score.
                        killSnakeInfo.doEatWreck(tempFound.score * killSnakeInfo.getAiLevelConfig().getWreckScoreRate());
                    } else {
                        killSnakeInfo.doEatWreck(tempFound.score);
                    }
                    addSum += tempFound.score;
                }
            }
        }
        return addSum;
    }


    @Override
    public void release() {
        super.release();
        reset();
    }

    public void reset() {
        for (ExtObject extObject : getCalculateData()) {
            extObject.reset();
        }
        getCalculateData().clear();
        for (ExtObject extObject : getRenderData()) {
            extObject.reset();
        }
        getRenderData().clear();
    }

    @Override
    public ExtGroupCalculate onCreateLogicObject() {
        return new ExtGroupCalculate(this);
    }

    @Override
    public ExtGroupRender onCreateRenderObject() {
        return new ExtGroupRender(this);
    }

    public MeshUtil getMeshUtil() {
        return meshUtil;
    }
}
