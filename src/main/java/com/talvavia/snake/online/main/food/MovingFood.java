/*
 * Pairs one food's game state (OFoodInfo) with its movement buffer (BufferInfo) and the end point
 * of its latest buffered turn. Each turn, addBuffer picks a heading from that end point, appends
 * movement and moves the end point forward. setData and the two reset methods restart the food
 * with a straight-line buffer. initBySnapshot rebuilds it parked in place, and initProtect gives
 * props a shield and a birth region.
 */
package com.talvavia.snake.online.main.food;

import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.controller.PseudoUtil;
import com.talvavia.snake.online.main.game.OPointInfo;

/**
 * 飞行食物
 */
public class MovingFood{
    public BufferInfo bufferInfo;//每次buffer
    public OFoodInfo foodInfo;//食物的基本信息
    /**
     * End point of the latest buffered turn; the next turn starts here, and getTurnFoods copies it
     * into foodInfo.
     */
    public double lastPointX ;
    public double lastPointY ;
    public double r;
    public PropProtectInfo protectInfo; //保护点信息

    /**
     * Null for stars, so changeDir falls back to the map border.
     */
    public OGameConfig.BornRegion region;

    /**
     * Kept so that resetNextBufferStartPosition appends at the same turn.
     */
    public int turnNum; //当前的轮次

    public MovingFood() {
        this.foodInfo = new OFoodInfo();
        this.bufferInfo = new BufferInfo();
    }


    public MovingFood(double r, int zorder, int type, double foodX, double foodY) {
        this();
        setData(r, zorder,type, foodX, foodY);

    }


    public boolean isAlive() {
        return foodInfo.isAlive();
    }

    public boolean isAniming() {
        return  foodInfo.isAniming();
    }
    public boolean isNormal() {
        return  foodInfo.isNormal();
    }
    public boolean isDie() {
        return  foodInfo.isDie();
    }


    /*
    每轮在最后一个buffer点后 增加下一轮buffer
     */
    public void addBuffer(int turnNum) {
        this.turnNum = turnNum;
        //增加一个buffer
        double cur_dir = bufferInfo.rad;
        // Steering reacts to where the food will be at the end of the buffered turn.
        double new_dir = BufferInfo.changeDir(lastPointX, lastPointY, r, cur_dir, region);
        bufferInfo.addTurnData(turnNum, lastPointX, lastPointY,new_dir);
        //更新 最后一个点的 主要 角度信息
        OPointInfo lastPoint = bufferInfo.getLastBufferPoint();
        lastPointX =  lastPoint.x;
        lastPointY = lastPoint.y;
    }

    public void initBySnapshot(double foodX, double foodY, double r,  int renderIndex, double rad) {
        this.r = r;
        this.lastPointX = foodX;
        this.lastPointY = foodY;
        // The new buffer takes fresh pooled points. rad is restored after the fill, which leaves
        // it unchanged.
        this.bufferInfo = new BufferInfo();
        bufferInfo.addSnapshotInitData(renderIndex, foodX, foodY);
        bufferInfo.rad = rad;
    }

    public void initProtect(double protectRadius, OGameConfig.BornRegion region) {
        this.region = region;
        //初始化保护信息
        protectInfo = new PropProtectInfo();
        protectInfo.x = foodInfo.x;
        protectInfo.y = foodInfo.y;
        protectInfo.base_r = protectRadius;
        // MovingFactory raises protect_turn each turn and clears isProtected once it passes the
        // maximum.
        foodInfo.protect_turn = 1;
        foodInfo.isProtected = true;

    }

    public void resetNextBufferStartPosition() {
        // Restarts from a random point at the stored turn with the same heading; lastPoint stays
        // at this start.
        lastPointX = PseudoUtil.getRandomMovingX();
        lastPointY = PseudoUtil.getRandomMovingY();
        bufferInfo.addTurnData(turnNum, lastPointX, lastPointY, bufferInfo.rad);
    }

    public void resetRobcoinMovingCoin(double r, int type, double foodX, double foodY, int value) {
        // Unlike setData, this keeps zorder, the animation state, region and protectInfo, and it
        // sets value.
        this.r = r;
        foodInfo.r = r;
        foodInfo.x = foodX;
        foodInfo.y = foodY;
        foodInfo.type = type;
        foodInfo.value = value;
        foodInfo.cur_anim_count = 0;
        foodInfo.status = 1;
        //buffer数据重置
        bufferInfo.reset();
        bufferInfo.addInitData(foodX, foodY);
        //更新轮次信息
        OPointInfo lastPoint = bufferInfo.getLastBufferPoint();
        lastPointX = lastPoint.x;
        lastPointY = lastPoint.y;

    }
    /*
         重新设置飞行食物在当前地图上的坐标
         zorder ： 图片的显示的层级
         type : 飞行食物的类型
         */
    public void resetRobcoinMovingProp(double r, int type, double foodX, double foodY, int zorder) {
        this.r = r;
        foodInfo.r = r;
        foodInfo.x = foodX;
        foodInfo.y = foodY;
        foodInfo.zorder = zorder;
        foodInfo.type = type;
        foodInfo.cur_anim_count = 0;
        foodInfo.status = 1;
        //buffer数据重置
        bufferInfo.reset();
        bufferInfo.addInitData(foodX, foodY);
        //更新轮次信息
        OPointInfo lastPoint = bufferInfo.getLastBufferPoint();
        lastPointX = lastPoint.x;
        lastPointY = lastPoint.y;
    }

    /*
        构造飞行食物
        zorder ： 图片的显示的层级
        type : 飞行食物的类型
     */
    public void setData(double r, int zorder, int type, double foodX, double foodY) {
        this.r = r;
        foodInfo.r = r;
        foodInfo.x = foodX;
        foodInfo.y = foodY;
        foodInfo.zorder = zorder;
        foodInfo.type = type;
        foodInfo.cur_anim_count = 0;
        foodInfo.status = 1;
        foodInfo.resetAnim();
        //buffer数据重置
        bufferInfo.reset();
        bufferInfo.addInitData(foodX, foodY);
        //更新轮次信息
        OPointInfo lastPoint = bufferInfo.getLastBufferPoint();
        lastPointX = lastPoint.x;
        lastPointY = lastPoint.y;

        //清除信息
        region = null;
        protectInfo = null;
    }




}
