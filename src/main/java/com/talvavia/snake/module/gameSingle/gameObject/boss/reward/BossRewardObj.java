/*
 * Holds the state of a boss reward effect: the list of live sugar pieces, the box transform, its
 * frame counter, and the texture caches that BossRewardRenderObj fills in. createObj launches one
 * piece per call and moves the box to that piece's start point. Pieces come from a stack of
 * recycled BBFoodInfo objects, and the calculate object hands dead pieces back through push.
 * clear, reset and release return everything to the pool or drop it. The calculate and render
 * objects created here both read this object's fields directly.
 */
package com.talvavia.snake.module.gameSingle.gameObject.boss.reward;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.game.glbase.GLTransform;
import com.talvavia.snake.game.source.texture.AtlasTextureCache;
import com.talvavia.snake.module.gameSingle.animInfo.bonus.BBFoodInfo;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class BossRewardObj extends GameObject<BossRewardCalculateObj, BossRewardRenderObj> {

    /**
     * Flight length in frames, used as each piece's total_frame.
     */
    private static final int FLY_TIME = 12;//动画时长

    /**
     * Set in BossRewardRenderObj.loadRenderData. Until then it is 0, so pieces created before
     * loading start and end at radius 0.
     */
    protected float mSugarRadius;             //碎银子半径
    protected boolean mShowBox;              //是否展示彩蛋
    protected List<BBFoodInfo> bbInfos = new ArrayList<>(200);     //散落的碎银子

    protected AtlasTextureCache mSugarTextureCache;
    protected AtlasTextureCache mBoxTextureCache;
    protected volatile int mBoxIndex;
    protected GLTransform mBox = new GLTransform();

    private MeshUtil mMeshUtil;

    /**
     * Pool of spare pieces, filled by clear and push and drained by pop.
     */
    private Stack<BBFoodInfo> recycleFoods = new Stack<>();  //回收对象


    public BossRewardObj(GLEngine engine,MeshUtil meshUtil) {
        super(engine);
        mMeshUtil = meshUtil;
    }

    /**
     * Reuses a pooled piece and resets it, or allocates a new one when the pool is empty.
     */
    private BBFoodInfo pop(){
        if(recycleFoods.size() > 0){
            BBFoodInfo food = recycleFoods.pop();
            food.reset();
            return food;
        }
        return new BBFoodInfo();
    }

    /**
     * Moves every active piece into the pool without resetting it. pop resets each one when it is
     * reused.
     */
    public void clear() {
        recycleFoods.addAll(bbInfos);
        bbInfos.clear();
    }

    /**
     * 创建奖励动画对象
     * @param startX 起始位置
     * @param startY 起始位置
     * @param endX   结束位置
     * @param endY   结束位置
     * @param score  分数
     */
    public void createObj(double startX, double startY, double endX, double endY, double score) {
        float x = (float) startX;
        float y = (float) startY;
        // The box follows the start point of the latest call, so with several calls the last one
        // decides where the box is.
        mBox.setPoint(x,y);
        BBFoodInfo mBBFoodInfo = pop();

        mBBFoodInfo.start_x = x;
        mBBFoodInfo.start_y = y;
        // For example, a radius of 0.1 starts the piece at 0.02 and grows it to 0.1 over FLY_TIME
        // frames.
        mBBFoodInfo.start_r = mSugarRadius * 0.2f;//起始半径为结束时20%
        mBBFoodInfo.end_r = mSugarRadius;
        mBBFoodInfo.end_x = (float) endX;
        mBBFoodInfo.end_y = (float) endY;
        mBBFoodInfo.food_type = 2;
        mBBFoodInfo.total_frame = FLY_TIME;
        mBBFoodInfo.score = score;
        // Cycles the frame through 1 to 7: list sizes 0, 6 and 7 give 1, 7 and 1.
        mBBFoodInfo.zorder = (bbInfos.size() % 7) + 1;//zorder模7移位
        bbInfos.add(mBBFoodInfo);
    }

    protected void push(BBFoodInfo info){
        // A null piece is ignored, so nothing null can end up in the pool.
        if(info == null){
            return;
        }
        info.reset();
        recycleFoods.push(info);
    }

    @Override
    public void release() {
        // reset moves all pieces into the pool, and the pool is then emptied, so no piece objects
        // are kept after release.
        super.release();
        this.reset();
        this.recycleFoods.clear();
    }

    public void reset() {
        clear();
        mShowBox = false;
    }

    public void setRewardState(boolean showBox){
        mShowBox = showBox;
        // Restarts the box animation from frame 0 each time the reward state is set.
        mBoxIndex = 0;
    }

    @Override
    public BossRewardCalculateObj onCreateLogicObject() {
        return new BossRewardCalculateObj(this);
    }

    @Override
    public BossRewardRenderObj onCreateRenderObject() {
        return new BossRewardRenderObj(this);
    }

    public List<BBFoodInfo> getBbInfos() {
        return bbInfos;
    }

    public MeshUtil getMeshUtil() {
        return mMeshUtil;
    }

    /**
     * Depends only on the sugar pieces. A shown box with no pieces counts as unavailable, so it is
     * neither calculated nor drawn.
     */
    public boolean isAvailable(){
        return bbInfos.size() > 0;
    }
}
