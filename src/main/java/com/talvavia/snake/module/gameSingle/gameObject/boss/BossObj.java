/*
 * Holds the state shared by the boss's calculate and render objects: live fires, a stack of
 * reusable fires, the boss transform, texture caches and sizes filled in by BossRenderObj, and the
 * prop guide. Fires are taken from the stack when one is there, added through addFireInfo, and go
 * back to the stack when they die or when the boss is cleared or reset.
 */
package com.talvavia.snake.module.gameSingle.gameObject.boss;

import android.util.Pair;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.game.glbase.ITransform;
import com.talvavia.snake.game.source.texture.AtlasTextureCache;
import com.talvavia.snake.module.gameSingle.animInfo.boss.BossInfo;
import com.talvavia.snake.module.gameSingle.animInfo.boss.FireInfo;
import com.talvavia.snake.module.gameSingle.gameController.other.boss.BossResModel;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameObject;
import com.talvavia.snake.module.gameSingle.gameObject.util.mesh.MeshUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class BossObj extends GameObject<BossCalculateObj, BossRenderObj> {

    private List<FireInfo> mFireInfos = new ArrayList<>();
    /**
     * Entries are reset when popped in getFireInfo, so fires moved here by clearBoss or reset
     * without a reset call still come out fresh.
     */
    private Stack<FireInfo> mRecycle = new Stack<>();
    private MeshUtil mMeshUtil;
    protected AtlasTextureCache mBossTextureCache;
    protected AtlasTextureCache mBossEatTextureCache;
    protected AtlasTextureCache mBossChestTextureCache;
    protected AtlasTextureCache mFireTextureCache;
    protected AtlasTextureCache mBombTextureCache;
    protected Pair<Float, Float> mFireSize;
    protected float mBombSize;
    protected float mPropRadius;
    /**
     * Written by setPropGuidePoint and read, with the frame count decremented, inside
     * BossCalculateObj's lambda.
     */
    protected volatile Pair<Double, Double> mPropGuidePoint;
    protected volatile int mPropGuideFrame;
    protected Pair<Float, Float> mPropGuideSize;

    protected BossTransform mBossTransform = new BossTransform(this);
    protected BossResModel mBossResModel;

    public BossObj(GLEngine glEngine, MeshUtil meshUtil, BossResModel resModel) {
        super(glEngine);
        mMeshUtil = meshUtil;
        mBossResModel = resModel;
    }

    private FireInfo getFireInfo() {
        if (mRecycle.size() > 0) {
            FireInfo fireInfo = mRecycle.pop();
            fireInfo.reset();
            return fireInfo;
        }

        return new FireInfo();
    }

    public void addFireInfo(double bornX,double bornY,double toX,double toY, int bombFrame,int bombRange, Action<Integer> addScore) {
        FireInfo fireInfo = getFireInfo();
        fireInfo.onBorn(bornX, bornY, toX, toY,bombFrame,bombRange,addScore);
        mFireInfos.add(fireInfo);
    }

    public void clearBoss() {

        // Progress -1 marks the boss dead without starting the death frames, which only progress 0
        // starts.
        mRecycle.addAll(mFireInfos);
        mFireInfos.clear();

        mBossTransform.setProgress(-1);
    }

    protected void push(FireInfo fireInfo) {
        fireInfo.reset();
        this.mRecycle.push(fireInfo);
    }

    public void reset() {
        mRecycle.addAll(mFireInfos);
        mFireInfos.clear();

        mBossTransform.setProgress(-1);
    }

    @Override
    public BossCalculateObj onCreateLogicObject() {
        return new BossCalculateObj(this);
    }

    @Override
    public BossRenderObj onCreateRenderObject() {
        return new BossRenderObj(this);
    }

    protected List<FireInfo> getFireInfos() {
        return mFireInfos;
    }

    public MeshUtil getMeshUtil() {
        return mMeshUtil;
    }

    public boolean hasProp() {
        return mFireInfos.size() > 0;
    }

    protected boolean isAvailable() {
        // The boss counts while alive or playing death frames, or while any fire remains; the
        // calculate and render objects skip their work otherwise.
        return mBossTransform.isAlive() || mFireInfos.size() > 0;
    }

    public void setBossInfo(BossInfo bossInfo) {
        // bossInfo.r is a radius, so r 0.2 gives a 0.4 by 0.4 square; setSize runs first because
        // the blood bar's setPoint and setProgress read the sizes it sets.
        mBossTransform.setSize((float) bossInfo.r * 2, (float) bossInfo.r * 2);
        mBossTransform.setPoint((float) bossInfo.x, (float) bossInfo.y);
        mBossTransform.setProgress(bossInfo.getProgress());
        mBossTransform.setHitFrame(bossInfo.getHitAnimFrame());
    }

    public void setPropGuidePoint(Pair<Double, Double> mPropGuidePoint, int mPropGuideFrame) {
        this.mPropGuidePoint = mPropGuidePoint;
        this.mPropGuideFrame = mPropGuideFrame;
    }

    public void lookAt(ITransform iTransform) {
        mBossTransform.lookAt(iTransform);
    }
}
