/*
 * Tracks one boss. born places it, sets its state and its remaining score, and clears the combo
 * and hit counters. doMove moves it each frame along its angle to a target and pushes it back
 * after hits. onHit takes score off with a combo multiplier, and onFrame ends the combo. Death and
 * combo changes go to the OnBossStateChange listener. reset returns the boss to STATE_NONE, after
 * which isAlive and onFrame stop acting.
 */
package com.talvavia.snake.module.gameSingle.animInfo.boss;

import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.glbase.ITransform;

public class BossInfo extends GLPoint implements ITransform {
    private OnBossStateChange mStateChange;
    /**
     * Counts down once per doMove call, not per onFrame call. onHit sets it to 15, three times the
     * push-back frames, and getHitAnimFrame exposes it.
     */
    private int mHitAnimFrame;
    private int mHitFrame;

    public int combo;
    public int comboFrame;

    public int life;
    public int score;

    public int state;
    public static final int STATE_NONE = 0;
    public static final int STATE_ALIVE = 1;

    /**
     * How many frames a combo stays open after the last hit: 480 onFrame calls with no new hit
     * reset combo to 0.
     */
    public static final int COMBO_CD_FRAME = 60 * 8;

    public BossInfo() {
    }

    public double r;
    public double x;        //位置
    public double y;

    public double dir;      //运动方向
    public double speed;    //速度

    public void born(double x, double y, double speed, int life) {
        this.x = x;
        this.y = y;
        this.state = STATE_ALIVE;
        this.speed = speed;
        this.life = life;
        // score starts equal to life, so getProgress goes from 1 at birth down toward 0 as hits
        // land.
        this.score = life;

        this.combo = 0;
        this.comboFrame = 0;
        this.mHitFrame = 0;
        this.mHitAnimFrame = 0;
    }

    public void doMove(GLPoint target) {
        // The angle is recomputed on every call, so the heading follows a moving target.
        this.dir = MathUtils.getVectorRadians(x, y, target.getX(), target.getY());

        if (mHitAnimFrame > 0){
            mHitAnimFrame--;
        }

        // For the 5 calls after a hit, the boss moves backward along dir at twice its speed
        // instead of moving forward.
        if (mHitFrame > 0){
            mHitFrame--;
            x -= 2 * speed * Math.cos(dir);
            y -= 2 * speed * Math.sin(dir);
        } else {
            x += speed * Math.cos(dir);
            y += speed * Math.sin(dir);
        }
    }

    public void onDie() {
        if (mStateChange != null) {
            mStateChange.onBossDie();
        }

        reset();
    }

    public void onFrame() {
        if (!isAlive()) {
            return;
        }

        if (comboFrame > 0) {
            comboFrame--;

            // combo 归零
            if (comboFrame == 0) {
                combo = 0;

                // The same onComboIncrease callback also fires here, when the combo drops back to
                // zero.
                if (mStateChange != null) {
                    mStateChange.onComboIncrease();
                }
            }
        }
    }

    public void onHit(int injury) {
        combo++;
        comboFrame = COMBO_CD_FRAME;
        mHitFrame = 5;
        mHitAnimFrame = mHitFrame * 3;

        // 计算连击多次伤害
        int doubleInjury = 1;
        // Multiplier by combo count: 1 for hits 1 to 10, 2 for hits 11 to 20, and 3 from hit 21
        // on. For example, injury 4 on the 15th hit takes 8 off score.
        if (combo <= 20) {
            doubleInjury = combo > 10 ? 2 : 1;
        } else {
            doubleInjury = 3;
        }

        score -= injury * doubleInjury;
        if (score <= 0) {
            onDie();
        } else {
            if (mStateChange != null) {
                mStateChange.onComboIncrease();
            }
        }
    }

    public void reset() {
        combo = 0;
        comboFrame = 0;
        mHitFrame = 0;
        state = STATE_NONE;
    }

    public int getHitAnimFrame() {
        return mHitAnimFrame;
    }

    @Override
    public GLPoint getPoint() {
        return this;
    }

    public float getProgress() {
        return 1f * score / life;
    }

    @Override
    public double getX() {
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    public boolean isAlive() {
        return state == STATE_ALIVE;
    }

    public void setOnBossStateChange(OnBossStateChange bossStateChange) {
        mStateChange = bossStateChange;
    }

    public void setSize(double r) {
        this.r = r;
    }

    public interface OnBossStateChange{
        void onBossDie();

        void onComboIncrease();
    }
}
