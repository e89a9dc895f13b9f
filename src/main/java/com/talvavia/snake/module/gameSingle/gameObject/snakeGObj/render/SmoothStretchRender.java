/*
 * Draws the snake with the same tail and head handling as the repeating renderer, but stretches
 * the first body texture once over the whole body instead of cycling through textures. It inherits
 * buildSnakeRenderPoints and currentClip, so its sample points, bodyTextures and segment length
 * match the parent. Only calSnake is replaced.
 */
package com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.render;

import com.talvavia.libgl.glbase.PosController;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.source.config.model.SkinModel;
import com.talvavia.snake.game.source.texture.frame.SnakeRenderTexture;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeGObj;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;

import java.util.List;

/**
 * 身体纹理拉伸绘制的平滑渲染
 */
public class SmoothStretchRender extends SmoothRepeatRender {

    /**
     * The method returns with renderCount 0 for three points or fewer, a non-positive len or
     * bodyTextureCount, or a body under one point long. bodyTextureCount is used only for this
     * check; the number of body segments comes from the points that are left, not from the texture
     * height.
     */
    @Override
    protected void calSnake(float[] ver, float[] fUV, double skinScale, List<PointInfo> dataProvider, boolean isSpeed) {
        PosController posController = getSnakeGObj().getGlEngine().getPosController();
        SkinModel skinModel = snakeResModel.skinModel;
        renderCount = 0;
        SnakeRenderTexture snakeRenderTexture;
        if (isSpeed) {
            snakeRenderTexture = this.speedRenderTexture;
        } else {
            snakeRenderTexture = this.defaultRenderTexture;
        }
        if (dataProvider.size() <= 3) {
            return;
        }

        double len = dis * ((step) / currentClip);
        if (len <= 0.0) return;


        //头部占用数
        int headPointCount = (hasSecondNode() ? 2 : 1);
        //身体纹理
        GLTextureRegion bodyTexture = bodyTextures[0];
        //身体纹理 对应的点数量
        int bodyTextureCount = (int) Math.round(snakeRenderTexture.bodyGlHs[0] / len);
        //尾部纹理
        GLTextureRegion tailTexture = snakeRenderTexture.tailTexture;
        //尾部纹理 对应的点数量
        int tailTextureCount = (int) Math.round(snakeRenderTexture.tailGlH / len);

        int pointSize = dataProvider.size();

        //不足以绘制身体时直接返回
        if (bodyTextureCount <= 0) return;

        // No extra point is subtracted and no division by a texture's count is made here, since
        // one stretched texture fits any body of at least one point.
        int bodyLen = pointSize - headPointCount - tailTextureCount;
        //不足以绘制身体时直接返回
        if (bodyLen < 1) return;


        //尾部帧距离为负时，尾部向前偏移
        int tailCornAnim = 0;
        double tailFrameDis = skinModel.getFrameInfoModel(skinModel.tailFrame, skinModel.tailSpeedFrame, isSpeed).distance;
        if (tailFrameDis < 0) {
            tailCornAnim = (Math.abs((int) Math.round(snakeRenderTexture.tailDis / len)));
            if (tailCornAnim > bodyLen) {
                tailCornAnim = bodyLen;
            }
        }

        //从尾部开始绘制
        int startIndex = pointSize - 1;
        // The tail starts at the last point itself, because there is no cycle remainder to skip.
        int currentIndex = startIndex;
        int vBufferIndex = 0, fBufferIndex = 0;

        float perTailCoord = getTextureCoordDis(tailTexture) / tailTextureCount;
        for (int i = 0; i < tailTextureCount; i++) {
            int index = (currentIndex - tailCornAnim) - i;
            PointInfo pt1 = dataProvider.get(index - 1);
            PointInfo pt2 = dataProvider.get(index);

            double scale = tailTexture.getRegionWidth() * skinScale / getTagBodyTexture().getRegionWidth();
            //是否在显示区域里
            if (!snakeGObj.getEnvironment().getMeshUtil().inCameraRect(pt1) && !snakeGObj.getEnvironment().getMeshUtil().inCameraRect(pt2)) {
                continue;
            }
            VertexUtils.updateBodyVertexBySmooth(ver, vBufferIndex, pt1.getX(), pt1.getY(), pt1.dir, pt2.getX(), pt2.getY(), pt2.dir, scale, tailTexture.getzOrder());
            refreshTextureCoord(fUV,
                    fBufferIndex,
                    tailTexture,
                    perTailCoord,
                    tailTextureCount - 1 - i
            );
            fBufferIndex += 2 * 4;
            renderCount++;
            vBufferIndex += 3 * 4;
        }
        //移位
        currentIndex -= tailTextureCount;

        //身体纹理拉伸覆盖的点数量
        int stretchCount = currentIndex - headPointCount;
        // stretchCount covers every point between the tail and the head pieces. For example, 50
        // points, two head pieces and 5 tail segments give 49 - 5 - 2 = 42, so each segment takes
        // 1/42 of the body texture's span, and the slices shrink as the snake grows.
        float perBodyCoord = getTextureCoordDis(bodyTexture) / stretchCount;

        boolean needComplete = false;
        //从身体开始绘制
        for (int i = 0; i < stretchCount; i++) {
            // index comes from the loop counter and currentIndex is not changed, so an off-screen
            // skip keeps every later segment on its own UV slice. A skip also clears needComplete,
            // so the next drawn segment passes both points.
            int index = currentIndex - i;
            PointInfo pt1 = dataProvider.get(index - 1);
            PointInfo pt2 = dataProvider.get(index);
            //是否在显示区域里
            if (!snakeGObj.getEnvironment().getMeshUtil().inCameraRect(pt1) && !snakeGObj.getEnvironment().getMeshUtil().inCameraRect(pt2)) {
                needComplete = false;
                continue;

            }

            if (needComplete) {
                VertexUtils.updateBodyVertexBySmooth(ver, vBufferIndex, pt1.getX(), pt1.getY(), pt1.dir, skinScale, bodyTexture.getzOrder());
            } else {
                VertexUtils.updateBodyVertexBySmooth(ver, vBufferIndex, pt1.getX(), pt1.getY(), pt1.dir, pt2.getX(), pt2.getY(), pt2.dir, skinScale, bodyTexture.getzOrder());
                needComplete = true;
            }
            vBufferIndex += 3 * 4;

            refreshTextureCoord(fUV,
                    fBufferIndex,
                    bodyTexture,
                    perBodyCoord,
                    stretchCount - 1 - i
            );
            fBufferIndex += 2 * 4;
            renderCount++;
        }
        //头部绘制
        // 从最后一个头部开始
        renderCount = renderHeadPoint(dataProvider, skinScale, isSpeed, posController, skinModel, ver, fUV, vBufferIndex, fBufferIndex, renderCount, true);
        getSnakeGObj().getSpriteRendData().setSpriteCount(renderCount);
    }

    public SmoothStretchRender(SnakeGObj snakeGObj) {
        super(snakeGObj);
    }
}
