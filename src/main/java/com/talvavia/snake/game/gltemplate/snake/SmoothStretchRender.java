/*
 * Draws a snake body as a stretched strip: each segment between two consecutive render points
 * becomes a quad, with texture coordinates spread so that the tail texture and the first body
 * texture each span a whole run of segments. Tail segments are written first, going from the last
 * point toward the head. Body segments are written next, and then renderHeadPoint appends the
 * head. The sprite count is reserved large up front and cut to the number actually written before
 * the buffers are refreshed and drawn.
 */
package com.talvavia.snake.game.gltemplate.snake;

import com.talvavia.libgl.glbase.PosController;
import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.snake.SnakeComponent;
import com.talvavia.snake.game.source.config.model.SkinModel;
import com.talvavia.snake.game.source.texture.frame.SnakeRenderTexture;

import java.util.ArrayList;

public class SmoothStretchRender extends SmoothRepeatRender {

    public SmoothStretchRender(SnakeComponent snakeCenter) {
        super(snakeCenter);
    }

    @Override
    void drawSnake(MultiSprite fighter, double realBodyWidth, ArrayList<? extends GLPoint> renderPoints, boolean addSpeed) {
        PosController posController = fighter.glEngine().getPosController();
        SkinModel skinModel = snakeResModel.skinModel;

        if (renderPoints.size() < 2) {
            return;
        }
        double realDis = dis;
        // Point spacing is scaled by step/currentClip. For example, dis 4, step 2 and currentClip
        // 4 give realDis 2, so a tail 12 units long covers round(12/2) = 6 segments.
        realDis = realDis * (step * 1.0 / currentClip);
        if (realDis <= 0) {
            return;
        }
        // Point 0 is the head, and point 1 is too when a second node exists; these points are left
        // to renderHeadPoint.
        int headSkipCount = hasSecondNode() ? 2 : 1;

        final SnakeRenderTexture renderTexture = getRenderTexture(addSpeed);

        final GLTextureRegion tagTexture = bodyTextures[0];
        // This value only serves as a guard: a body texture shorter than half a point spacing
        // rounds to zero, and nothing is drawn.
        final int bodyCountPer = (int) Math.round(renderTexture.bodyGlHs[0] / realDis);

        final GLTextureRegion tailTexture = renderTexture.tailTexture;
        final int tailCount = (int) Math.round(renderTexture.tailGlH / realDis);

        final int renderPointCount = renderPoints.size();
        if (bodyCountPer <= 0) {
            return;
        }

        int hitedBodyCount = renderPointCount - headSkipCount - tailCount;
        if (hitedBodyCount < 0) {
            return;
        }

        // Reserves room for every point plus one before the arrays are fetched; the count is cut
        // to the real number at the end.
        fighter.setSpriteCount(renderPointCount + 1);

        //顶点数据
        float[] tempWindows = fighter.getVertexArray();
        float[] tempUvs = fighter.getTextureArray();

        int actionFrameIndex;
        int adjustActionFrame = 0;
        // A negative tail frame distance moves the tail toward the head by tailDis expressed in
        // points. The shift is capped by the points left for the body, so the tail indices below
        // stay in range.
        if (skinModel.getFrameInfoModel(skinModel.tailFrame, skinModel.tailSpeedFrame, addSpeed).distance < 0) {
            actionFrameIndex = Math.abs((int) Math.round(renderTexture.tailDis / realDis));
            if (actionFrameIndex > hitedBodyCount) {
                actionFrameIndex = hitedBodyCount;
            }
            adjustActionFrame = actionFrameIndex;
        }
        // Each tail segment gets 1/tailCount of the tail texture's coordinate span, and
        // refreshTextureCoord picks the slice by its index.
        float tailUvDis = getTextureCoordDis(tailTexture) / tailCount;
        // This counts segments, not points. With 10 points, one head point and 3 tail segments it
        // gives 5 body segments, drawn between points 6..2 and their predecessors 5..1.
        int bodyCount = renderPointCount - 1 - tailCount - headSkipCount;
        float bodyUvDis = getTextureCoordDis(tagTexture) / bodyCount;
        int drawSpriteCount = 0;
        int posi = 0, uvi = 0;
        int offSetData = 0, offSetUvs = 0;
        for (int taili = 0; taili < tailCount; taili++) {

            // Walks from the last point toward the head, so slice tailCount-1-taili puts the
            // tail's last slice at the far end.
            int index = (renderPointCount - 1) - adjustActionFrame - taili;
            GLPoint prePoint = renderPoints.get(index - 1);
            GLPoint point = renderPoints.get(index);
            // Tail quads are the body width scaled by the tail-to-body texture width ratio.
            double tailWidth = realBodyWidth * tailTexture.getRegionWidth() / getTagBodyTexture().getRegionWidth();
            // Segments rejected by clipPoint are skipped without taking a vertex or UV slot, so
            // posi and drawSpriteCount advance only for quads that are written.
            if (MathUtils.clipPoint(prePoint, point, tailWidth)) {
                continue;
            }

            // Each quad takes 12 floats of vertex data and 8 floats of UVs.
            offSetData = posi * 12;
            VertexUtils.updateBodyVertexBySmooth(tempWindows, offSetData, prePoint.getX(), prePoint.getY(), prePoint.dir, point.getX(), point.getY(), point.dir, tailWidth, tailTexture.getzOrder());

            uvi = drawSpriteCount;
            offSetUvs = uvi * 8;

            refreshTextureCoord(tempUvs, offSetUvs, tailTexture, tailUvDis, tailCount - 1 - taili);

            drawSpriteCount++;
            posi++;
        }

        for (int bodyi = 0; bodyi < bodyCount; bodyi++) {
            // Starts just before the tail segments and does not use adjustActionFrame, so body
            // placement does not move with the tail shift.
            int drawIndex = renderPointCount - tailCount - bodyi - 1;
            GLPoint prePoint = renderPoints.get(drawIndex - 1);
            GLPoint point = renderPoints.get(drawIndex);
            if (MathUtils.clipPoint(prePoint, point, realBodyWidth)) {
                continue;
            }
            int offSet = posi * 12;
            VertexUtils.updateBodyVertexBySmooth(tempWindows, offSet, prePoint.getX(), prePoint.getY(), prePoint.dir, point.getX(), point.getY(), point.dir, realBodyWidth, tagTexture.getzOrder());
            posi++;

            offSetUvs = drawSpriteCount * 8;
            refreshTextureCoord(tempUvs, offSetUvs, tagTexture, bodyUvDis, bodyCount - 1 - bodyi);
            drawSpriteCount++;

        }
        // The head is written at the next free slots, and the returned value is the total sprite
        // count including the head sprites.
        drawSpriteCount = renderHeadPoint(renderPoints, realBodyWidth, addSpeed, posController, skinModel, tempWindows, tempUvs, posi * 12, drawSpriteCount * 8, drawSpriteCount, true);
        fighter.setSpriteCount(drawSpriteCount);
        fighter.refreshVertexBuffer();
        fighter.refreshTextureBuffer();
        fighter.drawSelf(snakeTextures);
    }

}
