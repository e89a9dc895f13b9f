/*
 * Draws a snake body as a smooth strip of repeating textures. buildSnakeRenderPoints puts the
 * head, optional second node and sampled body points into skinRenderPoints and stores this frame's
 * textures in inherited fields. drawSnake then fills segment quads from the tail toward the head,
 * cycling through the body textures, and renderHeadPoint adds the head and ornaments. currentClip
 * is set while building and also changes the point spacing drawSnake uses, so the two must run in
 * that order.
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

/**
 * 按平滑曲线拼接重复纹理的蛇身渲染
 */
public class SmoothRepeatRender extends TextureRepeatRender {

    /**
     * Sampled point count at which the interval switches from step / 2 to the full step.
     */
    private static final int limitCount = 600;
    int currentClip = 2;

    public SmoothRepeatRender(SnakeComponent snake) {
        super(snake);
    }

    private void refreshClipCount(int pointSize) {
        // Long snakes use the full step and shorter ones half of it: step 4 with 1000 points gives
        // 250, below 600, so every 2nd point is taken; 2400 points give 600, so every 4th.
        if (pointSize / step >= limitCount) {
            // 大于此数量的，只画一半
            currentClip = 1;
        } else {
            currentClip = 2;
        }
    }


    @Override
    void buildSnakeRenderPoints(MultiSprite spirtie, ArrayList<? extends GLPoint> renderPoints,
                                double alpha, boolean needLight) {

        int pointSize = renderPoints.size();
        refreshClipCount(pointSize);

        this.skinRenderPoints.clear();

        this.skinRenderPoints.add(renderPoints.get(0));
        int headIndex = 0;
        SnakeRenderTexture renderTexture = getRenderTexture(needLight);
        // Moves the texture animation forward before its head, second and body textures are read.
        renderTexture.nextFrameSnake(needLight, alpha);
        headTextures = renderTexture.headTexture;
        double radius = renderTexture.headGlH / 2d;
        ornamentGlH = radius;
        double minRadius = radius;
        secondTexture = null;

        if (hasSecondNode()) {
            secondTexture = renderTexture.secondTexture;
            radius = renderTexture.secondGlH / 2d;
            // 头部与第二节之间的逻辑距离
            headIndex += (int) Math.floor((minRadius + radius + renderTexture.secondDis) / dis);
            // If this passes the last point, only the head is kept.
            if (headIndex >= pointSize) {
                return;
            }
            if (headIndex < 0) {
                headIndex = 0;
            }
            this.skinRenderPoints.add(renderPoints.get(headIndex));
            ornamentGlH += 2 * radius + renderTexture.secondDis;  // 第二节和挂件的间距
        }

        bodyTextures = renderTexture.bodyTextures;
        radius += renderTexture.body2HeadDis;
        // Continuing the example, radius 0.8 plus body2HeadDis 0.1 over 0.5 adds 1, so the body
        // starts at index 5.
        headIndex += (int) Math.floor((radius) / dis);
        if (headIndex < 0) {
            headIndex = 0;
        }
        if (headIndex >= pointSize) {
            return;
        }
        this.skinRenderPoints.add(renderPoints.get(headIndex));
        // 之后按 step / currentClip 的间隔取点
        while (headIndex < pointSize) {
            headIndex += step / currentClip;
            if (headIndex >= pointSize)
                break;

            this.skinRenderPoints.add(renderPoints.get(headIndex));
        }
    }

    @Override
    void drawSnake(MultiSprite spirit, double scale, ArrayList<? extends GLPoint> renderPoints
            , boolean isLight) {
        PosController posController = spirit.glEngine().getPosController();
        SkinModel model = snakeResModel.skinModel;
        int pointSize = renderPoints.size();
        if (pointSize < 2) return;

        int textureIndex;
        // Point spacing scaled by the sampling interval using double division, so step 4 with clip
        // 2 multiplies it by 2.
        double dis = this.dis * ((double) step / currentClip);
        if (dis <= 0) return;
        int nodeInfoIndex = 0;
        if (hasSecondNode()) {
            nodeInfoIndex = 2;
        } else {
            nodeInfoIndex = 1;
        }
        int length = bodyTextures.length;
        if (length < 1) return;
        SnakeRenderTexture renderTexture = getRenderTexture(isLight);

        //bodyNumInfo：每种身体纹理对应绘制的节数
        int[] bodyNumInfo = new int[length];
        //周期：一个周期内绘制的节数
        int cycle = 0;
        for (int i = 0; i < length; i++) {
            // Each body texture spans its GL height in segments; heights 1.0 and 0.5 with dis 0.25
            // give 4 and 2, so the cycle is 6.
            bodyNumInfo[i] = (int) Math.round(renderTexture.bodyGlHs[i] / dis);
            cycle += bodyNumInfo[i];
        }
        //取第一段身体绘制的节数
        int firstCount = bodyNumInfo[0];

        GLTextureRegion tailTexture = renderTexture.tailTexture;
        int tailCount = (int) Math.round(renderTexture.tailGlH / dis);

        int count = renderPoints.size();

        // Checked before the modulo below, so cycle is not zero as long as no other count is
        // negative.
        if (firstCount <= 0) {
            return;
        }
        //可供身体渲染的点数 = 总点数 - 头部节点数 - 尾巴节数 - 1
        int skippedCount = count - nodeInfoIndex - tailCount - 1;
        if (skippedCount < 0) return;

        //不足一个完整周期的剩余点数
        int remainder = skippedCount % cycle;
        //确定尾巴前第一节使用的身体纹理
        int temp = length - 1;
        textureIndex = temp;
        // Remainder points that fill whole texture spans choose the texture next to the tail, and
        // what is left is dropped at the tail end so the body ends on a span boundary; with
        // remainder 1 and counts 4 and 2 nothing is used up, textureIndex stays 1 and tailIterator
        // is 29.
        for (int i = 0; i < length && remainder >= bodyNumInfo[i]; i++) {
            remainder -= bodyNumInfo[i];
            textureIndex = i;
        }
        //起始渲染点，注意是从尾部向前计算index
        int tailIterator = count - remainder - 1;

        // Upper bound, trimmed to drawCount once clipping is known.
        spirit.setSpriteCount(count + 1);
        float[] vertex = spirit.getVertexArray();
        float[] texture = spirit.getTextureArray();


        int vertexIndex = 0;
        int drawCount = 0;
        int textureRef = 0;

        // 渲染尾巴
        {
            GLPoint p0, p1;

            int tailOffset = 0;
            // A negative tail distance moves the tail toward the head by tailDis / dis points,
            // capped at skippedCount - remainder.
            if (model.getFrameInfoModel(model.tailFrame, model.tailSpeedFrame, isLight).distance < 0) {
                tailOffset = Math.abs((int) Math.round(renderTexture.tailDis / dis));
                if (tailOffset > skippedCount) {
                    tailOffset = skippedCount;
                }
            }
            if (tailOffset > skippedCount - remainder) {
                tailOffset = skippedCount - remainder;
            }

            float textureStep = getTextureCoordDis(tailTexture) / tailCount;
            for (int i = 0; i < tailCount; i++) {
                // Segments go from tailIterator toward the head; in the example they are (28,29),
                // (27,28) and (26,27).
                p0 = renderPoints.get(tailIterator - tailOffset - i - 1);
                p1 = renderPoints.get((tailIterator - tailOffset - i));

                // 尾巴宽度按尾巴与身体纹理的宽度比缩放
                double viewW = tailTexture.getRegionWidth() * scale / getTagBodyTexture().getRegionWidth();

                if (MathUtils.clipPoint(p0, p1, viewW)) {
                    continue;
                }
                VertexUtils.updateBodyVertexBySmooth(vertex, vertexIndex
                        , p0.getX(), p0.getY(), p0.dir
                        , p1.getX(), p1.getY(), p1.dir, viewW, tailTexture.getzOrder());

                // Slices are counted from the head end because the segments are drawn from the
                // tail end.
                refreshTextureCoord(texture, textureRef, tailTexture, textureStep, tailCount - 1 - i);
                // Each segment writes 8 texture floats and 12 vertex floats.
                textureRef += 8;
                drawCount += 1;
                vertexIndex += 12;
            }

            tailIterator -= tailCount;
        }

        // 从尾巴之后向头部方向渲染蛇体
        while (tailIterator > nodeInfoIndex) {
            GLTextureRegion bodyTexture = bodyTextures[textureIndex];
            int bodyCount = bodyNumInfo[textureIndex];

            float texStep = getTextureCoordDis(bodyTexture) / bodyCount;
            for (int j = 0; j < bodyCount; j++) {

                GLPoint p0 = renderPoints.get(tailIterator - 1);
                GLPoint p1 = renderPoints.get(tailIterator);

                // A clipped segment still uses up one of bodyCount and one point, which keeps the
                // texture spans lined up with the points.
                if (MathUtils.clipPoint(p0, p1, scale)) {
                    tailIterator--;
                    if (tailIterator <= nodeInfoIndex)
                        break;
                    continue;
                }
                VertexUtils.updateBodyVertexBySmooth(vertex, vertexIndex
                        , p0.getX(), p0.getY(), p0.dir
                        , p1.getX(), p1.getY(), p1.dir, scale, bodyTexture.getzOrder());

                vertexIndex += 12;

                refreshTextureCoord(texture, textureRef, bodyTexture, texStep, bodyCount - 1 - j);
                textureRef += 8;
                drawCount++;
                tailIterator--;
                if (tailIterator <= nodeInfoIndex)
                    break;
            }

            // Walking toward the head uses the body textures in reverse order, wrapping to the
            // last one.
            textureIndex--;
            if (textureIndex < 0) textureIndex = temp;
        }

        //-----------渲染头部和挂件-----------

        drawCount = renderHeadPoint(renderPoints, scale, isLight, posController, model, vertex, texture, vertexIndex, textureRef, drawCount, true);

        // Shrinks the count to the quads actually written.
        spirit.setSpriteCount(drawCount);

        //-----------刷新缓存，提交渲染--------------
        spirit.refreshVertexBuffer();
        spirit.refreshTextureBuffer();

        spirit.drawSelf(snakeTextures);
    }
}
