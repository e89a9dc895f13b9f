/*
 * Draws a team snake as separate quads: a tail, body segments tiled with the team body texture, an
 * optional second node, the head and a nickname label. The two getRenderPoints overloads sample
 * the path at fixed index strides, one walking down from a given last index and one up from index
 * 0. drawSnake writes vertex and texture data for those points from tail to head and draws with
 * the array from getFrameTextureIds, tiling the body in head-side, repeating and tail texture
 * bands driven by s_dis and the team repeat rates.
 */
package com.talvavia.snake.game.gltemplate.snake;

import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.snake.SnakeComponent;
import com.talvavia.snake.game.source.texture.TeamTextureContacts;
import com.talvavia.snake.online.main.controller.OGameConfig;

import java.util.ArrayList;

public class TeamOldRuleRender extends RuleRender {

    private GLTexture headTeamTexture;
    private GLTexture bodyTeamTexture;
    /**
     * True when the head skin id is a configured team skin id; then the fixed team head texture
     * and its own sizing are used instead of animated frames.
     */
    private boolean isDefaultHead = false;
    
    public TeamOldRuleRender(SnakeComponent snakeComponent, int teamId) {
        super(snakeComponent);
        
        // Slots: 0 nickname, 1 head, 2 and 3 an empty placeholder, 4 team body; getFrameTextureIds
        // overwrites 1 and 3 for non-team heads.
        snakeTextures = new GLTexture[5];
        tagBodyTexture = headTexture.getTagBodyTexture();
        bodyWHRate = tagBodyTexture.getWidth() / tagBodyTexture.getHeight();

        isDefaultHead = isTeamSkinId(snakeComponent.getHeadSkinId());

        headTeamTexture = TeamTextureContacts.getHeadGLTexture(teamId);
        bodyTeamTexture = TeamTextureContacts.getBodyGLTexture(teamId);

        GLTexture emptyTexture = new GLTexture(0, 0, 0);
        snakeTextures[0] = snakeComponent.getNickTexture();
        snakeTextures[1] = headTeamTexture;
        snakeTextures[2] = emptyTexture;
        snakeTextures[3] = emptyTexture;
        snakeTextures[4] = bodyTeamTexture;
        s_dis = (float) (OGameConfig.body_speed_gl * (OGameConfig.ol_snake_node_point_count / 2));
    }

    @Override
    void drawDefaultSpeed(MultiSprite selfSprite, double speedGlW, ArrayList<? extends GLPoint> points) {
        if (speedInterrupted) {
            return;
        }
        checkDefaultSpeedNode();
        speedRender.draw(selfSprite, speedGlW, points, 2);
    }

    @Override
    public ArrayList<GLPoint> getRenderPoints(double intervalGLW, ArrayList<? extends GLPoint> list
        , double intervalGLH, int intervalPntCount, int maxIndex, int bodyNodeNum) {
        // The same list object is returned each time and cleared by the next call.
        renderPoints.clear();

        // With intervalPntCount 10 and rate 1 the second node sits 10 indices from the head and
        // the next point 5 further; without a second node the first body point is 4 indices away.
        double rate = intervalGLW / intervalGLH;
        double intervalCount;
        // maxIndex is an inclusive index whose point is the head; 0 or less returns an empty list.
        if (maxIndex <= 0) {
            return renderPoints;
        }
        renderPoints.add(list.get(maxIndex));

        int nodeIndex;
        if (hasSecondNode()) {
            intervalCount = intervalPntCount * rate;
            nodeIndex = maxIndex - (int) intervalCount;
            if (nodeIndex < 0) {
                return renderPoints;
            }
            renderPoints.add(list.get(nodeIndex));
            nodeIndex = (int) (nodeIndex - (intervalCount / 2.0));
            if (nodeIndex < 0) {
                return renderPoints;
            }
            renderPoints.add(list.get(nodeIndex));
        } else {
            intervalCount = intervalPntCount * rate;
            nodeIndex = maxIndex - (int) (intervalCount * 0.4);
            if (nodeIndex < 0) {
                return renderPoints;
            }
            renderPoints.add(list.get(nodeIndex));
        }
        int startIndex = intervalPntCount / 2;
        
        // Steps back by intervalPntCount / 2 until below maxIndex - intervalPntCount *
        // bodyNodeNum, so the last point can fall under that bound: maxIndex 100, stride 5, bound
        // 80, no second node give 100, 96, 91, 86, 81, 76.
        while (nodeIndex >= maxIndex - (intervalPntCount * bodyNodeNum)) {
            nodeIndex -= startIndex;
            if (nodeIndex < 0) {
                break;
            }
            renderPoints.add(list.get(nodeIndex));
        }
        return renderPoints;
    }

    @Override
    public ArrayList<GLPoint> getRenderPoints(double intervalGLW, ArrayList<? extends GLPoint> list,
                                              double intervalGLH, int intervalPnCount) {
        renderPoints.clear();

        double rate = intervalGLW / intervalGLH;
        int nodeIndex = 0;
        // Here maxIndex is list.size(), an exclusive bound, and the walk goes up from index 0 with
        // the same offsets as the other overload.
        int maxIndex = list.size();
        double intervalCount;
        if (maxIndex <= 0) {
            return renderPoints;
        }
        renderPoints.add(list.get(nodeIndex));

        if (hasSecondNode()) {
            intervalCount = intervalPnCount * rate;
            nodeIndex += (int) intervalCount;
            if (nodeIndex >= maxIndex) {
                return renderPoints;
            }
            renderPoints.add(list.get(nodeIndex));
            nodeIndex = (int) (nodeIndex + intervalCount / 2.0);
            if (nodeIndex >= maxIndex) {
                return renderPoints;
            }
            renderPoints.add(list.get(nodeIndex));
        } else {
            intervalCount = intervalPnCount * rate;
            nodeIndex += (int) (intervalCount * 0.4);
            if (nodeIndex >= maxIndex) {
                return renderPoints;
            }
            renderPoints.add(list.get(nodeIndex));
        }
        int startIndex = intervalPnCount / 2;

        while (nodeIndex < maxIndex) {
            nodeIndex += startIndex;
            if (nodeIndex >= maxIndex) {
                break;
            }
            renderPoints.add(list.get(nodeIndex));
        }
        return renderPoints;
    }

    @Override
    void drawSnake(MultiSprite selfSprite, double w, ArrayList<? extends GLPoint> points, boolean isLow) {
        float s_normal_intervalH = (float) getSmoothBodyGlH(w);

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

        // Texture fraction one segment covers; 0.125 with repeat rates 0.25 and 0.75 gives 2
        // head-side segments and a middle band of 4.
        singleRatH = 1 / (s_normal_intervalH / s_dis);
        noRepeatRegion = (int) ((lastRepeatRate - firstRepeatRate) / singleRatH);
        firstRepeatCount = (int) (firstRepeatRate / singleRatH);
        // 队长纹理特殊处理: 同时增加在增加POINT 和 纹理重复率的时候
        frameRatH = (pointCount * s_dis >= s_normal_intervalH) ? lastRepeatRate : frameRatH;
        lastRepeatCount = (int) ((1 - frameRatH) / singleRatH);

        // 裁剪掉不需要重复率的点
        if (noRepeatRegion != 0) {
            // Removes surplus tail points so the middle band repeats whole; a negative remainder
            // removes nothing.
            overCount = (pointCount - firstRepeatCount - lastRepeatCount) % noRepeatRegion;
            for (int i = 0; i < overCount; i++) {
                points.remove(points.size() - 1);
            }
        }
        // Provisional count, reset once all quads are written.
        selfSprite.setSpriteCount(points.size() - 1 + 2);

        float[] vertex = selfSprite.getVertexArray();
        float[] texture = selfSprite.getTextureArray();

        int vertexIndex = 0;
        int textureIndex = 0;

        // 尾巴的位置
        {
            float startRate, endRate;

            GLPoint pntObj = points.get(points.size() - 1);
            // Tail centre sits behind the last point along its direction by (tail height rate -
            // tail anchor + 0.9) widths; getTailSize here returns 0 by 0, so the quad has no area.
            double tailCX = pntObj.getX() - (getTailRatH() - getTailAnchorY() + 0.9f) * w * Math.cos(pntObj.dir);
            double tailCY = pntObj.getY() - (getTailRatH() - getTailAnchorY() + 0.9f) * w * Math.sin(pntObj.dir);
            double[] wh = getTailSize(w);

            VertexUtils.updateVertexByDirection(vertex, vertexIndex, tailCX, tailCY, wh[0], wh[1], pntObj.dir, 3);
            vertexIndex += 12;

            startRate = 0;
            endRate = 1;
            VertexUtils.updateTextureCoord(texture, textureIndex, startRate, 0,
                endRate, 1);
            textureIndex += 8;
        }

        float startRate, endRate;
        int renderCount = 1;
        // renderCount starts at 1 for the tail quad; pairs touching the head, and the second node
        // when present, are drawn by the blocks below.
        for (int i = points.size() - 1; i > ignoreNodeCount; i--) {

            GLPoint preNode = points.get(i - 1);
            GLPoint lastNode = points.get(i);

            VertexUtils.updateBodyVertexBySmooth(
                    vertex,
                    vertexIndex,
                    preNode.getX(), preNode.getY(), preNode.dir,
                    lastNode.getX(), lastNode.getY(), lastNode.dir,
                    w, 5);

            vertexIndex += 12;

            pointCount = i - ignoreNodeCount - 1;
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

        // 二节点
        if (hasSecondNode()) {
            int nodeIndex = 1;
            double s2CX = points.get(nodeIndex).getX();
            double s2CY = points.get(nodeIndex).getY();

            double secondNodeGlH = getSecondNodeAnchorDy(w);
            double secondNodeDir = points.get(nodeIndex).dir;
            // The point 1 to point 2 angle is used only when the two points differ; otherwise
            // point 1's own dir is kept.
            if (Math.pow(points.get(2).getX() - points.get(1).getX(), 2) + Math.pow(points.get(2).getY() - points.get(1).getY(), 2) != 0) {
                secondNodeDir = getFirstTwoPointAngle(points.get(1), points.get(2));
            }
            // A negative dot product means the steps p1 to p0 and p2 to p1 are more than 90
            // degrees apart, so the node is turned by PI: p0 (0,0), p1 (1,0), p2 (0,0) gives -1
            // and flips, p2 (2,0) gives 1 and does not.
            if ((points.get(0).getX() - points.get(1).getX()) * (points.get(1).getX() - points.get(2).getX())
                + (points.get(0).getY() - points.get(1).getY()) * (points.get(1).getY() - points.get(2).getY()) < 0) {
                secondNodeDir = secondNodeDir + Math.PI;
            }
            s2CX -= secondNodeGlH * Math.cos(secondNodeDir);
            s2CY -= secondNodeGlH * Math.sin(secondNodeDir);

            double[] wh = getSecondNodeSize(w);
            VertexUtils.updateVertexBySmooth(vertex, vertexIndex, s2CX, s2CY, wh[0], wh[1], secondNodeDir, 4);

            vertexIndex += 12;

            VertexUtils.updateTextureCoord(texture, textureIndex, 0, 0, 1, 1);

            textureIndex += 8;


            renderCount++;
        }

        // 头部位置
        {
            int nodeIndex = 0;
            double s2CX = points.get(nodeIndex).getX();
            double s2CY = points.get(nodeIndex).getY();

            double headGLHDist = getHeadAnchorDy(w);

            // Head direction is the angle from point 0 to point 1, and the centre moves back along
            // it by the anchor offset.
            double headDir = getFirstTwoPointAngle(points.get(nodeIndex), points.get(nodeIndex + 1));
            s2CX -= headGLHDist * Math.cos(headDir);
            s2CY -= headGLHDist * Math.sin(headDir);

            double[] wh = getHeadSize(w);

            VertexUtils.updateVertexBySmooth(vertex, vertexIndex, s2CX, s2CY, wh[0], wh[1], headDir, 2);

            VertexUtils.updateTextureCoord(texture, textureIndex, 0, 0, 1, 1);

            renderCount++;


            // Nickname quad is written right after the head quad (offsets +12 and +8) without
            // advancing them, 2.5 widths above the head point, with half the nickname size passed.
            double[] wh_nick = getNickSize(selfSprite);

            VertexUtils.updateVertexBySize(vertex, vertexIndex + 12, points.get(nodeIndex).getX(),
                    points.get(nodeIndex).getY() + w * 2.5, wh_nick[0] / 2, wh_nick[1] / 2, 1);

            VertexUtils.updateTextureCoord(texture, textureIndex + 8, 0, 0, 1, 1);
        }

        selfSprite.setSpriteCount(renderCount + 1);

        selfSprite.refreshTextureBuffer();
        selfSprite.refreshVertexBuffer();

        selfSprite.drawSelf(getFrameTextureIds(isLow));
    }

    @Override
    public double[] getTailSize(double w) {
        return new double[]{0, 0};
    }

    @Override
    public void drawSnakeSpeedState(MultiSprite selfSprite, double w, boolean isLow) {

        getBufRender().draw(selfSprite, w, renderPoints, 7, 3, 2, isLow);
    }

    @Override
    public GLTexture[] getFrameTextureIds(boolean isLow) {
        // Team heads keep the fixed array; others get slots 1 and 3 replaced on each call with the
        // first current head and second node frames, changing snakeTextures itself.
        if (isDefaultHead) {
            return snakeTextures;
        }

        GLTexture[] frameTexture;
        frameTexture = headTexture.getFrameHeadTextures(isLow);
        snakeTextures[1] = frameTexture[0];

        frameTexture = headTexture.getFrameSecondNodeTextures(isLow);
        snakeTextures[3] = frameTexture[0];

        return snakeTextures;
    }

    @Override
    public double[] getHeadSize(double w) {
        if (isDefaultHead) {
            double[] wh = new double[2];

            // Scales the team head so the body texture width maps to w: body width 64, head 96 by
            // 128 and w 32 give 48 by 64.
            w = w / (bodyTeamTexture.getWidth());
            wh[0] = headTeamTexture.getWidth() * w;
            wh[1] = w * headTeamTexture.getHeight();
            return wh;
        } else {
            return super.getHeadSize(w);
        }
    }

    private double getSmoothBodyGlH(double width) {

        double s_intervalGLW = width * 2;
        double s_intervalGLH = s_intervalGLW * bodyTeamTexture.getHeight() / bodyTeamTexture.getWidth();

        return s_intervalGLH;
    }

    private float[] getTeamSkinRepeatRate() {
        return TeamTextureContacts.getTeamRepeatRate();
    }

    private static boolean isTeamSkinId(int skinId) {
        return OGameConfig.ol_team_skin_ids.contains(skinId);
    }

    /**
     * Segment length along the path, set in the constructor and used as the numerator of
     * singleRatH in drawSnake.
     */
    private float s_dis = 0;
}
