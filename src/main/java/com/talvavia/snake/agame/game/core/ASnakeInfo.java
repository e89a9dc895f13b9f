/*
 * Holds the state of one snake and drives it through each frame, tying together movement, body,
 * status, brain and skill-buff parts that are each built with a back-reference to this object.
 * doMove advances the head and body, then applies the shrink, drop or slowdown that the status
 * reports. doCollide then runs a fixed sequence of collision passes against the shared collision
 * core, reusing one scratch probe whose radius is reset for each category mask. The eat methods
 * let the status decide growth, then resync body count, length and body width; doDie either spends
 * a helmet to revive or goes through doRealDie, which spawns remains and records the cause.
 */
package com.talvavia.snake.agame.game.core;

import android.text.TextUtils;

import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.agame.game.ACoordUtil;
import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.AGameView;
import com.talvavia.snake.agame.game.collision.ACollisionDrop;
import com.talvavia.snake.agame.game.collision.ACollisionElectricity;
import com.talvavia.snake.agame.game.collision.ACollisionInterface;
import com.talvavia.snake.agame.game.collision.ACollisionKillEffect;
import com.talvavia.snake.agame.game.collision.ACollisionMissile;
import com.talvavia.snake.agame.game.collision.ACollisionPeas;
import com.talvavia.snake.agame.game.collision.ACollisionProp;
import com.talvavia.snake.agame.game.collision.ACollisionShock;
import com.talvavia.snake.agame.game.collision.ACollisionSnake;
import com.talvavia.snake.agame.game.collision.ACollisionStone;
import com.talvavia.snake.agame.game.collision.ACollisionTerrain;
import com.talvavia.snake.agame.game.collision.ACollisionWreck;
import com.talvavia.snake.agame.game.collision.ARect;
import com.talvavia.snake.agame.game.config.AGameStageConfig;
import com.talvavia.snake.agame.game.config.IConfigChanged;
import com.talvavia.snake.agame.game.point.ACollisionInfo;
import com.talvavia.snake.agame.game.point.AKillEffectInfo;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.point.APropInfo;
import com.talvavia.snake.agame.game.point.ASnakePointInfo;
import com.talvavia.snake.agame.game.point.AWreckInfo;
import com.talvavia.snake.game.snake.SnakeAppear;
import com.talvavia.snake.helper.other.sound.ALifeVoiceUtil;

/**
 * 这个类记录了游戏对象的基本信息
 */
public class ASnakeInfo implements IConfigChanged {
    /**
     * Shared by every instance; each construction pre-increments it, so the first snake gets key 1
     * if nothing else touched the counter.
     */
    public static int keyIndicator;

    public AGameRender gameRender;

    public SnakeAppear snakeAppear;

    public AMoveInfo moveInfo;
    public ABodyInfo bodyInfo;
    public ASnakeStatus snakeStatus;
    public ASnakeBrain brain;
    public ASkillBuffInfo skillBuffInfo;

    public int key = ++keyIndicator;
    /**
     * Filled from the nick texture size converted to GL units in the constructor.
     */
    public double nickW; // 初始化时确定 显示在身体上的昵称宽
    public double nickH;

    /**
     * Spawn area: a copy of the map rect shrunk by 1 on each side, from which initBody* picks
     * random head positions.
     */
    public ARect bornRect = new ARect();

    public String name = "";

    /**
     * Zero means none; when this snake kills an AI snake, a nonzero id makes doRealDie spawn that
     * kill effect instead of a wreck.
     */
    public int killEffectId = 0;

    // 记录死亡时的状态
    public int mortalType; // 导致死亡的原因
    /**
     * Together with mortalType, passed to bodyInfo.reviveBody so a revive can rebuild the body
     * relative to where and how the snake died.
     */
    public double mortalX;
    public double mortalY;
    /**
     * Set in doRealDie to a text label derived from mortalType, "none" when the code is not one of
     * the mapped values.
     */
    public String talkingDataDieType;
    /**
     * The killer, if any; doRealDie reads it to choose remains and prop drops, then clears it.
     */
    public ASnakeInfo mortalSnake;

    // 记录是否要延迟执行真正的死亡
    public boolean flagDelayDoRealDie = false;

    /**
     * Scratch probe shared by all collision passes in doCollide; only pass 2 sets its position,
     * and later passes change just its radius.
     */
    private ACollisionInfo tmpHeadCollisionInfo = new ACollisionInfo();
    private ACollisionInterface collisionSnake = new ACollisionSnake();
    private ACollisionInterface collisionWreck = new ACollisionWreck();
    private ACollisionInterface collisionDrop = new ACollisionDrop();
    private ACollisionInterface collisionPeas = new ACollisionPeas();
    private ACollisionInterface collisionStone = new ACollisionStone();
    private ACollisionInterface collisionMissile = new ACollisionMissile();
    private ACollisionInterface collisionElectricity = new ACollisionElectricity();
    private ACollisionInterface collisionTerrain = new ACollisionTerrain();
    private ACollisionInterface collisionKillEffect = new ACollisionKillEffect();
    /**
     * Unlike the other handlers, the prop handler is given this snake.
     */
    private ACollisionInterface collisionProp = new ACollisionProp(this);
    private ACollisionShock collisionShock = new ACollisionShock();

    /**
     * Frames an AI snake waits before reviving; stays 0 until onConfigChanged converts the stage's
     * revive time.
     */
    private int ai_revive_frame_count = 0;

    /**
     * An empty or null name falls back to "snake"; snakeAppear must be non-null, since its nick
     * texture is read here.
     */
    public ASnakeInfo(AGameRender gameRender, String name,SnakeAppear snakeAppear){
        this.gameRender = gameRender;

        this.name = name;
        if (TextUtils.isEmpty(name)){
            this.name = "snake";
        }

        this.snakeAppear = snakeAppear;

        this.moveInfo = new AMoveInfo(this);
        this.bodyInfo = new ABodyInfo(this);
        // Status and brain come from overridable factory methods called during construction, so a
        // subclass override runs before the subclass's own field initializers.
        this.snakeStatus = createSnakeStatus();
        this.brain = createSnakeBrain();
        this.skillBuffInfo = new  ASkillBuffInfo(this);

        GLTexture animBitmap = this.snakeAppear.getSnakeComponent().getNickTexture();
        this.nickW = ACoordUtil.screenSize2GLSize(animBitmap.getWidth());
        this.nickH = ACoordUtil.screenSize2GLSize(animBitmap.getHeight());

        // The margin of 1 keeps spawn points away from the map edge, where doCollide's wall check
        // would kill the snake.
        AGameConfig.mapRect.copyTo(this.bornRect);
        this.bornRect.inset(1,1); // 出生的时候给一些margin
    }

    /**
     * Subclass hook for a different brain; called from the constructor.
     */
    protected ASnakeBrain createSnakeBrain(){
        return new ASnakeBrain(this);
    }

    protected ASnakeStatus createSnakeStatus(){
        return new ASnakeStatus(this);
    }

    public boolean hasKillEffect(){
        return killEffectId > 0;
    }

    /**
     * Same for every snake here; subclasses may override.
     */
    public int getInitLength() {
        return AGameConfig.snake_init_length;
    }

    /**
     * getBodyCountByLength returns the visible node count in slot 0 and the leftover food count in
     * slot 1; both go into the body and status, then count, length and width are resynced.
     */
    public void initBodyWithLength(int initLength) {
        double x = bornRect.randomX();
        double y = bornRect.randomY();

        // 长度
        int bodyVisCount;
        double initFoodCount;
        {
            double[] result = ABodyInfo.getBodyCountByLength(initLength);
            bodyVisCount = (int) result[0];
            initFoodCount = result[1];
        }

        this.bodyInfo.initBody(x, y, bodyVisCount);
        this.snakeStatus.foodCount = initFoodCount;
        this.snakeStatus.bodyCount = getBodyCount();
        this.snakeStatus.length = getLength();
        this.bodyInfo.refreshBodyWidth();
    }

    // 重置到指定节点个数
    public void initBodyWithNodeCount(int initNodeCount){
        // Unlike initBodyWithLength, the node count is taken as given and foodCount is zeroed, so
        // the length comes from nodes alone.
        double x = bornRect.randomX();
        double y = bornRect.randomY();

        this.bodyInfo.initBody(x, y, initNodeCount);
        this.snakeStatus.foodCount = 0;
        this.snakeStatus.bodyCount = getBodyCount();
        this.snakeStatus.length = getLength();
        this.bodyInfo.refreshBodyWidth();
    }

    public void speedUp(){
        snakeStatus.speedUp();
    }

    public void speedDown(){
        snakeStatus.speedDown();
    }

    /**
     * Converts the new target length into a node count and appends only the difference at the
     * tail; length is then recomputed by getLength rather than taken from newLength.
     */
    public void doAddLength(int addLength){
        int newLength = this.snakeStatus.length + addLength;

        int bodyVisCount;
        double newFoodCount;
        {
            double[] result = ABodyInfo.getBodyCountByLength(newLength);
            bodyVisCount = (int) result[0];
            newFoodCount = result[1];
        }

        int needAdd = bodyVisCount - this.snakeStatus.bodyCount;
        this.bodyInfo.addBodyAllAtTailPosition(needAdd);
        this.snakeStatus.foodCount = newFoodCount;
        this.snakeStatus.bodyCount = bodyVisCount;
        this.snakeStatus.length = getLength();
        this.bodyInfo.refreshBodyWidth();
    }

    /**
     * The effect's score is truncated to int for fury; the status decides whether enough food
     * accrued to add one tail node.
     */
    public void doEatKillEffect(AKillEffectInfo killEffectInfo){
        int gainFoodCount;
        boolean addBody;

        {
            gainFoodCount = (int) killEffectInfo.score;
            addBody = this.snakeStatus.eatKillEffect2Increase(killEffectInfo.score);
        }

        if (addBody){
            this.bodyInfo.addBodyAllAtTailPosition(1);
            this.snakeStatus.bodyCount = getBodyCount();
        }
        this.snakeStatus.length = getLength();
        this.bodyInfo.refreshBodyWidth();

        if (this.snakeStatus.isSelf){
            this.gameRender.gameLogic.gameCenter.addFury(gainFoodCount);

            // The effect's GL position is mapped to screen coordinates relative to the render
            // centre so the floating score appears where it was eaten.
            double screenX = ACoordUtil.glX2ScreenX(this.gameRender.centerX, killEffectInfo.x);
            double screenY = ACoordUtil.glY2ScreenY(this.gameRender.centerY, killEffectInfo.y);
            this.gameRender.gameLogic.gameCenter.expressiveAddScoreFlotage(screenX,screenY);

            ALifeVoiceUtil.getInstance().playLimit(94);
        }
    }

    /**
     * Grows by one tail node only when the status reports the food threshold was crossed; length
     * and width are resynced either way.
     */
    public void doEatFood(){
        if(this.snakeStatus.eatFood2Increase()){
            this.bodyInfo.addBodyAllAtTailPosition(1);
            this.snakeStatus.bodyCount = getBodyCount();
        }

        this.snakeStatus.length = getLength();
        this.bodyInfo.refreshBodyWidth();

        if (this.snakeStatus.isSelf){
            this.gameRender.gameLogic.gameCenter.addFury(1);
        }
    }

    /**
     * Only status and, for the player, fury and sound change here; the body does not grow.
     */
    public void doEatSnake(ASnakeInfo snakeInfo){
        snakeStatus.eatSnake2Increase();

        if(this.snakeStatus.isSelf){
            this.gameRender.gameLogic.gameCenter.addFury(AGameConfig.kill_snake_add_fury);

            ALifeVoiceUtil.getInstance().play(59);
        }
    }

    /**
     * Same growth path as food, but the player gains 3 fury and a floating score at the wreck's
     * position.
     */
    public void doEatWreck(AWreckInfo wreckInfo){

        boolean addBody = this.snakeStatus.eatWreck2Increase();

        if(addBody){
            this.bodyInfo.addBodyAllAtTailPosition(1);
            this.snakeStatus.bodyCount = getBodyCount();
        }

        this.snakeStatus.length = getLength();
        this.bodyInfo.refreshBodyWidth();

        if (this.snakeStatus.isSelf){
            this.gameRender.gameLogic.gameCenter.addFury(3);

            double screenX = ACoordUtil.glX2ScreenX(this.gameRender.centerX, wreckInfo.x);
            double screenY = ACoordUtil.glY2ScreenY(this.gameRender.centerY, wreckInfo.y);
            this.gameRender.gameLogic.gameCenter.expressiveAddScoreFlotage(screenX,screenY);

            ALifeVoiceUtil.getInstance().playLimit(94);
        }
    }

    /**
     * The status records the coin value; for the player, one floating coin is posted per unit,
     * staggered by i*50 (value 3 gives delays 0, 50, 100).
     */
    public void doEatCoin(APropInfo dropInfo){
        this.snakeStatus.eatCoin(dropInfo.value);

        if (this.snakeStatus.isSelf){
            for(int i=0; i< dropInfo.value; ++i){
                this.gameRender.gameLogic.gameCenter.uiPostDelay(()->{
                    // The head is read when each delayed task runs, so later coins float from
                    // wherever the head has moved to.
                    APointInfo point = bodyInfo.getHeadPoint();
                    double x = ACoordUtil.glX2ScreenX(gameRender.centerX, point.x);
                    double y = ACoordUtil.glY2ScreenY(gameRender.centerY, point.y);
                    gameRender.gameLogic.gameCenter.expressiveAddLeguminaFlotage(x, y);
                },i*50);
            }
        }
    }

    /**
     * Dead snakes skip the step. The drop type is only applied outside the cordial status;
     * afterwards count, length and width are resynced, since removing a tail node or losing food
     * changes them.
     */
    public void doMove(){
        if(!this.snakeStatus.isAlive) return;

        this.moveInfo.move();
        this.bodyInfo.moveBody();


        // 根据移动后的结果处理缩短、掉落或减速
        if (!this.skillBuffInfo.isInCordialStatus()) {
            int dropType = this.snakeStatus.getDropTypeAfterMove();
            switch (dropType) {
                case 1:
                {
                    // foodCount is set to the amount for growing from one node fewer before the
                    // tail node is removed, so the length stays consistent with the shortened
                    // body.
                    this.snakeStatus.foodCount = ASnakeStatus.getFoodCountForIncreaseNode(getBodyCount() - 1);
                    this.bodyInfo.removeBodyTail(1);
                    break;
                }
                case 2: {
                    final double marsh_drop_food_value = 1;
                    // Each marsh drop costs 1 food plus the buff's marsh_drop_rate and spawns a
                    // drop item for others to eat.
                    this.snakeStatus.foodCount -= (marsh_drop_food_value + this.skillBuffInfo.marsh_drop_rate);
                    gameRender.extraFactory.addDrop(this);
                    break;
                }
                case 3: {
                    speedDown();
                    break;
                }
            }
        }

        this.snakeStatus.bodyCount = getBodyCount();
        this.snakeStatus.length = getLength();
        this.bodyInfo.refreshBodyWidth();
    }

    /**
     * Passes run in order, each with its own category mask and handler; leaving the map ends the
     * call before any other pass.
     */
    public void doCollide(){
        if (!this.snakeStatus.isAlive) return;

        //回合1：与场景碰撞检测
        ASnakePointInfo headPoint = this.bodyInfo.getHeadPoint();
        {
            ARect mapRect = AGameConfig.mapRect;
            double headScale = 0.6;
            // Tests a square around the head with half-side 0.6 body widths (width 0.2 gives
            // ±0.12); argument order is left, top, right, bottom with y growing upward.
            boolean mapContains = mapRect.contains(headPoint.x - this.bodyInfo.bodyGlWidth * headScale, headPoint.y + this.bodyInfo
                            .bodyGlWidth * headScale,
                    headPoint.x + this.bodyInfo.bodyGlWidth * headScale, headPoint.y - this.bodyInfo.bodyGlWidth *
                            headScale);
            if (!mapContains) {
                // 1024 is the wall code that doRealDie maps to "wall".
                this.mortalType = 1024;
                doDie();

                return;
            } else {
                this.skillBuffInfo.resetBuffStatus();
            }
        }

        //回合2：与蛇的点碰撞检测
        double maxSnakeHalfGlWidth;
        {
            // Copies the head position into the scratch probe and computes its Morton code here;
            // all later passes rely on this, so this block must stay first.
            ACollisionInfo headCollisionA = tmpHeadCollisionInfo;
            headPoint.copyTo(headCollisionA);

            maxSnakeHalfGlWidth = gameRender.snakeFactory.maxBodyGlWidth;

            headCollisionA.calcMorton();
            // Reach is the widest body among all snakes plus this snake's width, so any body point
            // close enough to touch the head is found.
            headCollisionA.r = maxSnakeHalfGlWidth + bodyInfo.bodyGlWidth;
            gameRender.collisionCore.collide(headCollisionA, 1,collisionSnake);
        }

        //回合3：与残骸碰撞检测
        {
            double defaultR = 0.04;
            double maxR = bodyInfo.bodyGlWidth + defaultR + 0.09;
            // Example: body width 0.1 gives 0.1 + 0.04 + 0.09 = 0.23; magnet status multiplies it
            // by 3.5 to 0.805.
            tmpHeadCollisionInfo.r = maxR * (this.skillBuffInfo.isInMagnetStatus() ? 3.5 : 1);
            gameRender.collisionCore.collide(tmpHeadCollisionInfo, 4,collisionWreck);
        }


        //回合4：与掉落碰撞检测
        {
            double defaultR = 0.09;
            double maxR = defaultR + bodyInfo.bodyGlWidth;

            tmpHeadCollisionInfo.r = maxR * (this.skillBuffInfo.isInMagnetStatus() ? 3.5 : 1);

            gameRender.collisionCore.collide(tmpHeadCollisionInfo, 8,collisionDrop);
        }

        //回合5：与小豆碰撞检测
        {
            double defaultR = 0.09;
            double maxR = defaultR + bodyInfo.bodyGlWidth;


            tmpHeadCollisionInfo.r = maxR * (this.skillBuffInfo.isInMagnetStatus() ? 3.5 : 1);

            gameRender.collisionCore.collide(tmpHeadCollisionInfo, 2,collisionPeas);
        }

        //回合6：与大石头碰撞检测
        {
            // Stones use a fixed reach with no magnet boost.
            double maxR = 0.1 + bodyInfo.bodyGlWidth;
            tmpHeadCollisionInfo.r = maxR;
            gameRender.collisionCore.collide(tmpHeadCollisionInfo,32,collisionStone);
        }


        //回合7：与导弹碰撞检测
        {
            // Reach follows the missile explosion radius from the brain's config.
            double maxR = brain.missileConfig.missile_explode_radius + bodyInfo.bodyGlWidth;
            tmpHeadCollisionInfo.r = maxR;
            gameRender.collisionCore.collide(tmpHeadCollisionInfo,64,collisionMissile);
        }

        //回合8：与电弧碰撞检测
        {
            double maxR = brain.electricityConfig.electricity_explore_max_radius + bodyInfo.bodyGlWidth;
            tmpHeadCollisionInfo.r = maxR;
            gameRender.collisionCore.collide(tmpHeadCollisionInfo,128,collisionElectricity);
        }

        //回合9： 与地形碰撞检测
        {
            // Adds about 0.707 to the body width for terrain checks.
            tmpHeadCollisionInfo.r = bodyInfo.bodyGlWidth + Math.sqrt(2)*0.5; // 身体半径+根号2倍的1/2
            gameRender.collisionCore.collide(tmpHeadCollisionInfo,512,collisionTerrain);
        }

        //回合10:与杀戮特效进行碰撞检测
        {
            double defaultR = 0.09;
            // Reach includes 1.5 times the widest body of any snake, plus the magnet boost below.
            double maxR = bodyInfo.bodyGlWidth + maxSnakeHalfGlWidth * 1.5 + defaultR; //多加蛇身体最大的宽

            tmpHeadCollisionInfo.r = maxR * (this.skillBuffInfo.isInMagnetStatus() ? 3.5 : 1);

            gameRender.collisionCore.collide(tmpHeadCollisionInfo, 16,collisionKillEffect);
        }

        //回合 11 :与道具碰撞检测
        if(!this.snakeStatus.isAI){
            double defaultR = 0.16;
            double maxR = defaultR + bodyInfo.bodyGlWidth;
            tmpHeadCollisionInfo.r = maxR * (this.skillBuffInfo.isInMagnetStatus() ? 3.5 : 1);
            gameRender.collisionCore.collide(tmpHeadCollisionInfo, (1<<21),collisionProp);
        }

        //回合 12 : 碰撞shock

        {
            // Shock reach comes from the global shock config, not the brain.
            double defaultR = AGameConfig.shockConfig.shock_explore_max_radius;
            double maxR = defaultR + bodyInfo.bodyGlWidth;
            tmpHeadCollisionInfo.r = maxR;
            gameRender.collisionCore.collide(tmpHeadCollisionInfo, (1<<22),collisionShock);
        }
    }

    /**
     * A helmet is consumed to revive at once instead of dying; the player then gets cooldown
     * notice 4.
     */
    public void doDie(){
        if(this.skillBuffInfo.hasHelmet){
            this.skillBuffInfo.hasHelmet = false;
            doRevive();

            if ((this.snakeStatus.isSelf)){
                this.gameRender.gameLogic.gameCenter.noticeCoolDown(4);
            }
        } else {
            doRealDie();
        }
    }

    /**
     * Removes the body from collision first so nothing else can hit it during the death handling
     * below.
     */
    public void doRealDie() {

        this.bodyInfo.collisionRemoveAll();

        // 1. ai蛇死亡时创建杀戮特效或残骸
        if(this.snakeStatus.isAI){
            // An AI snake killed by a snake with a nonzero kill effect id leaves that effect; any
            // other AI death, including one with no killer, leaves a wreck.
            if (mortalSnake != null){
                if (mortalSnake.killEffectId != 0){
                    gameRender.killEffectFactory.addKillEffect(this, mortalSnake.killEffectId);
                }
                else{
                    gameRender.extraFactory.addWreck(this);
                }
            }else {
                gameRender.extraFactory.addWreck(this);// 无主死亡，创建残骸
            }
        }

        // Props drop only when the killer is the player.
        if (mortalSnake != null && mortalSnake.snakeStatus.isSelf){
            gameRender.propFactory.addPropFromSnake(this); // 掉落道具
        }

        // 2.重置属性
        flagDelayDoRealDie = false;

        this.snakeStatus.doDie();

        String mortalTypeStr = "none";
        {
            // The codes match the masks used in doCollide (128 electricity, 64 missile, 32 stone,
            // 1<<22 shock) plus 1 for snake and 1024 for wall; for 128, killer type 1 or 2 picks
            // the label.
            if (mortalType == 1) {
                mortalTypeStr = "snake";
            }else if (mortalType == 1024) {
                mortalTypeStr = "wall";
            }else if (mortalType == 128){
                if (mortalSnake.snakeStatus.type == 1){
                    mortalTypeStr = "electricity";
                }else if(mortalSnake.snakeStatus.type == 2){
                    mortalTypeStr = "boss_electricity";
                }

            }else if (mortalType == 64){
                mortalTypeStr = "missile";
            }else if (mortalType == 32){
                mortalTypeStr = "stone";
            }else if (mortalType == 1<<22){
                mortalTypeStr = "shock";
            }
        }
        talkingDataDieType = mortalTypeStr;

        // Killer and helmet are cleared so the next life starts fresh, and any attack state in the
        // brain is dropped.
        this.mortalSnake = null;
        this.skillBuffInfo.hasHelmet = false;
        if(this.brain.isAttacker){
            this.brain.clearAttackStatus();
        }

        // 3. 添加复活时间
        if(this.snakeStatus.isAI){
            // AI snakes get the configured wait in frames before reviving.
            this.snakeStatus.reviveFrameCount = ai_revive_frame_count;
        }
    }

    /**
     * The body is rebuilt from the recorded death cause and position before its points are put
     * back into collision.
     */
    public void doRevive(){
        this.bodyInfo.reviveBody(this.mortalType, this.mortalX, this.mortalY);
        this.snakeStatus.doRevive();
        this.skillBuffInfo.doRevive();
        this.bodyInfo.collisionAddAll();

        this.flagDelayDoRealDie = false;
    }

    /**
     * getRenderPoints is called first to prepare the points, then the skin draws at the current
     * width, with speed-up state passed through.
     */
    public void draw(){
        if(!this.snakeStatus.isAlive) return;
        this.bodyInfo.getRenderPoints();

        snakeAppear.render(gameRender.multiNode, bodyInfo.bodyGlWidth, this.snakeStatus.isSpeedup());
    }

    /**
     * Every 250 nodes form a band; full bands add 1500·i·(i+1)/2 food, the remaining nodes cost
     * the per-node rate at the current count, and loose foodCount is added. Example: 600 nodes
     * gives i=2, 4500 plus 100 times the rate at 600, plus foodCount.
     */
    public int getLength(){
        int bodyCountVis = this.bodyInfo.getBodyCount();

        // 每250个节点为一段，先累加已满各段的食物数
        int j = 250;
        int i = bodyCountVis / j;
        // Computed in int before widening; exact because i·(i+1) is always even.
        double result = 1500 * i * (i + 1) / 2;

        result += (bodyCountVis - i * j) * ASnakeStatus.getFoodCountForIncreaseNode(bodyCountVis);
        result += this.snakeStatus.foodCount;

        return (int)result;
    }

    public int getBodyCount() {
        return this.bodyInfo.getBodyCount();
    }

    /**
     * Snapshot of this snake's results; the combo kill bonus is computed once and added to both
     * the score and comboExtra.
     */
    public AGameView.FinishInfo getFinishInfo() {
        int comboExtra;
        {
            comboExtra = AGameConfig.kill_snake_score_extra(this.snakeStatus.combo); //这里考虑的是杀蛇的额外分数
        }

        AGameView.FinishInfo info = new AGameView.FinishInfo();
        info.score =(int)this.snakeStatus.score + comboExtra;
        info.killCount = this.snakeStatus.killNum;
        info.canRelive = this.skillBuffInfo.restReliveCount > 0;
        info.gainLegumina = this.snakeStatus.coin;
        info.collectMoneyBag = this.snakeStatus.coinBag;
        info.useHelmet = this.snakeStatus.useHelmetCount;
        info.comboMax = this.snakeStatus.comboMax;
        info.comboExtra = snakeStatus.comboExtra + comboExtra;
        info.skinId = this.snakeAppear.getSnakeComponent().getBodySkinId();
        info.length = this.getLength();
        // Converts frames to milliseconds at 60 frames per second, the same rate onConfigChanged
        // uses.
        info.aliveTime = (int) (this.snakeStatus.aliveFrame * 16.666666666666668);
        info.mortalType = this.mortalType;


        info.useElectric = this.snakeStatus.useElectric;
        info.collectCola = this.snakeStatus.collectCola;
        info.collectBattery = this.snakeStatus.collectBattery;
        info.collectHelmet = this.snakeStatus.collectHelmet;

        info.collectHamburger = this.snakeStatus.collectHamburger;
        info.collectPowerStar = this.snakeStatus.collectPowerStar;
        info.collectMagnet = this.snakeStatus.collectMagnet;
        info.collectDouble = this.snakeStatus.collectDouble;

        info.hitStone = this.snakeStatus.hitStone;
        return info;
    }

    @Override
    public void onConfigChanged(AGameStageConfig newConfig) {
        // Stage revive time in seconds becomes frames, e.g. 3 seconds gives 180; the fractional
        // part is truncated.
        ai_revive_frame_count = (int)(newConfig.ai_revive_time * 60.0F);

        this.brain.onConfigChanged(newConfig);
    }
}
