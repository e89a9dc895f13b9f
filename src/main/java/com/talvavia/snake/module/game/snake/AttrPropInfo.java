/*
 * Drives one in-game prop for a snake. setPropId loads the prop's GamePropInfoModel, and useProp
 * turns its delay, effect and cooldown durations from seconds into frames at 60 per second.
 * doFrame then counts those frames down each tick and applies the effect when the delay reaches
 * zero. Effects are written into the snake's SnakeBuff or SnakeStatus, and tips and the use-up
 * signal go out as GamePropUseEvent on the default EventBus. limitCount caps how many times the
 * effect may apply, with -1 meaning no cap.
 */
package com.talvavia.snake.module.game.snake;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.snake.interf.IAvailable;
import com.talvavia.snake.model.entity.article.good.articleInfo.GamePropAttr;
import com.talvavia.snake.model.entity.article.good.articleInfo.GamePropInfoModel;
import com.talvavia.snake.model.entity.article.good.articleModel.GamePropModel;
import com.talvavia.snake.model.eventbus.gameend.GamePropUseEvent;
import com.talvavia.snake.model.repo.GamePropModelRepo;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.SnakeInfo;

import org.greenrobot.eventbus.EventBus;

public class AttrPropInfo implements IAvailable {
    private SnakeInfo snakeInfo;

    public AttrPropInfo(SnakeInfo snakeInfo) {
        this.snakeInfo = snakeInfo;
    }

    /**
     * 实际生效时间
     */
    private int frameCount;

    /**
     * 准备生效时间,负数表示没有
     */
    private int prepareFrameCount = -1;

    /**
     * CD剩余时间
     */
    private int cdRemainFrameCount;

    /**
     * 全部效果时间
     */
    private int totalFrame;
    /**
     * 整体效果是否限制次数，添加此功能用于兼任复活便捷。
     */
    private int limitCount = -1;

    /**
     * Stays 0 when the last setPropId failed; it is set only after the availability check passes.
     */
    public int propId = 0;

    /**
     * Prop id exposed for callers; nothing in this class reads it.
     */
    public static final int MagnetId = 150102;
    /**
     * 属性类型
     */
    private int propType;

    private GamePropInfoModel propInfoModel;

    private GamePropModel propModel;

    /**
     * Clears the previous prop first, so a failed lookup leaves propId 0 and isAvailable false. A
     * game_use_limit of zero or less becomes -1, meaning unlimited, and type 310 is applied at
     * once through useProp.
     */
    public boolean setPropId(int propId) {
        this.propId = 0;
        propInfoModel = null;
        propModel = GamePropModelRepo.getInstance().getDataById(propId);
        if (propModel != null) {
            propInfoModel = propModel.getInfo();
        }
        // Fails when the repo has no model or the model has no attribute.
        if (!isAvailable()) return false;
        this.propId = propId;
        this.propType = propInfoModel.prop_type;
        this.limitCount = propInfoModel.attribute.game_use_limit <= 0 ? -1 : propInfoModel.attribute.game_use_limit;

        if (this.propType == 310) {
            //属性:立即使用
            useProp();
        }
        return true;
    }

    /**
     * Each call lowers limitCount, and the event with true is posted only when it goes from 1 to
     * 0; from -1 it goes to -2, -3 and so on, never hitting 0, so an unlimited prop never stops
     * here.
     */
    private void doPropEffect() {
        if (!isAvailable()) return;
        if (limitCount == 0) return;
        SnakeStatus snakeStatus = snakeInfo.snakeStatus;
        SnakeBuff snakeBuff = snakeStatus.snakeBuff;
        GLEngine glEngine = snakeInfo.snakeGObj.getGlEngine();

        // The effect length is the remaining frameCount. With a 5 s effect and 2 s delay, useProp
        // sets frameCount to 300 + 120 = 420, and after 120 doFrame ticks the delay ends with 300
        // frames left for the buff.
        if (propType == 301) {
            //属性:当前吸铁石效果持续Some时间
            float gains = glEngine.getPosController().toGlSize((float)propInfoModel.attribute.gains);
            snakeBuff.setMagnetBuf(frameCount, gains);
        } else if (propType == 305) {
            //属性:当前双倍收益效果持续Some时间
            snakeBuff.setDoubleScore(frameCount);
        } else if (propType == 304) {
            //属性:当前无敌效果持续Some时间
            snakeBuff.setInvincible(frameCount);
        } else if (propType == 312) {
            //属性:当前超级加速效果持续Some时间
            snakeBuff.setSupperSpeed(frameCount);
        } else if (propType == 311) {
            //属性:当前超凡脱俗效果持续Some时间
            snakeStatus.superFrameCount = frameCount;
        } else if (propType == 310) {
            //属性:立即使用
            snakeInfo.addMultiplyNodeAtOnePointByLen((int)propInfoModel.attribute.gains);
        }

        limitCount--;
        if (limitCount == 0) {
            EventBus.getDefault().post(new GamePropUseEvent(true));
        }
    }

    /**
     * Returns 1 while capped uses remain; otherwise it gives the fraction of the effect left, e.g.
     * 150 of 300 frames gives 0.5.
     */
    public float getPropProgress() {
        if (limitCount > 0) {
            return 1f;
        } else {
            return frameCount * 1.0f / totalFrame;
        }
    }

    public int getCDRemainFrame() {
        return cdRemainFrameCount;
    }

    /**
     * Each counter stops at -1 because it only drops while at 0 or above. The delay therefore
     * passes through 0 once, firing the effect and its tip on that single frame.
     */
    public void doFrame() {
        if (frameCount >= 0) {
            frameCount--;
        }

        if (prepareFrameCount >= 0) {
            prepareFrameCount--;
        }

        if (cdRemainFrameCount >= 0) {
            cdRemainFrameCount--;
        }

        if (prepareFrameCount == 0) {
            doPropEffect();
            notifyUseProp(false);
        }
    }

    public void useProp() {
        if (!isAvailable()) return;
        GamePropAttr attr = propInfoModel.attribute;
        // Seconds become frames at 60 per second, truncated, so 2.5 s gives 150 frames.
        this.totalFrame = (int) (attr.effective_duration * 60);
        this.prepareFrameCount = (int) (attr.delay_duration * 60);
        this.frameCount = totalFrame + prepareFrameCount;
        this.cdRemainFrameCount = (int) (attr.cooling_duration * 60);

        // With no delay the effect and its tip happen now, and -1 keeps doFrame from firing again.
        // Otherwise only the delay tip is posted here and doFrame applies the effect later.
        if (prepareFrameCount <= 0) {
            this.prepareFrameCount = -1;
            doPropEffect();
            notifyUseProp(false);
        } else {
            notifyUseProp(true);
        }
    }

    public void notifyUseProp(boolean notifyPrepareTip) {
        if (!isAvailable()) return;
        GamePropAttr attr = propInfoModel.attribute;
        // Uses the delay tip while waiting. Otherwise it uses gains_desc, and for type 310 with
        // positive gains the integer gains is appended, e.g. 500.0 adds "500".
        String tip = notifyPrepareTip ? attr.delay_tip : attr.gains_desc + ((propType == 310 && attr.gains > 0) ? (int) attr.gains : "");
        if (propModel != null) {
            EventBus.getDefault().post(new GamePropUseEvent(propModel, tip));
        }
    }

    /**
     * Once the capped uses reach 0 the counters are kept as they are; the snake's buffs are
     * cleared in every case.
     */
    public void reset() {
        if (limitCount != 0) {
            frameCount = 0;
            cdRemainFrameCount = 0;
            prepareFrameCount = 0;
            totalFrame = 0;
        }
        snakeInfo.snakeStatus.snakeBuff.reset();
    }

    /**
     * Capped props always show progress. Uncapped ones show it only while the effect runs after
     * its delay, and used-up ones (limitCount 0) never do.
     */
    public boolean canShowProgress() {
        if (!isAvailable()) return false;
        if (limitCount > 0) {
            return true;
        } else if (limitCount < 0) {
            return frameCount > 0 && prepareFrameCount <= 0;
        }
        return false;
    }

    /**
     * 是否显示CD进度
     */
    public boolean showCDProgress() {
        return cdRemainFrameCount > 0;
    }

    /**
     * Counts as a revive prop only for type 313 with capped uses still left.
     */
    public boolean hasReviveProp() {
        if (!isAvailable()) return false;
        return propType == 313 && limitCount > 0;
    }

    /**
     * Reset 死亡时候
     */
    public boolean resetOnDie() {
        // Only type 311 ends its own timer on death, and returning true tells the caller that
        // something was reset.
        if (propType == 311) {//属性:当前超凡脱俗效果持续Some时间
            frameCount = 0;
            return true;
        }
        return false;
    }

    @Override
    public boolean isAvailable() {
        return propInfoModel != null && propInfoModel.attribute != null;
    }
}
