/*
 * Keeps the snakes of one single-player match. The base class's calculate data holds the player's
 * snake at index 0 and the AI snakes after it. aiSnakeGObj mirrors the AI objects and allSnakes
 * mirrors the info of every snake. refreshInitData rebuilds both mirrors from the calculate data.
 * addAiSnake and removeAiSnake keep aiSnakeGObj and the calculate data in step but do not touch
 * allSnakes. The longest living snake is cached by sortSnake, which does real work only on every
 * twentieth call; getLongestSnake forces a recount when the cached snake is null or dead.
 */
package com.talvavia.snake.module.gameSingle.gameObjectGroup.snakeGroup;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.module.gameSingle.gameController.other.CollisionUtil;
import com.talvavia.snake.module.gameSingle.gameController.other.bonus.BonusManager;
import com.talvavia.snake.module.gameSingle.gameController.other.chest.ChestManager;
import com.talvavia.snake.module.gameSingle.gameObject.flag.FlagObj;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeEnvironment;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeGObj;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.extgroup.ExtGroup;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.implGroup.GameObjectGroup;

import java.util.ArrayList;
import java.util.List;

public class SnakeGOGroup extends GameObjectGroup<SnakeGObj, SnakeListGroupCalculate, SnakeListGroupRender> {

    /**
     * ai蛇
     */
    private List<SnakeGObj> aiSnakeGObj = new ArrayList<>();
    protected SnakeGObj mineSnakeGObj;

    protected List<SnakeInfo> allSnakes = new ArrayList<>();
    private List<SnakeInfo> tempSnakes = new ArrayList<>();
    protected int initMySnakeLength = 0;
    public boolean createWithoutRender = false;
    protected SnakeEnvironment snakeEnvironment;
    /**
     * Cached result of sortSnake; volatile, so any thread reading it sees the latest write.
     */
    private volatile SnakeInfo longestSnake;

    public SnakeGOGroup(GLEngine glEngine, ExtGroup extGroup, CollisionUtil collisionUtil, MeshUtil meshUtil) {
        super(glEngine);
        validDoLogic = true;
        // One environment shared by every snake built with getSnakeEnvironment.
        snakeEnvironment = new SnakeEnvironment(glEngine, extGroup, collisionUtil, meshUtil);
    }

    /**
     * 加ai蛇
     */
    public void addAiSnake(SnakeGObj gObj) {
        synchronized (aiSnakeGObj) {
            aiSnakeGObj.add(gObj);
        }
        getCalculateData().add(gObj);
    }


    public void checkKingSnake(FlagObj flagObj) {
        SnakeInfo longestSnake = getLongestSnake();
        flagObj.setKingSnake(longestSnake);
    }

    /**
     * 获取地图上长度最长的蛇
     * @return 最长的蛇
     */
    public SnakeInfo getLongestSnake(){
        // Setting sortFrame to 0 makes the throttle check in sortSnake pass (0 % 20 == 0), so the
        // recount runs right away.
        if (null == longestSnake || !longestSnake.snakeStatus.isAlive()) {
            sortFrame = 0;
            sortSnake();
        }
        return longestSnake;
    }

    public void refreshInitData(){
        // Index 0 of the calculate data is taken as the player's snake, which is why it is left
        // out of aiSnakeGObj below.
        mineSnakeGObj = getCalculateData().get(0);

        allSnakes.clear();
        synchronized (aiSnakeGObj) {
            aiSnakeGObj.clear();
        }
        for(int i = 0; i < getCalculateData().size(); i++) {
            SnakeGObj snakeGObj = getCalculateData().get(i);
            allSnakes.add(snakeGObj.getSnakeInfo());

            if(i != 0) {
                synchronized (aiSnakeGObj) {
                    aiSnakeGObj.add(snakeGObj);
                }
            }
        }
    }

    @Override
    public void release() {
        super.release();

        // Each AI snake is released before the list is cleared, under the same lock that add and
        // remove use.
        synchronized (aiSnakeGObj) {
            for(SnakeGObj item: aiSnakeGObj) {
                item.release();
            }
            aiSnakeGObj.clear();
        }

        allSnakes.clear();
    }

    /**
     * 删除ai蛇
     */
    public void removeAiSnake(SnakeGObj gObj) {
        synchronized (aiSnakeGObj) {
            aiSnakeGObj.remove(gObj);
        }
        getCalculateData().remove(gObj);
    }

    public void restartGame(BonusManager bonusManager, ChestManager chestManager, int myLength) {
        this.initMySnakeLength = myLength;

        getGameLogic().reset(bonusManager, chestManager);
    }

    private int sortFrame = 0;

    public void sortSnake() {
        // Post-increment, so the body runs on the 1st, 21st, 41st and so on call, and on the first
        // call after getLongestSnake resets sortFrame to 0.
        if(sortFrame++ % 20 != 0) {
            return;
        }

        synchronized (tempSnakes) {
            tempSnakes.clear();
            tempSnakes.addAll(allSnakes);

            // 获取长度最长的蛇
            if (tempSnakes.size()>0) {
                // Walks from the end. A live cached snake is replaced only by a strictly longer
                // one, so ties keep the current holder. If the cached snake is dead, the first
                // live snake met takes its place before the comparisons start. If no snake is
                // alive, the old value stays.
                for (int i=tempSnakes.size()-1; i>=0; --i){
                    SnakeInfo snakeInfo = tempSnakes.get(i);
                    // 不存活的，则忽略掉
                    if (null == snakeInfo || !snakeInfo.snakeStatus.isAlive()) {
                        continue;
                    }
                    if (null != longestSnake && longestSnake.snakeStatus.isAlive()){
                        if (snakeInfo.snakeStatus.isAlive()
                                && snakeInfo.getLength()>longestSnake.getLength()){
                            longestSnake = snakeInfo;
                        }
                    }else{
                        longestSnake = snakeInfo;
                    }
                }
            }
        }
    }

    /**
     * 获取所有蛇列表
     */
    public List<SnakeInfo> getAllSnakeInfo() {
        // Returns the live list, not a copy.
        return allSnakes;
    }

    public List<SnakeGObj> getAiSnakeGObj() {
        // Returns the live list, which the methods above guard by synchronizing on it.
        return aiSnakeGObj;
    }

    @Override
    public SnakeListGroupCalculate onCreateLogicObject() {
        return new SnakeListGroupCalculate(this);
    }

    @Override
    public SnakeListGroupRender onCreateRenderObject() {
        return new SnakeListGroupRender(this);
    }

    public List<SnakeGObj> getDrawList(){
        return drawList;
    }

    public SnakeGObj getMineSnakeGObj() {
        return mineSnakeGObj;
    }

    public SnakeEnvironment getSnakeEnvironment() {
        return snakeEnvironment;
    }
}
