/*
 * Holds the per-wave boss configuration and the countdown state that BossManager reads and writes.
 * onPrepare picks the current wave's boss, bomb and candy entries, converts their seconds to
 * frames at 60 per second and their sizes to GL units, then sets mState to PREPARE. After that,
 * each onFrame call counts the boss and bomb timers down and switches mBossState and mPropState
 * when they expire. clean clears states, timers and entries but keeps mWaveIndex, which onWaveEnd
 * advances and reset returns to zero.
 */
package com.talvavia.snake.module.gameSingle.gameController.other.boss;

import com.talvavia.libgl.glbase.PosController;
import com.talvavia.snake.module.game.snake.wormszone.BossConfig;

import java.util.List;

/**
 * Boss数据模型
 * （Boss相关非结果型成员）对应的模型结构
 * 包括 配置、通用数据（状态设置、渲染配置、状态倒计时等）
 */
public final class BossDataModel {

    //boss数据有效
    public boolean mValid = false;

    //boss数据 提示倒计时阈值，每一帧为1/60s
    private final static int BOSS_TIPS_FRAME = 10 * 60;

    /**
     * 依赖的controller
     */
    private PosController mPosController;

    /**
     * Boss波次索引
     */
    public int mWaveIndex;

    /**
     * 状态有效时每帧递增
     */
    public int mTurn;

    /**
     * 状态 0 表示boss没开始 1 表示boss刚刚初始化 2 表示boss开始倒计时提示 3 表示boss出生 4 表示boss行动中 5 表示奖励阶段
     */
    public static final int STATE_BOSS_NONE   = 0;
    public static final int STATE_BOSS_PREPARE = 1;
    public static final int STATE_BOSS_TIPS = 2;
    public static final int STATE_BOSS_ENTER = 3;
    public static final int STATE_BOSS_ACTION = 4;
    public static final int STATE_BOSS_REWARD = 5;
    /**
     * Set to PREPARE by onPrepare and back to NONE by clean or by the manager when the boss dies;
     * onFrame only ticks timers while it is above NONE.
     */
    public int mState;

    /**
     * Boss状态，取值同上
     */
    public int mBossState;

    /**
     * 道具（炸弹）状态，取值同上
     */
    public int mPropState;

    //boss出生倒计时帧数
    public int mBossEnterFrame;

    //道具出现倒计时帧数
    public int mPropEnterFrame;

    //道具存在帧数
    public int mPropExistFrame;

    //出现间隔
    public int mPropIntervalFrame;

    /*
     * 配置相关
     */
    public BossConfig.BossEntity mBossEntity;
    public BossConfig.BossPropEntity mBossPropEntity;
    public BossConfig.BossCandyEntity mBossCandyEntity;

    /*
     * ui配置相关（实际渲染时数据）
     */
    public float mBossSize;
    //boss出生距离
    public double mBossBornMinRange;
    public double mBossBornMaxRange;
    //boss移动速度
    public double mBossSpeed;
    // 道具范围相关数据
    public double mPropRadius;
    public double mPropBornRange;

    // 奖励相关数据
    public double mRewardRange;
    public double mRewardMagnetGain;
    public int mRewardFrame;
    public int mRewardMagnetFrame;
    public int mRewardInterval;

    // 吸铁石剩余帧数
    public int mMagnetFrame;

    /**
     * The PosController is kept for onPrepare, which uses it to turn configured sizes, radii and
     * speeds into GL units.
     */
    public BossDataModel(PosController pPosController){
        mPosController = pPosController;
    }

    /**
     * Leaves mWaveIndex, mTurn, mMagnetFrame and the converted GL sizes as they are, so the next
     * onPrepare picks the next wave's entries; onFrame does nothing until mState is raised again.
     */
    public void clean(){
        mState = BossDataModel.STATE_BOSS_NONE;
        mBossState = BossDataModel.STATE_BOSS_NONE;
        mPropState = BossDataModel.STATE_BOSS_NONE;

        mBossEnterFrame = 0;
        mPropEnterFrame = 0;
        mRewardFrame = 0;
        mPropExistFrame = 0;
        mPropIntervalFrame = 0;

        mBossEntity = null;
        mBossPropEntity = null;
        mBossCandyEntity = null;
    }

    public void onFrame(){
        // mTurn and both timers only advance between onPrepare and the moment mState drops back to
        // NONE.
        if(mState <=0)return;
        mTurn ++;
        if(mBossEnterFrame >0){
            mBossEnterFrame --;
            // 以递减前的帧数判断是否进入提示阶段
            if(mBossEnterFrame + 1 == BOSS_TIPS_FRAME){
                // Tips start only when the countdown passes 600 frames: with appear_time 15 the
                // timer starts at 900 and reaches this branch on frame 301 with 599 left, while a
                // start below 600 goes straight to ENTER.
                mBossState = BossDataModel.STATE_BOSS_TIPS;
            }
            if(mBossEnterFrame == 0){
                // mBossState stays ENTER until the manager changes it; the timer stays at 0, so
                // this branch does not fire again.
                mBossState = BossDataModel.STATE_BOSS_ENTER;
            }
        }
        if(mPropEnterFrame > 0){
            mPropEnterFrame --;
            if(mPropEnterFrame == 0){
                // mPropState stays ENTER until BossManager.bornProp succeeds and re-arms
                // mPropEnterFrame.
                mPropState = BossDataModel.STATE_BOSS_ENTER;
            }
        }
    }

    /**
     * 配置boss数据相关
     */
    public boolean onPrepare(BossConfig pBossConfig){
        List<BossConfig.BossEntity> bosses = pBossConfig.bosses;
        List<BossConfig.BossPropEntity> bossPropEntities = pBossConfig.tool_config;
        List<BossConfig.BossCandyEntity> bossCandys = pBossConfig.boss_reward.candy;
        // An empty list in any of the three configs makes the wave unusable: nothing is changed
        // and false is returned.
        if(bosses.size() <=0 || bossPropEntities.size() <=0 || bossCandys.size() <=0){
            //数据不符合, 缺少配置
            return false;
        }
        //配置相关 取值，可能超过了配置，这里设置成 永取最后值
        mBossEntity = bosses.get(Math.min(mWaveIndex,(bosses.size()-1)));
        // Example: with 3 entries and mWaveIndex 5, Math.min(5, 2) selects index 2, so later waves
        // reuse the last entry.
        mBossPropEntity = bossPropEntities.get(Math.min(mWaveIndex,(bossPropEntities.size()-1)));
        mBossCandyEntity = bossCandys.get(Math.min(mWaveIndex,(bossCandys.size()-1)));

        if(mBossEntity ==null || mBossPropEntity == null || mBossCandyEntity == null){
            //数据不符合, 缺少配置
            return false;
        }

        //boss数据预准备
        this.mState = BossDataModel.STATE_BOSS_PREPARE;
        // Whole seconds become frames: an appear_time of 20 gives 1200 frames before the ENTER
        // state.
        this.mBossEnterFrame = mBossEntity.appear_time * 60;
        this.mPropEnterFrame = mBossPropEntity.appear_time * 60;

        //boss配置的准备
        this.mBossBornMinRange = mPosController.toGlSize(mBossEntity.min_radius);
        this.mBossBornMaxRange = mPosController.toGlSize(mBossEntity.max_radius);
        this.mBossSpeed = mPosController.toGlSize(mBossEntity.speed);

        //道具配置准备
        this.mPropRadius = mPosController.toGlSize(mBossPropEntity.bomb_size);
        this.mPropBornRange = mPosController.toGlSize(mBossPropEntity.scope_radius);
        this.mPropExistFrame = mBossPropEntity.exist_time * 60;
        // Both values are consumed by BossManager.bornProp, which re-arms mPropEnterFrame to their
        // sum after each bomb ring.
        this.mPropIntervalFrame = mBossPropEntity.interval_time * 60;

        //彩蛋rewardData 准备
        this.mBossSize = mPosController.toGlSize(150f);
        this.mRewardInterval = (int) (mBossCandyEntity.interval * 60);
        // Total reward countdown: an interval of 0.5 s (30 frames) with wave 4 gives 120, and
        // BossManager drops candy at 120, 90, 60, 30 and 0, which is wave + 1 bursts.
        this.mRewardFrame = mBossCandyEntity.wave * mRewardInterval;
        this.mRewardRange = mPosController.toGlSize(mBossCandyEntity.radius);
        this.mRewardMagnetGain = mPosController.toGlSize(120f);
        // The magnet duration serves as the snake buff length and as the denominator of
        // getMagnetProgress.
        this.mRewardMagnetFrame = pBossConfig.boss_reward.tool_magnet_time * 60;
        return true;
    }

    public void reset(){
        this.mWaveIndex = 0;
        this.clean();
    }

    /**
     * 获取吸铁石进度
     */
    public float getMagnetProgress() {
        // Fraction of magnet time left: 150 of 300 frames gives 0.5, and BossManager hides the bar
        // once this reaches 0.
        return (1f * mMagnetFrame / mRewardMagnetFrame);
    }

    public void onWaveEnd(){
        // Only advances the index; the next onPrepare chooses the entries for the new wave.
        this.mWaveIndex ++;
    }
}
