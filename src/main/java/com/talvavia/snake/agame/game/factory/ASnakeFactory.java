/*
 * Builds and owns every snake in a match: the player's snake plus AI snakes of four skill kinds
 * (normal, electricity, missile, electricity boss). It also runs their per-frame work. The
 * constructor creates the player snake, registers for stage config changes and reads the per-kind
 * AI caps. refreshAllSnake then tops up AI snakes until each kind reaches its cap, and
 * removeDieSnakesButSelf drops dead AI and lowers the matching counter so the next refresh can
 * replace them. move, brainWork and collide each walk allSnakes. allSnakes holds the player plus
 * every AI, aiSnakes holds only AI, and additions and removals must keep the two lists in step.
 */
package com.talvavia.snake.agame.game.factory;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.libgl.texture.GLLabel;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.agame.game.AGameConfig;
import com.talvavia.snake.agame.game.AGameRender;
import com.talvavia.snake.agame.game.collision.ARect;
import com.talvavia.snake.agame.game.config.AAIConfig;
import com.talvavia.snake.agame.game.config.AAiTypeConfig;
import com.talvavia.snake.agame.game.config.AGameStageConfig;
import com.talvavia.snake.agame.game.config.IConfigChanged;
import com.talvavia.snake.agame.game.core.ASkillBuffInfo;
import com.talvavia.snake.agame.game.core.ASnakeInfo;
import com.talvavia.snake.agame.game.core.ASnakeStatus;
import com.talvavia.snake.agame.game.util.ARandomUtil;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.snake.SnakeAppear;
import com.talvavia.snake.game.snake.SnakeComponent;
import com.talvavia.snake.lib.util.framework.ScreenUtil;
import com.talvavia.snake.model.manager.article.backpack.MySkinManager;
import com.talvavia.snake.module.game.nick.NickConfig;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.online.main.effect.KillManager;

import java.util.ArrayList;

public class ASnakeFactory extends ABaseFactory implements IConfigChanged {

    /**
     * Holds the player snake and all AI snakes; this is the list iterated for moving, thinking and
     * colliding, while drawing uses aiSnakes plus snakeSelf.
     */
    public ArrayList<ASnakeInfo> allSnakes = new ArrayList<>();
    public ArrayList<ASnakeInfo> aiSnakes = new ArrayList<>();
    public ASnakeInfo snakeSelf;

    /**
     * Live AI counts per kind, raised in refreshAllSnake and lowered in decreaseSnakeCount by
     * skill type: 1 is normal, 2 is electricity, 3 is missile and 4 is the boss.
     */
    public int electricityBossAiCount;
    public int normalAiCount;
    public int electricityAiCount;
    public int missileAiCount;

    /**
     * Per-kind caps, read from aiConfig in onConfigChanged; refreshAllSnake fills each count up to
     * its cap.
     */
    private int electricityBossMaxCount;
    private int normalAIMaxCount;
    private int missileAiMaxCount;
    private int electricityMaxCount;

    private AAIConfig aiConfig;

    /**
     * Copied from the map rectangle and shrunk with inset(0.3, 0.3) in the constructor.
     */
    public ARect bornRect = new ARect();
    /**
     * Only ever grows, in collide; reset does not clear it.
     */
    public double maxBodyGlWidth = 0;
    /**
     * One-shot flags for the isNeedShow...Tip methods; cleared only in the constructor and in
     * reset.
     */
    private boolean isShowedElectricityTip = false;
    private boolean isShowedMissileTip = false;
    private boolean isShowedBossTip = false;

    /**
     * The player snake is created before onConfigChanged sets aiConfig, which works because
     * createSnakeSelf never reads aiConfig; the AI creators do, so refreshAllSnake must not run
     * before this constructor ends.
     */
    public ASnakeFactory(AGameRender gameRender) {
        super(gameRender);
        AGameConfig.mapRect.copyTo(bornRect);
        bornRect.inset(0.3, 0.3);

        snakeSelf = createSnakeSelf();
        allSnakes.add(snakeSelf);

        electricityBossAiCount = 0;
        normalAiCount = 0;
        electricityAiCount = 0;
        missileAiCount = 0;

        isShowedElectricityTip = false;
        isShowedMissileTip = false;
        isShowedBossTip = false;

        gameRender.registerConfigChanged(this);

        onConfigChanged(gameRender.gameStageConfig);
    }

    /**
     * Pairs a nickname label texture with the skin id in one SnakeComponent.
     */
    static SnakeAppear createSnakeAppear(String nick, int skinId){
        SnakeComponent component = new SnakeComponent(createSnakeNick(nick), skinId);
        return new SnakeAppear(component);
    }

    /**
     * A null or empty nickname falls back to "snake"; the 10 dip text size is converted to pixels
     * for the current screen.
     */
    private static GLTexture createSnakeNick(String nick){
        if (TextUtils.isEmpty(nick)) {
            nick = "snake";
        }
        int textSize = ScreenUtil.dip2px(10.0F);
        return new GLLabel().setText(nick).setTextColor(Color.parseColor("#ffffff"))
                .setStokeWidth(10.0F)
                .setTextSize(textSize)
                .buildTexture();
    }

    /**
     * step runs every frame for each alive snake, but calculate runs only when (collisionTurn + i)
     * % 3 == 0. With collisionTurn 5, index 1 gives 6 % 3 = 0 and runs, while index 0 gives 2 and
     * waits. Each snake therefore recalculates one turn in three as collisionTurn advances by one,
     * and neighbouring snakes fall on different turns.
     */
    public void brainWork() {
        for (int i = 0; i < allSnakes.size(); i++) {
            ASnakeInfo snakeInfo = allSnakes.get(i);
            if (snakeInfo.snakeStatus.isAlive) {
                snakeInfo.brain.step();
                //每3帧错开计算一次
                if ((gameRender.collisionTurn + i) % 3 == 0) {
                    snakeInfo.brain.calculate();
                }
            }
        }
    }

    public void collide() {
        // Includes dead snakes as well, so the widest body ever present in the list sets the
        // value.
        for (int i = 0; i < gameRender.snakeFactory.allSnakes.size(); i++) {
            ASnakeInfo snakeInfo = gameRender.snakeFactory.allSnakes.get(i);
            maxBodyGlWidth = Math.max(maxBodyGlWidth, snakeInfo.bodyInfo.bodyGlWidth);
        }
        //snake们之间相撞
        for (int i = 0; i < allSnakes.size(); i++) {
            ASnakeInfo snakeInfo = allSnakes.get(i);
            if (snakeInfo.snakeStatus.isAlive) {
                // Uses the same three-turn stagger as brainWork, so a snake collides against
                // others only one turn in three.
                if ((gameRender.collisionTurn + i) % 3 == 0) {
                    snakeInfo.doCollide();
                }
            }
        }
        //电幕和snake发生碰撞
        gameRender.electricityFactory.doCollide();
        gameRender.shockFactory.doCollide();
        //延迟执行死亡函数
        for (int i = 0; i < allSnakes.size(); i++) {
            ASnakeInfo snakeInfo = allSnakes.get(i);
            // doCollide is not what calls doDie; snakes flagged with flagDelayDoRealDie die only
            // here, after every collision pass above has finished.
            if (snakeInfo.flagDelayDoRealDie) {
                snakeInfo.doDie();
            }
        }
    }


    /**
     * Boss AI uses config type 4 and skill type 4, starts with electricity already ongoing and
     * zero cooldown, and has status type 2. Its restTimeFrame of Integer.MAX_VALUE matches the
     * other AI kinds.
     */
    protected ASnakeInfo createElectricityBoss() {
        ASnakeInfo aiSnakeInfo ;
        String nick = NickConfig.getRandomNick();
        AAiTypeConfig config = aiConfig.getAiConfigByType(4);

        int skinId = AGameConfig.getSkinId(config, ARandomUtil.random);
        SnakeAppear snakeAppear = createSnakeAppear(nick, skinId);
        aiSnakeInfo = createSnakeInfo(gameRender, nick, snakeAppear);

        int snakeLen = config.getSnakeLen(ARandomUtil.random);
        aiSnakeInfo.initBodyWithLength(snakeLen);

        //AI的击杀特效默认为0
        aiSnakeInfo.killEffectId = 0;

        ASkillBuffInfo skillBuffInfo = aiSnakeInfo.skillBuffInfo;
        skillBuffInfo.type = 4;
        skillBuffInfo.hasMissile = false;
        skillBuffInfo.hasElectricity = true;
        skillBuffInfo.electricityCDFrame = 0;
        skillBuffInfo.electricityOngoing = true;

        ASnakeStatus snakeStatus = aiSnakeInfo.snakeStatus;
        snakeStatus.isSelf = false;
        snakeStatus.isAI = true;
        snakeStatus.type = 2;
        snakeStatus.restTimeFrame = Integer.MAX_VALUE;

        // The head point is cast to GLPoint to read its direction; target_direction is set equal
        // to it so the snake starts heading straight with no pending turn.
        aiSnakeInfo.moveInfo.cur_direction = ((GLPoint) aiSnakeInfo.bodyInfo.getHeadPoint()).dir;
        aiSnakeInfo.moveInfo.target_direction = aiSnakeInfo.moveInfo.cur_direction;

        // Applied after the body is built so the stage settings act on the finished snake.
        aiSnakeInfo.onConfigChanged(gameRender.gameStageConfig);
        return aiSnakeInfo;
    }

    /**
     * Electricity AI: config and skill type 2, status type 1, electricity available with zero
     * cooldown but not yet ongoing.
     */
    protected ASnakeInfo createElectricitySnake() {
        ASnakeInfo aiSnakeInfo ;
        String nick = NickConfig.getRandomNick();

        AAiTypeConfig config = aiConfig.getAiConfigByType(2);

        int skinId = AGameConfig.getSkinId(config, ARandomUtil.random);
        SnakeAppear snakeAppear = createSnakeAppear(nick, skinId);
        aiSnakeInfo = createSnakeInfo(gameRender, nick, snakeAppear);

        int snakeLen = config.getSnakeLen(ARandomUtil.random);
        aiSnakeInfo.initBodyWithLength(snakeLen);

        //AI的击杀特效默认为0
        aiSnakeInfo.killEffectId = 0;

        ASkillBuffInfo skillBuffInfo = aiSnakeInfo.skillBuffInfo;
        skillBuffInfo.type = 2;
        skillBuffInfo.hasMissile = false;
        skillBuffInfo.hasElectricity = true;
        skillBuffInfo.electricityCDFrame = 0;
        skillBuffInfo.electricityOngoing = false;

        ASnakeStatus snakeStatus = aiSnakeInfo.snakeStatus;
        snakeStatus.isSelf = false;
        snakeStatus.isAI = true;
        snakeStatus.type = 1;
        snakeStatus.restTimeFrame = Integer.MAX_VALUE;

        aiSnakeInfo.moveInfo.cur_direction = ((GLPoint) aiSnakeInfo.bodyInfo.getHeadPoint()).dir;
        aiSnakeInfo.moveInfo.target_direction = aiSnakeInfo.moveInfo.cur_direction;

        aiSnakeInfo.onConfigChanged(gameRender.gameStageConfig);
        return aiSnakeInfo;
    }

    /**
     * Missile AI: config and skill type 3, missile available with zero cooldown; the electricity
     * cooldown and ongoing flags are left untouched.
     */
    protected ASnakeInfo createMissileSnake() {
        ASnakeInfo aiSnakeInfo ;
        String nick = NickConfig.getRandomNick();

        AAiTypeConfig config = aiConfig.getAiConfigByType(3);

        int skinId = AGameConfig.getSkinId(config, ARandomUtil.random);
        SnakeAppear snakeAppear = createSnakeAppear(nick, skinId);
        aiSnakeInfo = createSnakeInfo(gameRender, nick, snakeAppear);

        int snakeLen = config.getSnakeLen(ARandomUtil.random);
        aiSnakeInfo.initBodyWithLength(snakeLen);

        //AI的击杀特效默认为0
        aiSnakeInfo.killEffectId = 0;

        ASkillBuffInfo skillBuffInfo = aiSnakeInfo.skillBuffInfo;
        skillBuffInfo.type = 3;
        skillBuffInfo.hasElectricity = false;
        skillBuffInfo.hasMissile = true;
        skillBuffInfo.missileCDFrame = 0;

        ASnakeStatus snakeStatus = aiSnakeInfo.snakeStatus;
        snakeStatus.isSelf = false;
        snakeStatus.isAI = true;
        snakeStatus.type = 1;
        snakeStatus.restTimeFrame = Integer.MAX_VALUE;

        aiSnakeInfo.moveInfo.cur_direction = ((GLPoint) aiSnakeInfo.bodyInfo.getHeadPoint()).dir;
        aiSnakeInfo.moveInfo.target_direction = aiSnakeInfo.moveInfo.cur_direction;

        aiSnakeInfo.onConfigChanged(gameRender.gameStageConfig);
        return aiSnakeInfo;
    }

    /**
     * Plain AI: config and skill type 1, with neither missile nor electricity.
     */
    protected ASnakeInfo createNoneSkillSnake() {
        ASnakeInfo aiSnakeInfo ;
        String nick = NickConfig.getRandomNick();

        AAiTypeConfig config = aiConfig.getAiConfigByType(1);

        int skinId = AGameConfig.getSkinId(config, ARandomUtil.random);
        SnakeAppear snakeAppear = createSnakeAppear(nick, skinId);
        aiSnakeInfo = createSnakeInfo(gameRender, nick, snakeAppear);

        int snakeLen = config.getSnakeLen(ARandomUtil.random);
        aiSnakeInfo.initBodyWithLength(snakeLen);

        //AI的击杀特效默认为0
        aiSnakeInfo.killEffectId = 0;

        ASkillBuffInfo skillBuffInfo = aiSnakeInfo.skillBuffInfo;
        skillBuffInfo.type = 1;
        skillBuffInfo.hasMissile = false;
        skillBuffInfo.hasElectricity = false;

        ASnakeStatus snakeStatus = aiSnakeInfo.snakeStatus;
        snakeStatus.isSelf = false;
        snakeStatus.isAI = true;
        snakeStatus.type = 1;
        snakeStatus.restTimeFrame = Integer.MAX_VALUE;

        aiSnakeInfo.moveInfo.cur_direction = ((GLPoint) aiSnakeInfo.bodyInfo.getHeadPoint()).dir;
        aiSnakeInfo.moveInfo.target_direction = aiSnakeInfo.moveInfo.cur_direction;

        aiSnakeInfo.onConfigChanged(gameRender.gameStageConfig);
        return aiSnakeInfo;
    }

    /**
     * Player snake: the nickname comes from the login, the skin from the one in use and the kill
     * effect from KillManager. It gets both skills, unlimited revives (restReliveCount
     * Integer.MAX_VALUE) and skill type 1. It is never counted against the AI caps, because
     * removeDieSnakesButSelf only removes snakes that are in aiSnakes or flagged isAI.
     */
    protected ASnakeInfo createSnakeSelf() {
        ASnakeInfo playerSnakeInfo ;
        String nick = LoginHelper.getNickname();
        int skinId = MySkinManager.getInUserSkinId();
        SnakeAppear snakeAppear = createSnakeAppear(nick, skinId);

        playerSnakeInfo = createSnakeInfo(gameRender, nick, snakeAppear);
        //self使用用户自己的击杀特效ID
        playerSnakeInfo.killEffectId = KillManager.getCurKillEffectId();

        //玩家此时的位置bornRect为自己的
        playerSnakeInfo.bornRect.inset(2.0, 2.0);
        // Length comes from getInitLength rather than from an AI type config.
        int snakeLen = playerSnakeInfo.getInitLength();
        playerSnakeInfo.initBodyWithLength(snakeLen);

        ASkillBuffInfo skillBuffInfo = playerSnakeInfo.skillBuffInfo;
        skillBuffInfo.type = 1;
        skillBuffInfo.restReliveCount = Integer.MAX_VALUE;
        skillBuffInfo.hasMissile = true;
        skillBuffInfo.missileCDFrame = 0;
        skillBuffInfo.hasElectricity = true;
        skillBuffInfo.electricityCDFrame = 0;
        skillBuffInfo.electricityOngoing = false;

        ASnakeStatus snakeStatus = playerSnakeInfo.snakeStatus;
        snakeStatus.isSelf = true;
        snakeStatus.isAI = false;
        //玩家自己出生时的保护帧数
        snakeStatus.restTimeFrame = 3600;

        playerSnakeInfo.moveInfo.cur_direction = ((GLPoint) playerSnakeInfo.bodyInfo.getHeadPoint()).dir;
        playerSnakeInfo.moveInfo.target_direction = playerSnakeInfo.moveInfo.cur_direction;

        playerSnakeInfo.onConfigChanged(gameRender.gameStageConfig);
        return playerSnakeInfo;
    }


    /**
     * All five creators build their snake through this method, so a subclass can substitute its
     * own ASnakeInfo here.
     */
    protected ASnakeInfo createSnakeInfo(AGameRender gameRender, String nick, SnakeAppear snakeAppear) {
        return new ASnakeInfo(gameRender, nick, snakeAppear);
    }
    public boolean isNeedRefreshSnake() {
       return true;
    }

    /**
     * Each pass adds exactly one snake, choosing the first kind below its cap in the order
     * electricity, missile, normal, boss, and the loop ends when no kind is below its cap. With
     * caps 2, 1, 3, 0 and all counts 0 it adds E, E, M, N, N, N over six passes. A count already
     * above a lowered cap is left as it is; nothing is removed here.
     */
    public void refreshAllSnake() {
        while ((electricityAiCount < electricityMaxCount
                || missileAiCount < missileAiMaxCount
                || normalAiCount < normalAIMaxCount
                || electricityBossAiCount < electricityBossMaxCount)) {
            //EC AI
            if (electricityAiCount < electricityMaxCount) {
                ASnakeInfo aiSnakeInfo = createElectricitySnake();
                electricityAiCount++;
                aiSnakes.add(aiSnakeInfo);
                allSnakes.add(aiSnakeInfo);
                //MS AI
            } else if (missileAiCount < missileAiMaxCount) {
                ASnakeInfo aiSnakeInfo = createMissileSnake();
                missileAiCount++;
                aiSnakes.add(aiSnakeInfo);
                allSnakes.add(aiSnakeInfo);
                //NOR AI
            } else if (normalAiCount < normalAIMaxCount) {
                ASnakeInfo aiSnakeInfo = createNoneSkillSnake();
                normalAiCount++;
                aiSnakes.add(aiSnakeInfo);
                allSnakes.add(aiSnakeInfo);
                //ELE BOSS AI
            } else if (electricityBossAiCount < electricityBossMaxCount) {
                ASnakeInfo aiSnakeInfo = createElectricityBoss();
                electricityBossAiCount++;
                aiSnakes.add(aiSnakeInfo);
                allSnakes.add(aiSnakeInfo);
            }
        }
    }

    /**
     * Rebuilds only the player snake and zeroes counters and tip flags; AI snakes come back only
     * through refreshAllSnake, and aiConfig and the caps keep their current values.
     */
    @Override
    public void reset() {
        allSnakes.clear();
        aiSnakes.clear();

        snakeSelf = createSnakeSelf();
        allSnakes.add(snakeSelf);

        electricityBossAiCount = 0;
        normalAiCount = 0;
        electricityAiCount = 0;
        missileAiCount = 0;

        isShowedElectricityTip = false;
        isShowedMissileTip = false;
        isShowedBossTip = false;
    }

    /**
     * Returns true once, on the first call while at least one electricity AI exists, then false
     * until reset. With zero such AI the flag stays false, so a later call can still return true.
     */
    public boolean isNeedShowElectricityTip() {
        if (!isShowedElectricityTip) {
            isShowedElectricityTip = electricityAiCount > 0;
            return isShowedElectricityTip;
        }
        return false;
    }

    public boolean isNeedShowMissileTip() {
        if (!isShowedMissileTip) {
            isShowedMissileTip = missileAiCount > 0;
            return isShowedMissileTip;
        }
        return false;
    }

    public boolean isNeedShowBossTip() {
        if (!isShowedBossTip) {
            isShowedBossTip = electricityBossAiCount > 0;
            return isShowedBossTip;
        }
        return false;
    }

    /**
     * Dead AI wait out reviveFrameCount, one frame per call, before removal; i-- keeps the index
     * on the element that slid down after remove. allSnakes is pruned in a second pass after the
     * countdown, so with reviveFrameCount 1 the first call counts it down to 0 and removes the
     * snake from allSnakes. The next call then removes it from aiSnakes and lowers its kind's
     * count.
     */
    public void removeDieSnakesButSelf() {
        for (int i = 0; i < aiSnakes.size(); i++) {
            ASnakeInfo snakeInfo = aiSnakes.get(i);
            if (!snakeInfo.snakeStatus.isAlive) {
                if (snakeInfo.snakeStatus.reviveFrameCount > 0) {
                    snakeInfo.snakeStatus.reviveFrameCount--;
                } else {
                    decreaseSnakeCount(snakeInfo.skillBuffInfo.type);
                    aiSnakes.remove(i);
                    i--;
                }
            }
        }
        for (int i = 0; i < allSnakes.size(); i++) {
            ASnakeInfo snakeInfo = allSnakes.get(i);
            if (!snakeInfo.snakeStatus.isAlive && snakeInfo.snakeStatus.isAI && snakeInfo.snakeStatus.reviveFrameCount <= 0) {
                allSnakes.remove(i);
                i--;
            }
        }
    }


    /**
     * Keyed by skillBuffInfo.type; any value other than 1 to 4 changes no counter.
     */
    public void decreaseSnakeCount(int aiType) {
        switch (aiType) {
            case 1:
                normalAiCount--;
                break;
            case 2:
                electricityAiCount--;
                break;
            case 3:
                missileAiCount--;
                break;
            case 4:
                electricityBossAiCount--;
                break;
        }
    }

    /**
     * Status and buff timers advance for every snake, dead ones included; only alive snakes move.
     */
    public void move() {
        for (int i = 0; i < allSnakes.size(); i++) {
            ASnakeInfo snakeInfo = allSnakes.get(i);
            snakeInfo.snakeStatus.updateStatus();
            snakeInfo.skillBuffInfo.updateStatusFrame();

            if (snakeInfo.snakeStatus.isAlive) {
                snakeInfo.doMove();
            }
        }
    }

    /**
     * Only the caps change here: lowering a cap removes no existing AI, and only alive snakes
     * receive the new config.
     */
    @Override
    public void onConfigChanged(AGameStageConfig config) {
        aiConfig = config.aiConfig;

        normalAIMaxCount = aiConfig.getAiConfigByType(1).ai_count;
        missileAiMaxCount = aiConfig.getAiConfigByType(3).ai_count;
        electricityMaxCount = aiConfig.getAiConfigByType(2).ai_count;
        electricityBossMaxCount = aiConfig.getAiConfigByType(4).ai_count;

        for (ASnakeInfo snakeInfo : allSnakes) {
            if (snakeInfo.snakeStatus.isAlive) {
                snakeInfo.onConfigChanged(config);
            }
        }

        Log.i("Challenge", " normalAi = " + normalAIMaxCount + "missileAi = " + missileAiMaxCount
                + " electricityAi = " + electricityMaxCount
                + " electricityBossAi = " + electricityBossMaxCount);
    }

    public void timeLapses() {

    }

    /**
     * AI snakes are drawn first and the player's snake last, so the player's snake appears over
     * them; dead snakes are skipped.
     */
    @Override
    protected void onDraw() {
        for (ASnakeInfo snakeInfo : aiSnakes) {
            if(snakeInfo.snakeStatus.isAlive){
                snakeInfo.draw();
            }
        }
        if(snakeSelf.snakeStatus.isAlive){
            snakeSelf.draw();
        }
    }
}
