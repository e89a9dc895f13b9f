/*
 * Drives the boss waves one frame at a time. init loads the boss configuration and marks the data
 * model valid, and checkBoss prepares the next wave. onFrame ticks the model and then acts on its
 * states: it posts the countdown, spawns the boss near the player, spawns rings of bombs, drops
 * reward candy and moves the boss toward the player. A death callback registered on BossInfo ends
 * the wave, either with a food floater or with a timed candy reward, and gives a living player a
 * magnet whose progress onFrame reports until it runs out. All methods share the BossDataModel,
 * and UI output goes through BossViewModel.
 */
package com.talvavia.snake.module.gameSingle.gameController.other.boss;

import android.util.Pair;

import com.talvavia.snake.app.config.OfflineGameConfig;
import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.caculate.OffRandom;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.game.snake.wormszone.BossConfig;
import com.talvavia.snake.module.game.ui.boss.BossViewModel;
import com.talvavia.snake.module.gameSingle.animInfo.boss.BossInfo;
import com.talvavia.snake.module.gameSingle.gameController.gameObjectManager.GameObjectManager;
import com.talvavia.snake.module.gameSingle.gameController.other.CollisionUtil;
import com.talvavia.snake.module.gameSingle.gameObject.boss.BossObj;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;
import com.talvavia.snake.module.gameSingle.gameObjectGroup.snakeGroup.SnakeFactory;
import com.talvavia.snake.report.EventBuilder;
import com.talvavia.snake.storage.PrefUtil;

/**
 * 四面八方Boss类
 */
public class BossManager {

    public static final String TAG = "BossManager";

    /**
     * boss状态对应的info
     */
    private BossInfo mBossInfo = new BossInfo();

    /**
     * Set when a boss death grants the magnet; while true, onFrame counts mMagnetFrame down and
     * posts its progress.
     */
    private boolean mMagnetCanShow = false;


    /**
     * 引导显示关键数据，炸弹方向指引标记
     */
    private boolean mShouldShowPropGuide;

    /**
     * 基本数据模型，主要包括配置、模型配置
     */
    private BossDataModel mDataModel;

    private BossViewModel mBossVM;
    /**
     * 数据能力挂载，依赖gameObjManager
     */
    private GameObjectManager mGameObjManager;
    /**
     * Loaded by init and handed to onPrepare on each checkBoss call.
     */
    private BossConfig mBossConfig;

    public BossResModel mBossResModel = new BossResModel();

    /**
     * Center of the latest bomb ring, set by bornProp and read by doMove to aim an arrow at it
     * when it is off screen.
     */
    private float mPropCenterX,mPropCenterY;

    /**
     * Callback handed to each bomb in bornProp; it plays the sound whose index the bomb object
     * passes in.
     */
    private Action<Integer> mBornTask = index -> mBossVM.playSound(index);

    public BossManager(GameObjectManager manager){
        this.mGameObjManager = manager;
        this.mDataModel = new BossDataModel(manager.getGlEngine().getPosController());
        this.mBossVM = manager.ofProvider().get(BossViewModel.class);
        // Read from persistent storage with a default of true; the death callback writes false, so
        // the bomb guide only shows until the first boss kill and stays off in later sessions.
        mShouldShowPropGuide = PrefUtil.getKVStore().get("SHOW_BOSS_PROP_GUIDE",true,Boolean.class);
        mBossInfo.setOnBossStateChange(new BossInfo.OnBossStateChange() {
            @Override
            public void onBossDie() {
                mShouldShowPropGuide = false;
                PrefUtil.getKVStore().put("SHOW_BOSS_PROP_GUIDE",false,Boolean.class);
                LogUtils.d(TAG, "onBossDie");
                SnakeInfo mineObj = mGameObjManager.getMineSnakeInfo();
                new EventBuilder("EndlessBossKillBoss")
                        .addParam("index",mDataModel.mWaveIndex)
                        .addParam("score",mineObj.getLength()).execute(4);
                mBossVM.playSound(5);
                mBossVM.postTips(4,mBossResModel.getBossDieTips());
                mBossVM.postBossDir(-1);
                mBossVM.postBossPropDir(-1);
                // Advancing the wave and dropping mState to NONE stops the model's timers;
                // mBossState is set below, so onFrame can still run the reward branch.
                mDataModel.onWaveEnd();
                mDataModel.mState = BossDataModel.STATE_BOSS_NONE;
                mGameObjManager.getBossObj().clearBoss();

                // 资源有效时生成Boss掉落浮标并结束本波；否则进入奖励阶段
                if (mBossResModel.getValid()){
                    mBossVM.postBossEatTips();
                    float bossX = (float) mBossInfo.getX();
                    float bossY = (float) mBossInfo.getY();

                    // 将Boss位置限制在边界内
                    float x = MathUtils.forceInRange(bossX,CollisionUtil.getLeftBorder(),CollisionUtil.getRightBorder());
                    // The floater is placed inside the borders even if the boss died beyond one of
                    // them.
                    float y = MathUtils.forceInRange(bossY,CollisionUtil.getBottomBorder(),CollisionUtil.getTopBorder());
                    /**
                     * boss 死亡生成食物浮标
                     */
                    mGameObjManager.getFoodFloaterManager()
                            .generateBossFloater(x,y,mBossResModel.getFoodId());
                    // The floater takes the place of the candy reward, so the wave ends here and
                    // clean clears its timers and entries.
                    mDataModel.mBossState = BossDataModel.STATE_BOSS_NONE;
                    /**
                     * [bossExplain] 这里是wave干掉boss，开始往下一个wave引入的节点
                     */
                    mDataModel.clean();

                } else {
                    // Without floater resources, the candy reward runs instead: onFrame sees
                    // REWARD and calls checkBossReward until mRewardFrame reaches 0.
                    mDataModel.mBossState = BossDataModel.STATE_BOSS_REWARD;
                    mGameObjManager.mBossRewardObj.setRewardState(true);
                }

                // Boss 死亡后给玩家吸铁石效果
                if (mineObj.snakeStatus.isAlive()){
                    LogUtils.d(TAG,"onBossDie magnet frame = ",mDataModel.mRewardMagnetFrame);
                    // The buff and the local counter start from the same mRewardMagnetFrame, so
                    // the progress bar starts full at 1.
                    mineObj.snakeStatus.snakeBuff.setMagnetBuf(mDataModel.mRewardMagnetFrame,mDataModel.mRewardMagnetGain);
                    mDataModel.mMagnetFrame = mDataModel.mRewardMagnetFrame;
                    mBossVM.postMagnetProgress(1f);
                    mMagnetCanShow = true;
                }
            }

            @Override
            public void onComboIncrease() {
                // Every combo value is posted, but the hit sound only plays for combos above 0.
                mBossVM.postCombo(mBossInfo.combo);
                if (mBossInfo.combo > 0) mBossVM.playSound(4);
                LogUtils.d(TAG,"comboIncrease = ", mBossInfo.combo);
            }
        });
    }


    private void bornBoss(){
        LogUtils.d(TAG, "on born boss");
        SnakeInfo mine = mGameObjManager.getMineSnakeInfo();
        // With a dead player the state stays ENTER, so onFrame retries the spawn every frame.
        if(!mine.snakeStatus.isAlive())return;
        mDataModel.mBossState = BossDataModel.STATE_BOSS_ACTION;
        /*
        设置位置
         */
        BossConfig.BossEntity bossEntity = mDataModel.mBossEntity;
        // Boss size in GL units: the 150-unit base size from the model, times the entity scale,
        // divided by the cached factor.
        float bossGlSize = bossEntity.scale * mDataModel.mBossSize / GameConfig.factorCache.getCacheObject();
        double min = mDataModel.mBossBornMinRange,max = mDataModel.mBossBornMaxRange;
        double threshHold = bossGlSize + mine.bodyInfo.bodyGlWith * 2;
        // The spawn range must start beyond the boss size plus two snake body widths; otherwise it
        // is shifted up, keeping its width. Example: min 100, max 300 and threshold 150 give min
        // 150, max 350.
        if(min < threshHold){
            max += (threshHold - min);
            min = threshHold;
        }
        //设置随机数范围
        double offx = OffRandom.next(min,max);
        double offy = OffRandom.next(min,max);
        //设置正负

        boolean flagx = OffRandom.nextFloat() > 0.5f;
        // Each axis gets its own offset and sign, so the boss can appear in any of the four
        // quadrants around the player.
        boolean flagy = OffRandom.nextFloat() > 0.5f;
        if(flagx){
            offx = -1 * offx;
        }
        if(flagy){
            offy = -1 * offy;
        }
        GLPoint point = mine.getPoint();
        double x = offx + point.getX() ;
        double y = offy + point.getY();
        // born receives the position, speed and configured life; the info object is then handed to
        // BossObj.
        mBossInfo.born(x,y,mDataModel.mBossSpeed,bossEntity.life);
        mBossInfo.setSize(bossGlSize);
        mGameObjManager.getBossObj().setBossInfo(mBossInfo);
        new EventBuilder("EndlesBossTrigger")
                .addParam("index",mDataModel.mWaveIndex)
                .addParam("score",mine.getLength()).execute(4);
    }

    /**
     * 生成炸弹道具
     */
    private void bornProp(){
        LogUtils.d(TAG, "on born prop");
        SnakeInfo mine = mGameObjManager.getMineSnakeInfo();
        if(!mine.snakeStatus.isAlive())return;
        // Bombs need a living boss; otherwise mPropState stays ENTER and onFrame retries every
        // frame, so the first ring waits until the boss has spawned.
        if(!mBossInfo.isAlive())return;
        mBossVM.postTips(3,mBossResModel.getBossHitPropTips());
        mBossVM.playSound(1);
        // Marks the ring as spawned so onFrame stops calling bornProp until the re-armed countdown
        // expires. Example: an interval of 10 s and an existence of 5 s give 900 frames, so the
        // next ring comes 10 s after this one expires.
        mDataModel.mPropState = BossDataModel.STATE_BOSS_ACTION;
        /**
         * [bossExplain] 下一次炸弹出现的倒计时：间隔时间加存在时间
         */
        mDataModel.mPropEnterFrame = mDataModel.mPropIntervalFrame + mDataModel.mPropExistFrame;

        BossConfig.BossPropEntity propEntity = mDataModel.mBossPropEntity;
        double offx = OffRandom.next(0,mDataModel.mPropBornRange);
        double offy = OffRandom.next(0,mDataModel.mPropBornRange);
        boolean flagx = OffRandom.nextFloat() > 0.5f;
        boolean flagy = OffRandom.nextFloat() > 0.5f;
        if(flagx){
            offx = -1 * offx;
        }
        if(flagy){
            offy = -1 * offy;
        }
        GLPoint point = mine.getPoint();
        double x = offx + point.getX();
        double y = offy + point.getY();

        /**
         * 将道具中心限制在地图边界内
         */
        double[] datas = SnakeFactory.forcesBorder(MapBorderContacts.getMapRect(), x, y, mDataModel.mPropRadius*1.01f);
        // forcesBorder returns the adjusted x and y, keeping the ring center within the map
        // rectangle using a margin of mPropRadius times 1.01.
        x = datas[0];
        y = datas[1];
        mPropCenterX = (float) x;
        mPropCenterY = (float) y;
        BossObj bossObj = mGameObjManager.getBossObj();
        /**
         * 沿圆周均匀生成炸弹
         */
        double degree = MathUtils.PI_2 / propEntity.count;
        // Bomb i flies from the center to the point at angle i times MathUtils.PI_2 / count on a
        // circle of mPropRadius around the center.
        for (int i = 0; i < propEntity.count; i++) {
            Double aimx_ = x + mDataModel.mPropRadius * Math.cos(degree*i);
            Double aimy_ = y + mDataModel.mPropRadius * Math.sin(degree*i);
            // Each bomb also receives its index, mPropExistFrame and mBornTask.
            bossObj.addFireInfo(x, y, aimx_, aimy_,i,mDataModel.mPropExistFrame,mBornTask);
        }

        //给出提示
        /**
         * 炸弹方向指引点
         */
        if (mShouldShowPropGuide){
            double degree_6_4 = MathUtils.PI_6_4;
            Double aimx_6_4 = x + mDataModel.mPropRadius * Math.cos(degree_6_4);
            Double aimy_6_4 = y + mDataModel.mPropRadius * Math.sin(degree_6_4);
            // The guide marks one point on the ring at the fixed angle MathUtils.PI_6_4 for
            // mPropExistFrame frames; passing null with 0 clears it once the guide is turned off.
            bossObj.setPropGuidePoint(new Pair<>(aimx_6_4, aimy_6_4),mDataModel.mPropExistFrame);
        }else{
            bossObj.setPropGuidePoint(null,0);
        }
    }

    /**
     * 奖励糖果发放
     */
    private void checkBossReward(){
        // mRewardFrame counts down through 0 inclusive; every value divisible by mRewardInterval
        // drops a burst, and the last burst comes at 0.
        if(mDataModel.mRewardFrame >= 0){
            if(mDataModel.mRewardFrame % mDataModel.mRewardInterval == 0){
                // 发放时刻
                BossConfig.BossCandyEntity candyEntity = mDataModel.mBossCandyEntity;
                int rewardCount = candyEntity.count_per_wave;
                double radius = mDataModel.mRewardRange;
                int score = candyEntity.score;
                for (int i = 0; i < rewardCount; i++) {
                    // Each candy lands at a random angle and a random distance up to mRewardRange
                    // from the boss position, is clamped to the borders, and is created travelling
                    // from the boss position to that end point.
                    double degree = OffRandom.nextFloat() * MathUtils.PI_2;
                    double range = OffRandom.nextFloat() * radius;
                    double endX = mBossInfo.getX() + Math.cos(degree) * range;
                    double endY = mBossInfo.getY() + Math.sin(degree) * range;

                    // 限制食物生成范围在移动范围
                    endX = MathUtils.forceInRange(endX,CollisionUtil.getLeftBorder(), CollisionUtil.getRightBorder());
                    endY = MathUtils.forceInRange(endY,CollisionUtil.getBottomBorder(),CollisionUtil.getTopBorder());

                    mGameObjManager.mBossRewardObj.createObj(mBossInfo.getX(),mBossInfo.getY(),endX,endY,score);
                }
                // The burst at 0 is the last one: the reward object is switched off and clean ends
                // the wave, so onFrame no longer enters the reward branch.
                if(mDataModel.mRewardFrame == 0){
                    mDataModel.mBossState = BossDataModel.STATE_BOSS_NONE;
                    mGameObjManager.mBossRewardObj.setRewardState(false);
                    mDataModel.clean();
                }
            }
            mDataModel.mRewardFrame --;
        }
    }

    public void checkBoss(){
        if(!isAvailable())return;
        // Resources are only set when onPrepare accepts the configuration; on false the model
        // keeps its previous state.
        if(mDataModel.onPrepare(mBossConfig)){
            //生成boss准备ui相关的资源
            BossConfig.BossEntity entity = mDataModel.mBossEntity;
            if(entity!= null){
                mBossResModel.setBossResource(entity.food_id,mBossVM);
            }
        }
        LogUtils.d(TAG, "on boss prepare");
    }

    /**
     * 进行boss相关的所有移动与步骤
     */
    public void doMove(SnakeInfo mine){
        if(!mine.snakeStatus.isAlive())return;
        if(!mBossInfo.isAlive())return;
        GLPoint point = mine.getPoint();
        /**
         * [bossExplain] Boss 朝玩家移动
         */
        mBossInfo.doMove(point);
        //通知渲染等之后操作
        mGameObjManager.getBossObj().setBossInfo(mBossInfo);
        /**
         * Boss 朝向玩家
         */
        mGameObjManager.getBossObj().lookAt(mine);

        //boss不在视野内时显示方向箭头
        if(!MapBorderContacts.isPointInsideCameraViewport(mBossInfo.getPoint(), (float) mBossInfo.r)){
            // The angle from player to boss is converted from radians to whole degrees; posting -1
            // hides the arrow.
            double degree = MathUtils.getVectorRadians(point.getX(), point.getY(), mBossInfo.getX(), mBossInfo.getY());
            int degree_short = (int) (degree * 180 / MathUtils.PI);
            mBossVM.postBossDir(degree_short);
        }else{
            mBossVM.postBossDir(-1);
        }
        // While the boss is alive and no bombs are present, the countdown is capped at the
        // interval, so the next ring comes within one interval instead of interval plus existence.
        // Example: 900 frames left with an interval of 600 drops to 600.
        if(!mGameObjManager.mBossObj.hasProp()){
            int enter = mDataModel.mPropEnterFrame;
            int exist = mDataModel.mPropIntervalFrame;
            if(enter > exist){
                mDataModel.mPropEnterFrame = exist;
            }
        }
        // The bomb arrow shows only while bombs exist and their ring center lies outside the
        // camera view; in every other case it is hidden with -1.
        if(mGameObjManager.mBossObj.hasProp() && !MapBorderContacts.isPointInsideCameraViewport(mPropCenterX,mPropCenterY,(float) mDataModel.mPropRadius)){
            double degree = MathUtils.getVectorRadians(point.getX(), point.getY(), mPropCenterX, mPropCenterY);
            int degree_short = (int) (degree * 180 / MathUtils.PI);
            /**
             * 炸弹不在视野内时显示方向箭头
             */
            mBossVM.postBossPropDir(degree_short);
        }else{
            mBossVM.postBossPropDir(-1);
        }
    }


    public void init(){
        mBossConfig = OfflineGameConfig.getBossConfig();
        // A missing or invalid config leaves the manager unavailable, so checkBoss, onFrame and
        // reset all return at once.
        if(mBossConfig == null || !mBossConfig.isValid()){
            //boss 数据全部无效
            mDataModel.mValid = false;
        }else{
            //设置boss数据全部有效
            mDataModel.mValid =true;
            //开始判断boss资源
            mBossResModel.loadResource(mGameObjManager.getFoodFloaterManager().isValid(), mGameObjManager.getChestManager().isValid(), mBossVM);
            LogUtils.d(TAG, "on init valid");
        }
    }

    public void onFrame(){
        if(!isAvailable())return;
        //模型帧更新一次
        mDataModel.onFrame();

        //上层业务逻辑的数据更新
        switch (mDataModel.mBossState){
            case BossDataModel.STATE_BOSS_TIPS:{
                LogUtils.d(TAG, "on STATE_BOSS_TIPS");
                // Seconds round up: 599 frames left shows 10, and 1 frame left shows 1.
                int second = (int) Math.ceil(mDataModel.mBossEnterFrame/60f);
                mBossVM.postBossTips(second,mBossResModel.getBossPrepareEnterIcon());
            }
            break;
            case BossDataModel.STATE_BOSS_ENTER:{
                //boss信息更新
                mBossVM.postBossTips(0,mBossResModel.getBossPrepareEnterIcon());
                mBossVM.postTips(2,mBossResModel.getBossEnterTipsIcon());
                // bornBoss switches mBossState to ACTION, so this branch runs once unless the
                // player is dead at the moment of spawning.
                bornBoss();
            }
            break;
            case BossDataModel.STATE_BOSS_REWARD: {
                // The reward branch still runs after mState has dropped to NONE, because it only
                // depends on mBossState.
                checkBossReward();
            }
            break;
        }
        //需要同时触发的事件
        if(mDataModel.mPropState == BossDataModel.STATE_BOSS_ENTER){
            //boss炸弹生成
            bornProp();
        }
        // After the boss info has advanced, doMove only moves the boss while both it and the
        // player are alive.
        mBossInfo.onFrame();

        //需要同时触发事件
        doMove(mGameObjManager.getMineSnakeInfo());
        if (mMagnetCanShow){
            int frame = mDataModel.mMagnetFrame;
            if (frame > 0){
                // The counter stops at 0; progress 0 then hides the bar and clears mMagnetCanShow.
                mDataModel.mMagnetFrame = --frame;
            }
            float progress = mDataModel.getMagnetProgress();
            if (progress > 0){
                mBossVM.postMagnetProgress(progress);
            }else{
                /**
                 * 吸铁石结束，隐藏进度
                 */
                mBossVM.postMagnetProgress(-1);
                mMagnetCanShow = false;
            }
        }
    }

    /**
     * Only reports the death with the wave index and the player length; no boss state changes
     * here.
     */
    public void onKilledByBoss(SnakeInfo mine){
        new EventBuilder("EndlessBossKillByBoss")
                .addParam("index",mDataModel.mWaveIndex)
                .addParam("score",mine.getLength()).execute(4);
    }

    public void reset(){
        if(!isAvailable())return;
        // Returns to wave 0 and clears the model and the boss, bomb and reward objects before
        // hiding the tips and the magnet bar.
        mDataModel.reset();
        mBossInfo.reset();
        mGameObjManager.mBossObj.reset();
        mGameObjManager.mBossRewardObj.reset();
        //重置ui
        mBossVM.postTips(0,mBossResModel.getBossPrepareEnterIcon());
        /**
         * reset 时隐藏吸铁石进度
         */
        mBossVM.postMagnetProgress(-1);
        mMagnetCanShow = false;
        LogUtils.d(TAG, "on reset");
    }



    /**
     * 获取boss的info信息
     */
    public BossInfo getBossInfo(){
        return this.mBossInfo;
    }

    public int getBossWave(){
        return mDataModel.mWaveIndex;
    }

    public BossDataModel getDataModel(){
        return this.mDataModel;
    }
    public boolean isAvailable(){
        return mDataModel.mValid;
    }
    public boolean isWillBoss(){
        // True from a successful onPrepare until the boss dies or the wave is cleaned, while
        // mState is above NONE.
        return isAvailable() && mDataModel.mState > 0;
    }
}
