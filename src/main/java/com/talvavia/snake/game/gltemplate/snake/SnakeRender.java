/*
 * Base for snake renderers. It holds the snake component, the speed and decoration interrupt flags
 * and a nick-reset request. It gives subclasses angle helpers, a DefaultSpeedRender created on
 * first use, and a way to take a window of points before delegating to the four-argument
 * getRenderPoints. drawSnake is the one step every subclass must supply; drawDefaultSpeed and
 * drawOrnament do nothing unless overridden.
 */
package com.talvavia.snake.game.gltemplate.snake;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.interf.IAppear;
import com.talvavia.snake.game.snake.SnakeComponent;
import com.talvavia.snake.game.source.config.model.OrnamentModel;

import java.util.ArrayList;

/**
 * 蛇渲染控制
 */
public abstract class SnakeRender implements IAppear {
    /**
     * 蛇的组件
     */
    SnakeComponent snakeComponent;
    public SnakeRender(SnakeComponent snakeComponent){
        this.snakeComponent = snakeComponent;
    }

    private DefaultSpeedRender snakeSpeedBufRender;
    boolean speedInterrupted = false;
    boolean decorateInterrupted = false;

    @Override
    public void interruptSpeed(boolean interrupt) {
        this.speedInterrupted = interrupt;
    }

    /**
     * Returns the angle of the vector from point2 to point, in the same 0 to 2π range as getAngle.
     */
    double getFirstTwoPointAngle(GLPoint point, GLPoint point2) {
        double dx = point.getX() - point2.getX();
        double dy = point.getY() - point2.getY();
        return getAngle(dx, dy);
    }

    /**
     * 获取向量(dx, dy)与x轴正方向之间的角度，范围0~2π
     */
    public static double getAngle(double dx, double dy) {
        double defaultVectorX = 1;
        double defaultVectorY = 0;
        // acos only yields 0..π, so vectors below the x axis are mirrored. For example, (0, -1)
        // gives acos(0) = π/2, then 2π - π/2 = 3π/2.
        double ret = getVectorRadians(dx, dy, defaultVectorX, defaultVectorY);
        if (dy < 0) {
            ret = Math.PI * 2 - ret;
        }
        return ret;
    }

    private static double getVectorRadians(double X1, double Y1, double X2, double Y2){
        // Computes the angle between two vectors from their dot product divided by the product of
        // their lengths, giving a result in 0..π.
        return Math.acos((X1*X2+Y1*Y2)/(Math.sqrt((X1)*(X1)+(Y1)*(Y1))*Math.sqrt((X2)*(X2)+(Y2)*(Y2))));//计算夹角
    }

    //绘制蛇身体，皮肤在这里得用到
    abstract void drawSnake(MultiSprite fighter, double realBodyWidth, ArrayList<? extends GLPoint> renderPoints, boolean addSpeed);
    //画蛇正常速度下渲染
    void drawDefaultSpeed(MultiSprite fighter, double realBodyWidth, ArrayList<? extends GLPoint> renderPoints) {
        //children impl
    }

    //画当前装饰
    void drawOrnament(OrnamentModel ornamentModel, MultiSprite fighter, double realBodyWidth, ArrayList<? extends GLPoint> renderPoints, boolean addSpeed) {
        //children impl
    }

    /**
     * Created on first use and reused afterwards.
     */
    DefaultSpeedRender getBufRender(){
        if (snakeSpeedBufRender == null){
            snakeSpeedBufRender = new DefaultSpeedRender();
        }
        return snakeSpeedBufRender;
    }

    /**
     * Reused buffer that is cleared at each call, so its contents only last until the next call.
     */
    private ArrayList<GLPoint> tglPoints = new ArrayList<>();

    @Override
    public ArrayList<GLPoint> getRenderPoints(double realDis, ArrayList<? extends GLPoint> renderPoints,double realBodyWidth, int jd, int endI, int circyCount) {
        tglPoints.clear();

        int circyStartIndex = endI;
        // Takes up to (circyCount + 1) * jd points going back from endI, stopping before index 0.
        // For example, endI 20, jd 3 and circyCount 2 take indices 20 down to 12.
        for (int index = circyStartIndex; index > circyStartIndex - (circyCount + 1) * jd; index--) {
            if (index <= 0) {
                break;
            }
            tglPoints.add(renderPoints.get(index));
        }
        return getRenderPoints(realDis, tglPoints, realBodyWidth, jd);
    }

    boolean needResetNick = false;

    @Override
    public void resetNick() {
        // Only records the request in needResetNick.
        needResetNick = true;
    }
}
