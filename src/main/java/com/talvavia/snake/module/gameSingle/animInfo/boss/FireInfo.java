/*
 * Models a fire projectile on top of FoodInfo's movement and animation. onBorn sets the start and
 * end points, a delay, a 12-frame appearance and a lifetime. processAniming, called once per
 * frame, runs those counters in order. The born Action gets 2 when the appearance ends and 3 when
 * an 18-frame explosion ends. The explosion starts on the frame the inherited animation finishes
 * and marks the object dead, and isDie stays false until the explosion is over.
 */
package com.talvavia.snake.module.gameSingle.animInfo.boss;

import com.talvavia.snake.call.action.Action;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.glbase.ITransform;
import com.talvavia.snake.module.gameSingle.animInfo.FoodInfo;

// 出火 12帧， 爆炸18帧
public class FireInfo extends FoodInfo {
    public int delayFrame;
    public static final int BORN_TIME_TURN = 12;    // 12帧时间出现在屏幕上
    private static final int BOMB_TURN = 18;        // 爆炸持续帧数
    public int bornFrame;
    private Action<Integer> mBornTask;
    public int lifeFrame;
    public int mAnimFrame;
    public double direction;

    public int mBombFrame;
    public double startX;
    public double startY;
    public double bombX;
    public double bombY;

    public int hit = 1;

    public void onBorn(double startX, double startY, double endX, double endY, int delayTurn, int lifeTurn, Action<Integer> action) {
        this.startX = startX;
        this.startY = startY;
        this.x = (float) endX;
        this.y = (float) endY;
        this.lifeFrame = lifeTurn + BORN_TIME_TURN;
        this.bornFrame = BORN_TIME_TURN;
        this.mBornTask = action;
        // delayTurn is scaled by 6 frames, so a delayTurn of 5 gives 30 frames before the 12-frame
        // appearance begins.
        this.delayFrame = (int) (delayTurn * 0.1 * 60.0);
    }

    @Override
    public void processAniming() {
        boolean isAniming = isAniming();
        // The position is read before super.processAniming advances the animation, so bombX and
        // bombY hold the last point reached while moving.
        if (isAniming) {
            bombX = getAnimX();
            bombY = getAnimY();
            mAnimFrame ++;
        }
        super.processAniming();

        if (delayFrame > 0) {
            delayFrame--;
        } else if (bornFrame > 0){
            bornFrame--;

            if (bornFrame <= 0 && mBornTask != null){
                mBornTask.onAction(2);
            }
        }

        // 播放炸弹;
        if (super.isDie() && isAniming) {
            mBombFrame = BOMB_TURN;
        }

        if (mBombFrame > 0) {
            mBombFrame--;
            if (mBombFrame <= 0 && mBornTask != null) {
                mBornTask.onAction(3);
            }
        }

        // This is a post-decrement: lifeTurn 100 gives lifeFrame 112 and setDie on the 113th call.
        // The count runs from the first call, including during the delay.
        if (lifeFrame-- <= 0){
            setDie();
        }
    }

    public void reset(){
        direction = 0;
        bornFrame = 0;
        delayFrame = 0;
        mAnimFrame = 0;
        lifeFrame = 0;
        mBornTask = null;
        resetStatusNormal();
        resetAnim();
    }

    @Override
    public void setEndXY(float x, float y, ITransform object) {
        super.setEndXY(x, y, object);
        GLPoint src = object.getPoint();
        direction = MathUtils.getVectorRadians(src.getX(),src.getY(),this.x,this.y);
    }

    public double getBornScale() {
        return 1- 1.f * bornFrame / BORN_TIME_TURN;
    }

    public double getBornX() {
        // A straight-line move from the start to the end point as bornFrame runs from 12 to 0; at
        // bornFrame 6 the point is halfway.
        return startX + (x - startX) * (1 - 1.f * bornFrame / BORN_TIME_TURN);
    }

    public double getBornY() {
        return startY + (y - startY) * (1 - 1.f * bornFrame / BORN_TIME_TURN);
    }

    public boolean isCollide() {
        // Collisions count only after the appearance has finished.
        return isNormal() && bornFrame <= 0;
    }

    @Override
    public boolean isDie() {
        return super.isDie() && mBombFrame <= 0;
    }

    public boolean isOnBorn() {
        return bornFrame > 0;
    }

    public boolean isShowBomb() {
        return mBombFrame > 0;
    }
}
