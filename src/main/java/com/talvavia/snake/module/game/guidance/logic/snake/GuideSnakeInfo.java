/*
 * Holds the state of one snake in the guidance game and drives it through its three parts:
 * GuideBodyInfo for the points, GuideMoveInfo for the heading and step, and GuideSnakeStatus for
 * score, speed and frame timers. After the constructor, initSnakeByLength or initSnakeByBodyCount
 * must run before moving, drawing or vision checks, because those read the body point list. Each
 * eat path passes score to the status, which decides whether a node is added. Each move lets the
 * status decide on dropping food or shrinking. mBodyCount mirrors the node count on every add and
 * remove, and the AI helpers scale their config values by the current body width.
 */
package com.talvavia.snake.module.game.guidance.logic.snake;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.libgl.tools.CalculateThread;
import com.talvavia.snake.game.snake.SnakeAppear;
import com.talvavia.snake.game.source.config.show.ShowValue;
import com.talvavia.snake.game.source.config.show.ShowValueHelper;
import com.talvavia.snake.model.define.game.GameNickDef;
import com.talvavia.snake.module.game.guidance.logic.GuideGameConfig;
import com.talvavia.snake.module.game.guidance.logic.GuidePointInfo;
import com.talvavia.snake.module.game.guidance.logic.food.GuideExtraFactory;
import com.talvavia.snake.module.game.snake.difficultAdjust.AiLevelConfig;
import com.talvavia.snake.module.game.snake.difficultAdjust.IDifficultAdjust;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.ISnakeHandleObject;
import com.talvavia.snake.module.login.LoginHelper;

import java.util.ArrayList;
import java.util.Random;

public class GuideSnakeInfo implements IDifficultAdjust, ISnakeHandleObject {
    public GuideBodyInfo bodyInfo;
    public GuideMoveInfo moveInfo;
    public GuideSnakeStatus snakeStatus;
    public SnakeAppear snakeAppear;

    //AI相关参数
    public AiLevelConfig aiLevelConfig = new AiLevelConfig();
    public GuideSnakeInfo followSnake;
    public boolean isAiFollowTail = false;
    /**
     * Set before doInit, because it chooses the ShowValue source and is passed to every
     * length/body-count conversion in GuideSnakeStatus.
     */
    public boolean isSnakeAi = false;
    public double speedUpForAi = 0;


    public String name = "";
    public GuidePointInfo protectionPoint = new GuidePointInfo();//当前蛇的保护罩控制点
    /**
     * Kept equal to the body node count by addNode, removeNode, addMultiplyNodeAtOnePointByLen and
     * initSnakeByLength. Every status refresh is given this value.
     */
    public int mBodyCount = 5;

    public int kill_effect_id = 0;
    public int kill_effect_count;
    public double kill_effect_score;
    public double kill_effect_radius;
    public ShowValue showValue = new ShowValue();
    public boolean isAttaching = false;
    public boolean isCatched = false;

    /**
     * Scratch bounds, refilled by updateProtectionPoint on each call.
     */
    private float minX;
    private float maxX;
    private float minY;
    private float maxY;

    public GuideSnakeInfo(String name, SnakeAppear snakeApp, boolean snakeAi) {
        // Must come before doInit, which reads isSnakeAi to pick the ShowValue.
        this.isSnakeAi = snakeAi;
        doInit(name, snakeApp);
    }

    private void addFood(GuideExtraFactory foodManager) {
        GuidePointInfo pointInfo = bodyInfo.getTailPoint();
        // Food is dropped at the current tail point.
        foodManager.addDrop(this, pointInfo.x, pointInfo.y);
    }

    private void addNode() {
        bodyInfo.addNode();
        // The count is raised before the status refresh, so the status sees the new node total.
        mBodyCount++;
        snakeStatus.refreshIncreaseNode(mBodyCount, isSnakeAi);
    }

    private void doInit(String name, SnakeAppear snakeApp) {
        this.name = name;
        this.snakeAppear = snakeApp;

        moveInfo = new GuideMoveInfo();
        bodyInfo = new GuideBodyInfo(this);

        ShowValue showValue;
        // The player's show value comes from the login show data, while AI snakes get a fresh
        // default. Either one replaces the field initializer and is shared with the new status.
        if (!isSnakeAi) {
            showValue = ShowValueHelper.getSelfShowValue(LoginHelper.getShow());
        } else {
            showValue = ShowValue.create();
        }

        this.showValue = showValue;
        this.snakeStatus = new GuideSnakeStatus(showValue, isSnakeAi);
    }

    private void removeNode() {
        bodyInfo.removeNode();
        mBodyCount--;
        snakeStatus.refreshIncreaseNode(mBodyCount, isSnakeAi);
    }

    /**
     * 按长度在同一位置一次性增加多个身体节点
     */
    public void addMultiplyNodeAtOnePointByLen(int addLen) {
        // The score grows by the raw length, but only the whole node count from the conversion is
        // added. The leftover in element [1], which initSnakeByLength keeps as foodCount, is
        // dropped here.
        snakeStatus.snakeScore += addLen;
        int addBodyCount = (int) GuideSnakeStatus.getBodyCountByLength(addLen, isSnakeAi)[0];

        bodyInfo.addMultiplyNodeAtOnePosition(addBodyCount);

        mBodyCount += addBodyCount;
        snakeStatus.refreshIncreaseNode(mBodyCount, isSnakeAi);
    }

    /**
     * 检查蛇，是否开始攻击，如果是，设置攻击轮次
     */
    public void checkAttackerAi(Random random, double distance) {
        AiLevelConfig aiConfig = getAiLevelConfig();
        // Attack setup passes a chain of gates: a positive rate, a target within
        // attack_circle_dis_factor body widths, a random roll, and a positive total weight.
        if (aiConfig.attack_rate <= 0) {
            return;
        }

        if (aiConfig.attack_circle_dis_factor * bodyInfo.bodyGlWith < distance) {
            return;
        }

        // The check goes ahead only when the roll is at most rate * 1000. With a rate of 0.3,
        // rolls 0 to 300 pass, which is about 30%.
        if (random.nextInt(1000) > aiConfig.attack_rate * 1000) {
            return;
        }

        int wight = aiConfig.getWeight();
        if (wight <= 0) {
            return;
        }

        int attackTime = aiConfig.getAttackTime(random.nextInt(wight));
        // The attack time is picked by weight and turned into frames at 60 per unit, so 3 becomes
        // 180 attack frames.
        snakeStatus.setAttackFrame(attackTime * 60);
    }

    public void doDie() {
        snakeStatus.doDie();
        if (isSnakeAi) {
            // Only AI snakes lose their kill count on death.
            snakeStatus.resetKillNum();
        }
    }

    public void doEatFood() {
        // Food is worth a fixed 3.0 score. The status decides whether the stored score is enough
        // to grow a node.
        boolean canEat = snakeStatus.eatScore2Increase(mBodyCount, 3.0);
        if (canEat) {
            addNode();
        }
    }

    public void doEatKillEffect(double score) {
        boolean canEat = snakeStatus.eatScore2Increase(mBodyCount, score);
        if (canEat) {
            addNode();
        }
    }

    public void doEatScore(double effect_score) {
        boolean canEat = snakeStatus.eatScore2Increase(mBodyCount, effect_score);
        if (canEat) {
            addNode();
        }
    }

    @CalculateThread
    public void doMove(GuideExtraFactory foodManager) {
        doMove(foodManager, false);
    }

    public void drawSelf(MultiSprite multiSprite, boolean isKing) {
        // A dead snake has its step cleared and draws nothing.
        if (!snakeStatus.isAlive()) {
            moveInfo.dx = 0;
            moveInfo.dy = 0;
            return;
        }

        GLTexture nickTexture = snakeAppear.getSnakeComponent().getNickTexture();
        // The first nick texture seen is cached as the normal one, so it can be restored after the
        // snake stops being king.
        if (normalTexture == null) {
            normalTexture = nickTexture;
        }

        if (isKing && kingTexture == null) {
            kingTexture = GameNickDef.getKingNick(name);
        }

        // The nick is swapped and reset only when the shown texture differs from the wanted one,
        // which avoids resetting it on every frame.
        if ((isKing && nickTexture != kingTexture) || (!isKing && normalTexture != nickTexture)) {
            snakeAppear.getSnakeComponent().setNickTexture(isKing ? kingTexture : normalTexture);
            snakeAppear.resetNick();
        }

        bodyInfo.getRenderPoints();
        float itemWidth = bodyInfo.bodyGlWith;

        snakeAppear.render(multiSprite, itemWidth, snakeStatus.isSpeedup());
    }

    public void initSnakeByBodyCount(int bodyCount, float x, float y) {
        // The body count is turned into a length and then goes through initSnakeByLength, so
        // showValue.getInitLen is still applied to it.
        int length = GuideSnakeStatus.getLengthByBodyCount(bodyCount, isSnakeAi);
        initSnakeByLength(length, x, y);
    }

    public void initSnakeByLength(int len, float x, float y) {
        double initLen = showValue.getInitLen(len);
        // The score keeps the requested length, while the body is built from the adjusted initLen.
        // Element [1] of the conversion becomes the leftover foodCount.
        snakeStatus.snakeScore = len;
        double[] countInfo = GuideSnakeStatus.getBodyCountByLength(initLen, isSnakeAi);
        int input_body_count = (int) countInfo[0];
        double input_do_stay = countInfo[1];
        mBodyCount = input_body_count;
        snakeStatus.foodCount = input_do_stay;

        ArrayList<GuidePointInfo> pointArray = GuideSnakeFactory.getBodyPoints(this, x, y, mBodyCount);
        bodyInfo.initBodyPoints(pointArray);
        // The width is refreshed before the status refresh and before any use of bodyGlWith, such
        // as protection or warn distances.
        bodyInfo.refreshBodyWidth();
        snakeStatus.refreshIncreaseNode(mBodyCount, isSnakeAi);
    }

    public boolean isPointVisual(float x, float y) {
        if (!snakeStatus.isAlive()) {
            return false;
        }
        // Needs a non-empty body, so it can only be used after initialization.
        GuidePointInfo pointInfo = bodyInfo.pointArray.get(0);
        float checkAngle = CoordUtil.getVectorRadians(x - pointInfo.x,
                y - pointInfo.y,
                (float) Math.cos(moveInfo.cur_direction),
                (float) Math.sin(moveInfo.cur_direction));
        // The angle between the heading and the vector from the head to the point must be strictly
        // below half the vision angle. That half angle changes with the attack state.
        if (checkAngle < getAiLevelConfig().getHalfVisualAngle(isAttackAi())) {
            return true;
        } else {
            return false;
        }
    }

    public void refreshKillEffectInfo() {
        // The radius scales with the body width, the count is the current node total, and each
        // piece is worth 3.0, which getScoreByKillEffectCount multiplies by the count.
        kill_effect_radius = bodyInfo.bodyGlWith * GuideGameConfig.initial_kill_effect_body_rate;
        kill_effect_count = mBodyCount;
        kill_effect_score = 3.0;
    }

    /**
     * 当加速时
     */
    @Override
    public void speedUp(boolean canSpeed) {
        if (canSpeed) {
            snakeStatus.speedUp(mBodyCount);
        } else {
            snakeStatus.speedDown();
        }
    }

    /**
     * 刷新保护罩顶点
     */
    public void updateProtectionPoint() {

        // The ±1000 start values assume coordinates inside that range. With no points, the center
        // stays at (0, 0) and the spans of -2000 give a radius of about 3394 plus six widths.
        maxX = -1000;
        maxY = -1000;
        minX = 1000;
        minY = 1000;

        for (int i = 0; i < bodyInfo.pointArray.size(); i++) {
            GuidePointInfo vertex = bodyInfo.pointArray.get(i);
            if (vertex.x > maxX) {
                maxX = vertex.x;
            }
            if (vertex.x < minX) {
                minX = vertex.x;
            }
            if (vertex.y > maxY) {
                maxY = vertex.y;
            }
            if (vertex.y < minY) {
                minY = vertex.y;
            }
        }

        protectionPoint.x = (maxX + minX) / 2;
        protectionPoint.y = (maxY + minY) / 2;
        // The radius is the box diagonal times 1.2 plus six body widths. A 3 by 4 box has a
        // diagonal of 5, giving 6 + 6 * bodyGlWith.
        protectionPoint.protectionRadius = (float) Math.sqrt((maxX - minX) * (maxX - minX) + (maxY - minY) * (maxY - minY)) * 1.2f + 6 * bodyInfo.bodyGlWith;
    }

    public void doMove(GuideExtraFactory foodManager, boolean pause) {
        if (!snakeStatus.isAlive()) {
            return;
        }

        // The head and body move before the status update, so the returned sign reflects this
        // step. A sign of 2 drops food at the tail and 1 removes a node. pause skips both.
        moveInfo.moveByDirection(GuideGameConfig.point_space);
        bodyInfo.moveBody(moveInfo.dx, moveInfo.dy, snakeStatus.speedRate.getCacheObject().intValue(), moveInfo.cur_direction);
        int sign = snakeStatus.updateMoveStatus(mBodyCount);
        if (!pause) {
            if (sign == 2) {
                addFood(foodManager);
            } else if (sign == 1) {
                removeNode();
            }
        }

        if (snakeStatus.superFrameCount > 0) {
            updateProtectionPoint();
        } else {
            // Parking x at -200 marks the bubble as off, and GuideSnakeProtection skips any point
            // with x not above -100.
            protectionPoint.x = -200;
        }
    }

    public boolean speedUp() {
        // Returns whether the status accepted the speed-up for the current node count.
        return snakeStatus.speedUp(mBodyCount);
    }

    @Override
    public void useGameProp() {

    }

    public void addDestroyLength(int len) {
        snakeStatus.addDestroyLength(len);
    }

    public void addKillNum() {
        snakeStatus.addKillNum();
    }

    @Override
    public void changeDirection(float rad) {
        // Only the target is set; GuideMoveInfo turns toward it during moveByDirection.
        moveInfo.setTargetDirection(rad);
    }

    public AiLevelConfig getAiLevelConfig() {
        return aiLevelConfig;
    }

    @Override
    public int getFactor() {
        // The difficulty adjustment measures this snake by its whole-number length.
        return getLength();
    }

    public GuidePointInfo getFollowPoint() {
        // Stays null when there is no follow snake or its body has not been built yet.
        GuidePointInfo pointInfo = null;
        if (followSnake != null && followSnake.bodyInfo != null) {
            pointInfo = followSnake.bodyInfo.getTailPoint();
        }
        return pointInfo;
    }

    public int getLength() {
        // The fractional score is truncated.
        return (int) snakeStatus.snakeScore;
    }

    public float getScale() {
        return bodyInfo.bodyGlWidthScaleRate;
    }

    public double getScoreByKillEffectCount(int count) {
        return count * kill_effect_score;
    }

    public double getScoreByWreckCount(int count) {
        // Each wreck piece is worth 3, the same as one normal food.
        return count * 3;
    }

    public GuideSnakeInfo getTargetSnake() {
        return followSnake;
    }

    public boolean hasKillEffect() {
        return kill_effect_id > 0;
    }

    public boolean isAttackAi() {
        // Only AI snakes can be in attack mode.
        return isSnakeAi && snakeStatus.isAttackFrame();
    }

    public boolean isProtected() {
        return snakeStatus.superFrameCount > 0;
    }

    public boolean isProtectionVisible() {
        return snakeStatus.superFrameCount > 0;
    }

    public float warnSnakeDis() {
        // The warn distances are body widths times a config factor, and the factor changes with
        // the attack state.
        return bodyInfo.bodyGlWith * getAiLevelConfig().getSnake(isAttackAi());
    }

    public float warnWallDis() {
        return bodyInfo.bodyGlWith * getAiLevelConfig().getWall(isAttackAi());
    }

    public float warnWreckDis() {
        return bodyInfo.bodyGlWith * getAiLevelConfig().getWreck(isAttackAi());
    }

    /**
     * Cached nick textures that drawSelf switches between.
     */
    private GLTexture kingTexture, normalTexture;

}
