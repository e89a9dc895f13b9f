/*
 * Contract for drawing a snake's appearance. It covers rendering onto a MultiSprite at a scale
 * with an optional nickname fade and boss flag, reporting the head anchor offset and head size,
 * drawing and interrupting a speed-state effect, and mapping a snake's points to render points.
 * SnakeAppear implements it by forwarding each call to a single renderer.
 */
package com.talvavia.snake.game.interf;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.glbase.GLTextureRegion;

import java.util.ArrayList;

public interface IAppear {
    void render(MultiSprite multiSprite, double scale, boolean nickFade);

    void render(MultiSprite multiSprite, double scale, boolean nickFade, boolean isBoss);

    double getHeadAnchorDy(double scale);

    double[] getHeadSize(double scale);

    void drawSnakeSpeedState(final MultiSprite snake, final double time, final boolean isBoss);

    void interruptSpeed(final boolean isBoss);

    boolean hasSecondNode();

    void resetNick();

    ArrayList<GLPoint> getRenderPoints(double scale, ArrayList<? extends GLPoint> totalPoints,
                                       double size,
                                       int zPosition);

    /**
     * Same mapping with two extra indices, passed in head-then-body order.
     */
    ArrayList<GLPoint> getRenderPoints(double scale, ArrayList<? extends GLPoint> totalPoints,
                                       double size,
                                       int zPosition, int headIdx,
                                       int bodyIdx);

    GLTextureRegion getTagBodyTexture();
}
