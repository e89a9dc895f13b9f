/*
 * Draws a team snake body by tiling the team body texture along sampled path points, and passes
 * the head to renderHeadPoint. render refreshes the point spacing dis, has buildSnakeRenderPoints
 * fill skinRenderPoints from allRenderPoints, gives that list to drawSnake, then calls drawSpeed.
 * drawSnake splits the texture height into a fixed head-side band, a repeating middle band and a
 * fixed tail band from the team repeat rates, and trims tail points so the middle band repeats
 * whole.
 */
package com.talvavia.snake.game.gltemplate.snake;

import com.talvavia.libgl.glbase.PosController;
import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.snake.SnakeComponent;
import com.talvavia.snake.game.source.config.model.SkinModel;
import com.talvavia.snake.game.source.texture.TeamTextureContacts;
import com.talvavia.snake.game.source.texture.frame.SnakeRenderTexture;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.online.main.controller.OGameConfig;

import java.util.ArrayList;

public class TeamOldFrameRender extends SmoothRepeatRender {

    /**
     * Path length covered by one body segment, body_speed_gl times half the node point count;
     * drawSnake divides it by the tile height to get each segment's share of the texture.
     */
    private float s_dis = 0;

    private GLTexture bodyTeamTexture;

    public TeamOldFrameRender(SnakeComponent snakeComponent, int teamId) {
        super(snakeComponent);

        bodyTeamTexture = TeamTextureContacts.getBodyGLTexture(teamId);
        s_dis = (float) (OGameConfig.body_speed_gl * (OGameConfig.ol_snake_node_point_count / 2));

        // Starting point spacing; render replaces it with the distance between the last two points
        // when it is not positive or points are being added.
        dis = OGameConfig.body_speed_gl;

        // 最后一个纹理替换为队伍身体纹理, 并追加昵称纹理
        GLTexture[] newFrameTextures = new GLTexture[snakeTextures.length + 1];
        // Copies all slots but the last, so the team body texture takes the last old slot and a
        // new slot at the end holds the nickname; drawSnake's snakeTextures.length - 2 is the
        // index of that body slot.
        System.arraycopy(snakeTextures, 0, newFrameTextures, 0, snakeTextures.length - 1);
        newFrameTextures[snakeTextures.length - 1] = bodyTeamTexture;
        newFrameTextures[snakeTextures.length] = snakeComponent.getNickTexture();
        snakeTextures = newFrameTextures;

        decorateInterrupted = true;
    }

    // 渲染蛇身点算法
    @Override
    void buildSnakeRenderPoints(MultiSprite selfSprite, ArrayList<? extends GLPoint> points,
                        double width, boolean isLow) {
        int nodeMaxIndex = points.size();
        skinRenderPoints.clear();

        int nodeIndex;
        int bodyIndex;

        nodeIndex = 0;

        skinRenderPoints.add(points.get(nodeIndex));

        SnakeRenderTexture frameRenderTexture = getRenderTexture(isLow);
        frameRenderTexture.nextFrameSnake(isLow, width);

        headTextures = frameRenderTexture.headTexture;
        // 蛇头中点
        float headDist = snakeResModel.skinModel.getSnakeHeadAnchorY(isLow);
        // Distance from the head point to the head image centre, from the anchor's offset from
        // 0.5: headGlH 40 with anchor 0.25 gives 20 - 40 * -0.25 = 30, while anchor 0.5 gives 20.
        double headGLHDist = frameRenderTexture.headGlH / 2 - frameRenderTexture.headGlH * (headDist - 0.5);
        // 蛇尾装饰绘制中点
        ornamentGlH = headGLHDist;

        secondTexture = null;

        if (hasSecondNode()) {
            secondTexture = frameRenderTexture.secondTexture;

            double seconGLHDist = ornamentGlH + frameRenderTexture.secondGlH / 2 + frameRenderTexture.secondDis;

            // GL distance turned into a point offset by dividing by dis and flooring: 25 with dis
            // 10 skips 2 points.
            nodeIndex += (int) Math.floor(seconGLHDist / dis);

            if (nodeIndex >= nodeMaxIndex || nodeIndex < 0 || nodeIndex >= points.size()) {
                return;
            }

            skinRenderPoints.add(points.get(nodeIndex));

            // 更新 身体渲染更新中点
            headGLHDist = frameRenderTexture.secondGlH / 2 * 0.75;
            ornamentGlH += (frameRenderTexture.secondGlH + frameRenderTexture.secondDis);
        } else {

            // 更新 身体渲染更新中点
            headGLHDist = frameRenderTexture.headGlH / 2 * 0.75 + frameRenderTexture.headGlH * (0.5 - headDist);
        }

        bodyTextures = frameRenderTexture.bodyTextures;
        // Body start index is the node index plus floor((offset + body2HeadDis) / dis), clamped to
        // 0 when negative.
        bodyIndex = nodeIndex + (int) Math.floor((headGLHDist + frameRenderTexture.body2HeadDis) / dis);
        nodeIndex = bodyIndex >= 0 ? bodyIndex : 0;

        if (nodeIndex >= nodeMaxIndex) {
            return;
        }

        skinRenderPoints.add(points.get(nodeIndex));

        // Remaining points are taken every step / 2 indices; the last point is kept only when the
        // stride lands on it.
        while (nodeIndex < nodeMaxIndex) {
            nodeIndex += (step / 2);
            if (nodeIndex >= nodeMaxIndex) {
                break;
            }

            skinRenderPoints.add(points.get(nodeIndex));
        }

    }

    @Override
    void drawSnake(MultiSprite selfSprite, double width, ArrayList<? extends GLPoint> points, boolean isLow) {
        PosController posController = selfSprite.glEngine().getPosController();
        SkinModel skinResModel = snakeResModel.skinModel;

        double bodyWidth = width / skinResModel.bodyRenderWidthRate;

        float s_normal_intervalH = (float) getSmoothBodyGlH(bodyWidth);

        int ignoreNodeCount = hasSecondNode() ? 2 : 1;
        int pointCount = points.size() - ignoreNodeCount - 1;

        float[] repeatRate;
        float frameRatH, firstRepeatRate, lastRepeatRate;
        float singleRatH;
        int firstRepeatCount, lastRepeatCount, noRepeatRegion;
        int overCount;

        repeatRate = getTeamSkinRepeatRate();
        frameRatH = repeatRate[3];
        firstRepeatRate = repeatRate[1];
        lastRepeatRate = repeatRate[2];

        // Texture fraction one segment covers, s_dis over tile height; bands are counted in whole
        // segments by dividing by it, so 0.125 with repeat rates 0.25 and 0.75 gives
        // firstRepeatCount 2 and noRepeatRegion 4.
        singleRatH = 1 / (s_normal_intervalH / s_dis);
        noRepeatRegion = (int) ((lastRepeatRate - firstRepeatRate) / singleRatH);
        firstRepeatCount = (int) (firstRepeatRate / singleRatH);
        // 队长纹理特殊处理: 同时增加在增加POINT 和 纹理重复率的时候
        frameRatH = (pointCount * s_dis >= s_normal_intervalH) ? lastRepeatRate : frameRatH;
        lastRepeatCount = (int) ((1 - frameRatH) / singleRatH);

        // 裁剪掉不需要重复率的点
        if (noRepeatRegion != 0) {
            // Drops tail points so the middle band holds whole repeats: 11 segments minus 2 and 2
            // band segments leave 7, and 7 % 4 = 3 points are removed; a negative remainder
            // removes nothing.
            overCount = (pointCount - firstRepeatCount - lastRepeatCount) % noRepeatRegion;
            for (int i = 0; i < overCount; i++) {
                points.remove(points.size() - 1);
            }
        }
        selfSprite.setSpriteCount(points.size());

        float[] vertex = selfSprite.getVertexArray();
        float[] texture = selfSprite.getTextureArray();

        int vertexIndex = 0;
        int textureIndex = 0;

        float startRate, endRate;
        int renderCount = 0;
        // Tail-to-head walk writing one quad per neighbouring pair, 12 vertex and 8 texture floats
        // each; pairs touching the head or the second node are left to renderHeadPoint.
        for (int i = points.size() - 1; i > ignoreNodeCount; i--) {

            GLPoint preNode = points.get(i - 1);
            GLPoint lastNode = points.get(i);

            VertexUtils.updateBodyVertexBySmooth(
                vertex,
                vertexIndex,
                preNode.getX(), preNode.getY(), preNode.dir,
                lastNode.getX(), lastNode.getY(), lastNode.dir,
                bodyWidth, snakeTextures.length - 2);

            vertexIndex += 12;

            pointCount = i - ignoreNodeCount - 1;
            // Tail segments, counted as k = points.size() - i, take slices from the bottom (k = 1
            // gets 0.875 to 1 at singleRatH 0.125); head-side segments below firstRepeatCount take
            // their own slice; all others cycle in the middle band.
            if (pointCount < firstRepeatCount || points.size() - i <= lastRepeatCount) {
                if (points.size() - i <= lastRepeatCount) {
                    startRate = 1 - (points.size() - i) * singleRatH;
                } else {
                    startRate = pointCount * singleRatH;
                }
                endRate = startRate + singleRatH;
            } else {
                startRate = firstRepeatCount * singleRatH;
                if (noRepeatRegion != 0) {
                    startRate += ((pointCount - firstRepeatCount) % noRepeatRegion) * singleRatH;
                }
                endRate = startRate + singleRatH;
            }

            VertexUtils.updateTextureCoord(texture, textureIndex, 0, startRate, 1, endRate);

            textureIndex += 8;

            renderCount++;
        }

        selfSprite.setSpriteCount(renderHeadPoint(points, width, isLow, posController, skinResModel, vertex, texture, vertexIndex, textureIndex, renderCount));

        selfSprite.refreshVertexBuffer();
        selfSprite.refreshTextureBuffer();

        selfSprite.drawSelf(snakeTextures);
    }

    @Override
    void drawSpeed(MultiSprite selfSprite, double width, boolean isLow, boolean isAddingPoint) {
        if (speedInterrupted) {
            return;
        }
        if (!isLow) {
            return;
        }
        if (isAddingPoint) {
            drawDefaultSpeed(selfSprite, width / snakeResModel.skinModel.bodyRenderWidthRate, tempRenderPoints);
        }
    }

    @Override
    public void render(MultiSprite selfSprite, double h_intervalGLH, boolean isLow, boolean isAddingPoint) {
        try {
            if (allRenderPoints.size() <= 3) {
                return;
            }

            double width = getBodyGlWidth(h_intervalGLH);

            // dis divides GL distances into point counts in buildSnakeRenderPoints, so zero
            // spacing between the last two points skips the frame.
            if (dis <= 0 || isAddingPoint) {
                dis = MathUtils.distance(allRenderPoints.get(allRenderPoints.size() - 1)
                    , allRenderPoints.get(allRenderPoints.size() - 2));
            }

            if (dis <= 0) {
                return;
            }

            buildSnakeRenderPoints(selfSprite, allRenderPoints, width, isLow);
            drawSnake(selfSprite, width, skinRenderPoints, isLow);

            // isAddingPoint is always true here, so only speedInterrupted and the low quality flag
            // decide whether the speed effect is drawn.
            drawSpeed(selfSprite, width, isLow, true);
        } catch (Exception e) {
            e.printStackTrace();
            CrashLog.logException(new Exception("snake render error :skinId = "
                + snakeComponent.getHeadSkinId() + " dis = " + dis + " e=  " + e.getMessage()));
        }
    }

    /**
     * Height of one body tile: twice the width scaled by the team body texture's height/width
     * ratio, so width 10 with a 64x256 texture gives 20 * 256 / 64 = 80.
     */
    private double getSmoothBodyGlH(double width) {

        double s_intervalGLW = width * 2;
        double s_intervalGLH = s_intervalGLW * bodyTeamTexture.getHeight() / bodyTeamTexture.getWidth();

        return s_intervalGLH;
    }

    private float[] getTeamSkinRepeatRate() {
        return TeamTextureContacts.getTeamRepeatRate();
    }

    @Override
    public void drawSnakeSpeedState(MultiSprite selfSprite, double w, boolean isLow) {

        getBufRender().draw(selfSprite, w, tempRenderPoints, 7, 3, 1, isLow);
    }
}
