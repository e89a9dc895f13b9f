/*
 * Drives survival mode frame by frame on top of AGameRender. initFirstTurn sets snake sizes and
 * builds the factories through initRenderFactory, which creates each factory once and resets it on
 * later calls; reset rewinds every factory and reloads the stage config. On each frame,
 * updateSnakeSelfOperation turns the static controller and skill-button flags into actions on the
 * player snake. updateStage counts the current stage down, updateStep advances world objects and
 * snakes in a fixed order, updateUI pushes changed values to gameCenter, and draw paints the
 * layers back to front. The factory fields, gameStageConfig, gameStageTurnCount and collisionTurn
 * are the state all these methods share.
 */
package com.talvavia.snake.agame.game.life;

import com.talvavia.snake.agame.game.ACoordUtil;
import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.AGameLogic;
import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.AGameState;
import com.talvavia.snake.agame.game.collision.ACollisionCore;
import com.talvavia.snake.agame.game.config.AAiElectricityConfig;
import com.talvavia.snake.agame.game.config.AAiMissileConfig;
import com.talvavia.snake.agame.game.config.AGameStageConfig;
import com.talvavia.snake.agame.game.config.AGameStageHelper;
import com.talvavia.snake.agame.game.factory.AElectricityFactory;
import com.talvavia.snake.agame.game.factory.AExtraFactory;
import com.talvavia.snake.agame.game.factory.AFrameAnimFactory;
import com.talvavia.snake.agame.game.factory.AHelmetFactory;
import com.talvavia.snake.agame.game.factory.AInvincibleFactory;
import com.talvavia.snake.agame.game.factory.AKillEffectFactory;
import com.talvavia.snake.agame.game.factory.AMissileFactory;
import com.talvavia.snake.agame.game.factory.APeasFactory;
import com.talvavia.snake.agame.game.factory.APropFactory;
import com.talvavia.snake.agame.game.factory.AShockFactory;
import com.talvavia.snake.agame.game.factory.ASnakeAngerFactory;
import com.talvavia.snake.agame.game.factory.ASnakeExpressionFactory;
import com.talvavia.snake.agame.game.factory.ASnakeFactory;
import com.talvavia.snake.agame.game.factory.ASnakeShieldFactory;
import com.talvavia.snake.agame.game.factory.AStoneFactory;
import com.talvavia.snake.agame.game.factory.ATerrainFactory;
import com.talvavia.snake.agame.game.point.APointInfo;
import com.talvavia.snake.agame.game.widget.AGameControllerView;
import com.talvavia.snake.agame.game.widget.AGameOperateSkillView;
import com.talvavia.snake.lib.util.framework.ScreenUtil;

/**
 * 生存模式的渲染类，具体的逻辑更新在里面
 */

public class ALifeRender extends AGameRender {

    /**
     * The lastUpdate fields hold the value last sent to gameCenter, so updateUI can skip calls
     * when nothing changed. The buff-frame ones start at 0, which makes the first updateUI send
     * each progress bar once even if its buff is not active.
     */
    public int lastUpdateRestTimeFrame = 0;
    public int lastUpdateAliveTimeFrame = 0;
    public int lastUpdateMagnetFrame = 0;
    public int lastUpdateInvincibleFrame = 0;
    public int lastUpdateDoubleScoreFrame = 0;
    public int lastUpdateCordialFrame = 0;
    /**
     * A double because it is compared against the snake's double score; only its int cast is ever
     * sent to the UI.
     */
    public double lastUpdateScore = 0;
    public int lastUpdateKillNum = 0;
    public int lastUpdateCoinNum = 0;
    public int lastUpdateCombo = 0;

    public ALifeRender(AGameLogic gameLogic) {
        super(gameLogic);
    }

    /**
     * Call order is layer order: each draw paints over the earlier ones. For that reason
     * electricity is drawn in four passes: its base, a warning body under the snakes, a warning
     * indicator above them, and drawExplore near the top. Only shockFactory and frameAnimFactory
     * are drawn after it.
     */
    @Override
    public void draw() {
        super.draw();
        electricityFactory.draw();
        mapDrawer.drawMap();//绘制地图格子
        terrainFactory.draw();
        peasFactory.draw();
        extraFactory.draw();

        killEffectFactory.draw();
        propFactory.draw();
        electricityFactory.drawWarningBody();
        invincibleFactory.drawWarningBody();

        snakeFactory.draw();
        helmetFactory.draw();

        electricityFactory.drawWarningIndicator();
        invincibleFactory.draw();
        angerFactory.draw();
        shieldFactory.draw();
        expressionFactory.draw();
        stoneFactory.draw();
        missileFactory.draw();
        electricityFactory.drawExplore();
        shockFactory.draw();
        frameAnimFactory.draw();
    }

    @Override
    public void initFirstTurn() {
        super.initFirstTurn();
        // Cleared before the stage lookup in initRenderFactory, so stage selection starts from the
        // first loop.
        AGameStageHelper.stage_loop = 0;

        // Sizes are given in dp and converted to GL units. The default width is 9dp scaled by 0.9,
        // and the max is 25dp. They are set before the factories are built or reset.
        AGameConfig.snake_width_default = ACoordUtil.screenSize2GLSize(ScreenUtil.dip2px(9.f)) * 0.9f;
        AGameConfig.snake_width_max = ACoordUtil.screenSize2GLSize(ScreenUtil.dip2px(25.f));
        // Equals width * 8 / 25; for example, a default width of 10 GL units gives a node radius
        // of 3.2.
        AGameConfig.body_data_node_r = AGameConfig.snake_width_default * 2. * 4. / 5. / 5.;
        initRenderFactory();
        // Safe to read here because initRenderFactory guarantees gameStageConfig is non-null. This
        // starts the stage countdown that updateStage decrements.
        gameStageTurnCount = gameStageConfig.getStageTurnCount();
    }

    /**
     * Each factory is created through its protected create hook on the first call and reset on
     * later calls, so repeated calls keep the same instances. The stage config is fetched only
     * when it is missing, so an existing stage is kept.
     */
    @Override
    public void initRenderFactory() {
        if (gameStageConfig == null) {
            gameStageConfig = AGameStageHelper.getCurrentStage(collisionTurn);
        }

        if (collisionCore == null) {
            collisionCore = new ACollisionCore(this);
        } else {
            collisionCore.reset();
        }

        if (propFactory == null) {
            propFactory = createPropFactory();
        } else {
            propFactory.reset();
        }

        if (extraFactory == null) {
            extraFactory = createExtraFactory();
        } else {
            extraFactory.reset();
        }

        if (killEffectFactory == null) {
            killEffectFactory = createKillEffectFactory();
        } else {
            killEffectFactory.reset();
        }

        if (snakeFactory == null) {
            snakeFactory = createSnakeFactory();
        } else {
            snakeFactory.reset();
        }

        if (peasFactory == null) {
            peasFactory = createPeasFactory();
        } else {
            peasFactory.reset();
        }

        if (stoneFactory == null) {
            stoneFactory = createStoneFactory();
        } else {
            stoneFactory.reset();
        }

        if (missileFactory == null) {
            missileFactory = createMissileFactory();
        } else {
            missileFactory.reset();
        }

        if (electricityFactory == null) {
            electricityFactory = createElectricityFactory();
        } else {
            electricityFactory.reset();
        }

        if (terrainFactory == null) {
            terrainFactory = createTerrainFactory();
        } else {
            terrainFactory.reset();
        }

        if (helmetFactory == null) {
            helmetFactory = createHelmetFactory();
        } else {
            helmetFactory.reset();
        }

        if (shieldFactory == null) {
            shieldFactory = createShieldFactory();
        } else {
            shieldFactory.reset();
        }

        if (expressionFactory == null) {
            expressionFactory = createExpressionFactory();
        } else {
            expressionFactory.reset();
        }

        if (angerFactory == null) {
            angerFactory = createAngerFactory();
        } else {
            angerFactory.reset();
        }

        if (invincibleFactory == null) {
            invincibleFactory = createInvincibleFactory();
        } else {
            invincibleFactory.reset();
        }

        if (shockFactory == null) {
            shockFactory = createShockFactory();
        } else {
            shockFactory.reset();
        }

        if(frameAnimFactory == null){
            frameAnimFactory = createFrameAnimFactory();
        } else{
            frameAnimFactory.reset();
        }

    }

    /**
     * Needs initRenderFactory to have run first, because it calls reset on every factory with no
     * null check. Unlike initRenderFactory, it always reloads the stage config.
     */
    @Override
    public void reset() {
        super.reset();

        collisionCore.reset();
        extraFactory.reset();
        snakeFactory.reset();
        invincibleFactory.reset();
        peasFactory.reset();
        stoneFactory.reset();
        missileFactory.reset();
        electricityFactory.reset();
        terrainFactory.reset();
        helmetFactory.reset();
        shieldFactory.reset();
        propFactory.reset();
        killEffectFactory.reset();
        expressionFactory.reset();
        angerFactory.reset();
        shockFactory.reset();
        frameAnimFactory.reset();

        // stage_loop is zeroed before getCurrentStage so the lookup restarts from the first stage
        // loop. notifyConfigChanged then passes the fresh config on.
        AGameStageHelper.stage_loop = 0;
        gameStageConfig = AGameStageHelper.getCurrentStage(collisionTurn);
        gameStageTurnCount = gameStageConfig.getStageTurnCount();
        notifyConfigChanged(gameStageConfig);
    }

    /**
     * Keeps the camera on the player's head. The map drawer gets the same center plus
     * AGameConfig.factor, cast to float.
     */
    @Override
    public void updateCenterXY() {
        APointInfo headPinInfo = snakeFactory.snakeSelf.bodyInfo.getHeadPoint();
        centerX = headPinInfo.x;
        centerY = headPinInfo.y;
        mapDrawer.updatePosition((float) centerX, (float) centerY, (float) AGameConfig.factor);
    }

    @Override
    public void updateSnakeSelfOperation() {
        // A direction of -1 means there is no stick input, so the snake keeps its previous target
        // direction.
        double tempDirection = AGameControllerView.direction;
        if (tempDirection != -1) {
            snakeFactory.snakeSelf.moveInfo.setTargetDirection(tempDirection);
        }

        // Speed is read from the held state on every frame, so releasing the button slows the
        // snake on the next call.
        if (AGameControllerView.isSpeedUp) {
            snakeFactory.snakeSelf.speedUp();
        } else {
            snakeFactory.snakeSelf.speedDown();
        }

        // Skill flags are one-shot: each is cleared as soon as it is read, so one press acts on
        // exactly one frame.
        if (AGameOperateSkillView.pressedElectricity) {
            AGameOperateSkillView.pressedElectricity = false;

            AAiElectricityConfig electricityConfig = snakeFactory.snakeSelf.brain.electricityConfig;
            // The skill cooldown is loaded from the snake's own brain config before the effect is
            // added. gameCenter is then told which skill started cooling (2 here, 1 for missile).
            snakeFactory.snakeSelf.skillBuffInfo.electricityCDFrame = electricityConfig.getElectricityCdFrameCount();
            electricityFactory.addElectricity(snakeFactory.snakeSelf, electricityConfig);

            gameLogic.gameCenter.noticeCoolDown(2);
            snakeFactory.snakeSelf.snakeStatus.useElectric();
        }

        if (AGameOperateSkillView.pressedMissile) {
            AGameOperateSkillView.pressedMissile = false;

            AAiMissileConfig missileConfig = snakeFactory.snakeSelf.brain.missileConfig;
            snakeFactory.snakeSelf.skillBuffInfo.missileCDFrame = missileConfig.getMissileCdFrameCount();
            missileFactory.addMissile(snakeFactory.snakeSelf, missileConfig);

            gameLogic.gameCenter.noticeCoolDown(1);
        }
        // The invincible press only starts the UI cooldown (3); this method applies no buff for
        // it.
        if (AGameOperateSkillView.pressedInvincible) {
            AGameOperateSkillView.pressedInvincible = false;
            gameLogic.gameCenter.noticeCoolDown(3);
        }
        // A normal helmet press counts toward useHelmetCount, while the ad helmet below grants the
        // helmet without counting.
        if (AGameOperateSkillView.pressedHelmet) {
            AGameOperateSkillView.pressedHelmet = false;
            snakeFactory.snakeSelf.skillBuffInfo.hasHelmet = true;
            snakeFactory.snakeSelf.snakeStatus.useHelmetCount++;
        }
        if (AGameOperateSkillView.useAdHelmet) {
            AGameOperateSkillView.useAdHelmet = false;
            snakeFactory.snakeSelf.skillBuffInfo.hasHelmet = true;
        }
    }

    /**
     * Decrements the stage countdown once per call. It returns true whenever the countdown is at
     * or below zero and false otherwise.
     */
    @Override
    public boolean updateStage() {
        gameStageTurnCount--;
        //间隔300帧抖动
        if (gameStageConfig.isBonusTime()) {
            // Elapsed frames are total minus remaining, and the screen shakes every 300 elapsed
            // frames. For example, with a total of 900, it shakes when remaining hits 600, 300 and
            // 0.
            if (((gameStageConfig.getStageTurnCount()- gameStageTurnCount) % 300) == 0) {
                shockFactory.setScreenShock();
            }
        }

        if (gameStageTurnCount <= 0) {
            AGameStageConfig configTmp = AGameStageHelper.getCurrentStage(collisionTurn);
            // Configs are compared by reference. If the lookup returns the same object, the
            // countdown is not restarted and stays at or below zero, so every later call returns
            // true again until the stage changes.
            if (gameStageConfig != configTmp) {
                //阶段配置变化
                if (gameStageConfig.isHardTime()) {
                    //退出高难度时屏幕抖动
                    shockFactory.setScreenShock();
                }
                // Any exit shake is decided from the outgoing config before it is replaced. The
                // hard-time banner is decided from the incoming one.
                gameStageConfig = configTmp;
                gameStageTurnCount = gameStageConfig.getStageTurnCount();
                notifyConfigChanged(gameStageConfig);

                if (gameStageConfig.isHardTime()) {
                    //是高难度时显示提示
                    gameLogic.gameCenter.showStageChange();
                }
            }
            return true;
        } else {
            return false;
        }


    }

    /**
     * Runs one simulation frame in a fixed order. Batches are refreshed first, then missiles,
     * electricity, terrain, props and stones step. Snakes then think, move, collide and age, and
     * dead snakes other than the player are removed. The effect factories update after that, so
     * they see this frame's snake state.
     */
    @Override
    public void updateStep() {
        if (stoneFactory.isNeedRefreshBatch()) {
            stoneFactory.refreshBatch();
        }

        if (terrainFactory.isNeedRefreshBatch()) {
            terrainFactory.refreshTerrain();
        }

        if (shockFactory.isNeedScreenShock()) {
            shockFactory.addScreenShock();
        }
        propFactory.addPropWhenRefresh();
        missileFactory.step();
        electricityFactory.step();

        terrainFactory.step();
        propFactory.step();
        stoneFactory.step();

        if (snakeFactory.isNeedRefreshSnake()) {
            snakeFactory.refreshAllSnake();
        }
        snakeFactory.brainWork();
        snakeFactory.move();
        snakeFactory.collide();
        snakeFactory.timeLapses();
        // The player snake is never removed here, which keeps snakeSelf valid for updateCenterXY
        // and updateUI.
        snakeFactory.removeDieSnakesButSelf();
        helmetFactory.update();
        shieldFactory.update();
        killEffectFactory.update();
        expressionFactory.update();
        angerFactory.update();
        invincibleFactory.update();
        shockFactory.update();
        // The electricity (1), missile (3) and invincible (4) tips appear only while
        // AGameState.isCanShowGameTips is set. The boss tip (5) below ignores that flag.
        if (snakeFactory.isNeedShowElectricityTip() && AGameState.isCanShowGameTips) {
            gameLogic.gameCenter.showStageTips(1);
        }
        if (snakeFactory.isNeedShowMissileTip() && AGameState.isCanShowGameTips) {
            gameLogic.gameCenter.showStageTips(3);
        }
        if (invincibleFactory.isNeedShowInvincibleTips() && AGameState.isCanShowGameTips) {
            gameLogic.gameCenter.showStageTips(4);
        }
        if(snakeFactory.isNeedShowBossTip()){
            gameLogic.gameCenter.showTip(5);
        }

    }

    /**
     * These flags record that a stage progress bar has been shown, so updateUI calls the matching
     * hide only once after the stage ends.
     */
    private boolean needHideWarningProgress = false;
    private boolean needHideBonusProgress = false;

    /**
     * Sends only values that changed since the last call, as tracked by the lastUpdate fields.
     */
    @Override
    public void updateUI() {
        // Progress is 1 minus remaining frames over the buff's full length; for example, 150 left
        // of 600 gives 0.75. It is sent while either the old or the new count is non-negative, so
        // one final update goes out on the frame the counter turns negative, and then updates
        // stop.
        if (lastUpdateMagnetFrame >= 0 || snakeFactory.snakeSelf.skillBuffInfo.magnetFrame >= 0) {
            gameLogic.gameCenter.updateMagnetProcess(1 - (1.0 * snakeFactory.snakeSelf.skillBuffInfo.magnetFrame / AGameState.prop_magnet_valid_frame_count));
        }
        lastUpdateMagnetFrame = snakeFactory.snakeSelf.skillBuffInfo.magnetFrame;

        if (lastUpdateInvincibleFrame >= 0 || snakeFactory.snakeSelf.skillBuffInfo.invincibleFrame >= 0) {
            gameLogic.gameCenter.updateInvincibleProgress(1 - (1.0 * snakeFactory.snakeSelf.skillBuffInfo.invincibleFrame / AGameState.prop_invincible_valid_frame_count));
        }
        lastUpdateInvincibleFrame = snakeFactory.snakeSelf.skillBuffInfo.invincibleFrame;

        if (lastUpdateCordialFrame >= 0 || snakeFactory.snakeSelf.skillBuffInfo.cordialFrame >= 0) {
            gameLogic.gameCenter.updateCordialProgress(1 - (1.0 * snakeFactory.snakeSelf.skillBuffInfo.cordialFrame / AGameState.prop_cordial_valid_frame_count));
        }
        lastUpdateCordialFrame = snakeFactory.snakeSelf.skillBuffInfo.cordialFrame;

        if (lastUpdateDoubleScoreFrame >= 0 || snakeFactory.snakeSelf.skillBuffInfo.doubleScoreFrame >= 0) {
            gameLogic.gameCenter.updateDoubleScoreProgress(1 - (1.0 * snakeFactory.snakeSelf.skillBuffInfo.doubleScoreFrame / AGameState.prop_double_score_valid_frame_count));
        }
        lastUpdateDoubleScoreFrame = snakeFactory.snakeSelf.skillBuffInfo.doubleScoreFrame;

        if (lastUpdateAliveTimeFrame != snakeFactory.snakeSelf.snakeStatus.aliveFrame) {
            // Converts frames to milliseconds at 60 frames per second; for example, 180 frames
            // becomes 3000 ms.
            gameLogic.gameCenter.updateAliveTime((int) (snakeFactory.snakeSelf.snakeStatus.aliveFrame * (1. / 60. * 1000.)));
        }
        lastUpdateAliveTimeFrame = snakeFactory.snakeSelf.snakeStatus.aliveFrame;

        if (lastUpdateScore != snakeFactory.snakeSelf.snakeStatus.score) {
            gameLogic.gameCenter.noticeScoreChange((int) snakeFactory.snakeSelf.snakeStatus.score);
            lastUpdateScore = snakeFactory.snakeSelf.snakeStatus.score;
        }

        if (lastUpdateKillNum != snakeFactory.snakeSelf.snakeStatus.killNum) {
            gameLogic.gameCenter.noticeKillNumChange(snakeFactory.snakeSelf.snakeStatus.killNum);
            lastUpdateKillNum = snakeFactory.snakeSelf.snakeStatus.killNum;
        }
        if (lastUpdateCoinNum != snakeFactory.snakeSelf.snakeStatus.coin) {
            gameLogic.gameCenter.noticeCoinNumChange(snakeFactory.snakeSelf.snakeStatus.coin);
            lastUpdateCoinNum = snakeFactory.snakeSelf.snakeStatus.coin;
        }
        double killFrameRate = 0;
        int comboInterval = snakeFactory.snakeSelf.snakeStatus.getComboSustainFrame(snakeFactory.snakeSelf.snakeStatus.combo);
        //临界条件处理
        if (lastUpdateCombo < 2 && snakeFactory.snakeSelf.snakeStatus.combo < 2 && lastUpdateCombo == snakeFactory.snakeSelf.snakeStatus.combo) {
            //do nothing
        } else {
            // The elapsed fraction is frames since the last kill over the sustain window for this
            // combo; for example, 30 frames into a 120-frame window gives 0.25.
            killFrameRate = (1.0 * (collisionTurn - snakeFactory.snakeSelf.snakeStatus.lastKillFrame) / comboInterval);
            gameLogic.gameCenter.noticeComboChanger(snakeFactory.snakeSelf.snakeStatus.combo, killFrameRate);
        }

        lastUpdateCombo = snakeFactory.snakeSelf.snakeStatus.combo;

        if (gameStageConfig.isHardTime()) {
            // Warning progress is remaining over total stage frames, so it falls from 1 toward 0;
            // for example, 450 of 900 left gives 0.5. The bonus bar below uses the same ratio.
            gameLogic.gameCenter.updateWarningProgress(gameStageTurnCount * 1f / gameStageConfig.getStageTurnCount());
            needHideWarningProgress = true;
        } else {
            if (needHideWarningProgress) {
                gameLogic.gameCenter.hideWarningProgress();
                needHideWarningProgress = false;
            }
        }

        if (gameStageConfig.isBonusTime()) {
            gameLogic.gameCenter.updateBonusProgress(gameStageTurnCount * 1f / gameStageConfig.getStageTurnCount());
            needHideBonusProgress = true;
        } else {
            if (needHideBonusProgress) {
                gameLogic.gameCenter.hideBonusProgress();
                needHideBonusProgress = false;
            }
        }
    }

    /**
     * The protected create hooks are used only by initRenderFactory when a field is null. Each
     * returns a new factory bound to this render, and a subclass can override them to supply other
     * factory types.
     */
    protected AElectricityFactory createElectricityFactory(){
        return new AElectricityFactory(this);
    }

    protected AExtraFactory createExtraFactory(){
        return new AExtraFactory(this);
    }

    protected APeasFactory createPeasFactory(){
        return new APeasFactory(this);
    }

    protected ATerrainFactory createTerrainFactory(){
        return new ATerrainFactory(this);
    }

    protected AStoneFactory createStoneFactory(){
        return new AStoneFactory(this);
    }

    protected APropFactory createPropFactory(){
        return new APropFactory(this);
    }

    protected ASnakeFactory createSnakeFactory(){
        return new ASnakeFactory(this);
    }

    protected AHelmetFactory createHelmetFactory(){
        return new AHelmetFactory(this);
    }

    protected ASnakeShieldFactory createShieldFactory(){
        return new ASnakeShieldFactory(this);
    }

    protected ASnakeExpressionFactory createExpressionFactory(){
        return new ASnakeExpressionFactory(this);
    }

    protected ASnakeAngerFactory createAngerFactory(){
        return new ASnakeAngerFactory(this);
    }

    protected AInvincibleFactory createInvincibleFactory(){
        return new AInvincibleFactory(this);
    }

    protected AShockFactory createShockFactory(){
        return new AShockFactory(this);
    }

    protected AMissileFactory createMissileFactory(){
        return new AMissileFactory(this);
    }

    protected AKillEffectFactory createKillEffectFactory(){
        return new AKillEffectFactory(this);
    }

    protected AFrameAnimFactory createFrameAnimFactory(){
        return new AFrameAnimFactory(this);
    }
}
