/*
 * Turns a snake's dense path of PointInfo samples into textured segments for a smooth-path
 * renderer. buildSnakeRenderPoints picks the head point, an optional second-node point and the
 * body sample points into skinRenderPoints. It also advances the animation frame and stores the
 * head, second and body textures and ornamentGlH. It sets currentClip and bodyTextures, which
 * calSnake reads, so it has to run before calSnake in a frame. calSnake then walks the point list
 * from the tail toward the head, writing tail segments, then body textures in a repeating cycle,
 * then the head pieces into the vertex and UV arrays, and reports the sprite count.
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
 * 平滑重复的渲染逻辑
 */
public class SmoothRepeatRender extends TextureRepeatRender {

    /**
     * Threshold for size / step: once it reaches 600, body sampling switches from half-step to
     * full-step spacing.
     */
    private static final int limitCount = 600;

    /**
     * Divisor of step that gives the spacing between body render points: 2 means half-step
     * spacing, 1 means full-step. It is shared by buildSnakeRenderPoints and both calSnake
     * versions.
     */
    int currentClip = 2;

    /**
     * With step 4, 3000 points give 750, which is at least 600, so currentClip becomes 1 and body
     * samples are 4 points apart. 1000 points give 250, so currentClip stays 2 and samples are 2
     * apart, which roughly halves the render points of long snakes.
     */
    private void refreshClipCount(int size) {
        if (size / step >= limitCount) {
            currentClip = 1;
        } else {
            currentClip = 2;
        }
    }



    public SmoothRepeatRender(SnakeGObj snakeGObj) {
        super(snakeGObj);
    }


    /**
     * pointInfos must hold at least one point, because index 0 is always added as the head.
     * Offsets are texture heights divided by dis and floored. For example, dis 2, half head 10,
     * half second 8 and secondDis 4 give index 11; then half second 8 plus body2HeadDis 6 gives 7
     * more, so index 18. When an offset runs past the list, the method returns early and keeps
     * only the points added so far.
     */
    @Override
    protected void buildSnakeRenderPoints(List<PointInfo> pointInfos, double fps, boolean isSpeed) {
        int pointCount = pointInfos.size();
        refreshClipCount(pointCount);

        skinRenderPoints.clear();
        skinRenderPoints.add(pointInfos.get(0));


        //根据速度状态决定取用哪套渲染纹理
        SnakeRenderTexture snakeRenderTexture;
        if (isSpeed) {
            snakeRenderTexture = this.speedRenderTexture;
        } else {
            snakeRenderTexture = this.defaultRenderTexture;
        }

        // The frame is advanced before any texture or height is read, so every value taken below
        // belongs to the new frame.
        snakeRenderTexture.nextFrameSnake(isSpeed, fps);


        //头部纹理
        headTextures = snakeRenderTexture.headTexture;
        //头部装饰渲染裁剪Y值
        double distance = snakeRenderTexture.headGlH / 2.0;
        // ornamentGlH accumulates distance from the head point: half the head height here, plus
        // the full second node height and its gap when there is a second node.
        ornamentGlH = distance;

        //第二节纹理
        secondTexture = null;
        int index = 0;
        // refTexH is half the height of whichever piece comes last, head or second node, so the
        // body offset below is measured from that piece.
        double refTexH = distance;
        if (hasSecondNode()) {
            secondTexture = snakeRenderTexture.secondTexture;
            refTexH = snakeRenderTexture.secondGlH / 2.0;
            double secondDis = snakeRenderTexture.secondDis;
            //index 右移的长度 = (头部纹理高度一半 + 第二节纹理高度一半 + 距离) / Dis
            double len = (distance + refTexH + secondDis) / dis;
            index +=  (int)(Math.floor(len));
            // A second node that would land past the last point ends the method with only the head
            // added.
            if (index >= pointCount) return;
            if (index < 0) index = 0;
            skinRenderPoints.add(pointInfos.get(index));
            ornamentGlH += refTexH * 2 + secondDis;
        }

        bodyTextures = snakeRenderTexture.bodyTextures;
        //身体纹理
        {
            //处理body，移动的长度 = 第二节纹理高度一半 + 距离 / Dis
            double len = (refTexH + snakeRenderTexture.body2HeadDis) / dis;
            index += (int)Math.floor(len);
            if (index < 0) index = 0;
            if (index >= pointCount) return;
            skinRenderPoints.add(pointInfos.get(index));

            // A point with the same x and y as the one before it is passed over one index at a
            // time and is not added, so stacked duplicates do not use up a stride. Otherwise the
            // index jumps by step / currentClip and the point there is added.
            while (index < pointCount) {
                PointInfo pointInfo = pointInfos.get(index);
                int refIndex = index - 1;
                PointInfo refPoint = null;
                if (refIndex >= 0) {
                    refPoint = pointInfos.get(refIndex);
                }
                if (refPoint != null) {
                    if (pointInfo.getX() == refPoint.getX() && pointInfo.getY() == refPoint.getY()) {
                        index++;
                        continue;
                    }
                }
                index += (int) (step / currentClip);
                if (index >= pointCount) break;
                skinRenderPoints.add(pointInfos.get(index));
            }
        }
    }

    /**
     * The method returns with renderCount 0 and untouched buffers when there are three points or
     * fewer, when len or the first body count is not positive, or when the body cannot hold one
     * full first texture. len is the path length of one segment, step / currentClip points times
     * dis. Each texture height becomes a segment count by rounding height / len.
     */
    @Override
    protected void calSnake(float[] ver, float[] fUV, double skinScale, List<PointInfo> snakeInfo, boolean isSpeed) {
        SkinModel skinModel = snakeResModel.skinModel;
        PosController posController = getSnakeGObj().getGlEngine().getPosController();

        renderCount = 0;
        if (snakeInfo.size() <= 3) {
            return;
        }

        SnakeRenderTexture snakeRenderTexture;
        if (isSpeed) {
            snakeRenderTexture = this.speedRenderTexture;
        } else {
            snakeRenderTexture = this.defaultRenderTexture;
        }

        double len = (double) ((step) / currentClip) * dis;
        if (len <= 0.0) return;


        //头部占用数
        int headPointCount = (hasSecondNode() ? 2 : 1);

        int bodyCount = bodyTextures.length;
        if (bodyCount < 1) { //身体纹理为空，不正常 直接return
            return;
        }

        // Segment count for each body texture; repeatCount is one full cycle through all the body
        // textures.
        int[] bodyPointCounts = new int[bodyCount];
        int repeatCount = 0;
        for (int i = 0; i < bodyCount; i++) {
            bodyPointCounts[i] = (int) Math.round(snakeRenderTexture.bodyGlHs[i] / len);
            repeatCount += bodyPointCounts[i];
        }
        int firstBodyPointCount = bodyPointCounts[0];

        //尾部占用数
        GLTextureRegion tailTexture = snakeRenderTexture.tailTexture;
        int tailCount = (int) Math.round(snakeRenderTexture.tailGlH / len);

        int pointSize = snakeInfo.size();
        //不足以绘制身体时直接返回
        if (firstBodyPointCount <= 0) return;

        // Points left for the body after the head pieces, the tail and one extra point, because
        // every segment also reads the point before its index.
        int bodyLen = pointSize - headPointCount - tailCount - 1;
        //不足以绘制身体时直接返回
        if (bodyLen / firstBodyPointCount < 1) return;

        // bodyMode and the loop pick where the cycle begins at the tail. With counts [3, 2, 4] and
        // bodyLen 23, bodyMode is 5; subtracting 3 and then 2 leaves bodyIndex 1 and bodyMode 0.
        // Drawing from the tail then goes 1, 0, 2, 1, 0, 2, 1, 0, which is 23 points and ends on
        // texture 0 at the head side. Points left over that fill no whole texture are skipped by
        // starting bodyMode points in from the tail.
        int bodyMode = bodyLen % repeatCount;
        //计算应该从数组的哪里开始取
        int bodyIndex = bodyCount - 1;
        for (int i = 0; i < bodyCount; i++) {
            if (bodyMode >= bodyPointCounts[i]) {
                bodyMode -= bodyPointCounts[i];
                bodyIndex = i;
                continue;
            }
            break;
        }

        //尾部帧距离为负时，尾部向前偏移
        int tailCornAnim = 0;
        // A negative tail frame distance shifts the tail toward the head by round(tailDis / len)
        // points, capped at bodyLen. The body still begins tailCount points before the tail start,
        // so the shift does not move the body.
        double tailFrameDis = skinModel.getFrameInfoModel(skinModel.tailFrame, skinModel.tailSpeedFrame, isSpeed).distance;
        if (tailFrameDis < 0) {
            tailCornAnim = (Math.abs((int) Math.round(snakeRenderTexture.tailDis / len)));
            if (tailCornAnim > bodyLen) {
                tailCornAnim = bodyLen;
            }
        }
        if (tailCornAnim > bodyLen) {
            tailCornAnim = bodyLen;
        }

        //从尾部开始绘制
        int startIndex = pointSize - 1;
        int currentIndex = startIndex - bodyMode;
        int vBufferIndex = 0, fBufferIndex = 0;

        // The tail texture's coordinate span is split into tailCount equal slices. The i-th
        // segment from the tail end takes slice tailCount - 1 - i, so slices are assigned in the
        // reverse of drawing order.
        float perTailCoord = getTextureCoordDis(tailTexture) / tailCount;
        for (int i = 0; i < tailCount; i++) {

            int index = (currentIndex - tailCornAnim) - i;
            PointInfo pt1 = snakeInfo.get(index - 1);
            PointInfo pt2 = snakeInfo.get(index);

            double scale = tailTexture.getRegionWidth() * skinScale / getTagBodyTexture().getRegionWidth();
            //是否在显示区域里
            if (!snakeGObj.getEnvironment().getMeshUtil().inCameraRect(pt1) && !snakeGObj.getEnvironment().getMeshUtil().inCameraRect(pt2)) {
                // A segment whose two points are both outside the camera rectangle writes nothing
                // and leaves the offsets and renderCount unchanged, so the buffers hold visible
                // segments only.
                continue;
            }
            VertexUtils.updateBodyVertexBySmooth(ver, vBufferIndex, pt1.getX(), pt1.getY(), pt1.dir, pt2.getX(), pt2.getY(), pt2.dir, scale, tailTexture.getzOrder());
            refreshTextureCoord(fUV,
                    fBufferIndex,
                    tailTexture,
                    perTailCoord,
                    tailCount - 1 - i
            );
            // Each written segment uses 2 * 4 = 8 floats of fUV and 3 * 4 = 12 floats of ver.
            fBufferIndex += 2 * 4;
            renderCount++;
            vBufferIndex += 3 * 4;
        }
        currentIndex -= tailCount;

        // Once a body segment has been drawn, later segments pass only pt1 to VertexUtils. Both
        // points are passed only at the start and after an off-screen gap.
        boolean needComplete = false;

        //从身体开始绘制
        while (currentIndex > headPointCount) {
            // Each pass draws one body texture's worth of segments, then bodyIndex steps down and
            // wraps to the last texture. Off-screen segments still move currentIndex and the loop
            // counter, so the texture pattern stays tied to the points.
            GLTextureRegion bodyTx = bodyTextures[bodyIndex];
            int repeatNum = bodyPointCounts[bodyIndex];
            float perBodyCoord = getTextureCoordDis(bodyTx) / repeatNum;

            for (int i = 0; i < repeatNum; i++) {
                PointInfo pt1 = snakeInfo.get(currentIndex - 1);
                PointInfo pt2 = snakeInfo.get(currentIndex);
                //是否在显示区域里
                if (!snakeGObj.getEnvironment().getMeshUtil().inCameraRect(pt1) && !snakeGObj.getEnvironment().getMeshUtil().inCameraRect(pt2)) {
                    currentIndex--;
                    //剩余点不足时停止身体绘制
                    if (currentIndex < headPointCount)
                        break;
                    needComplete = false;
                    continue;

                }

                if (needComplete) {
                    VertexUtils.updateBodyVertexBySmooth(ver, vBufferIndex, pt1.getX(), pt1.getY(), pt1.dir, skinScale, bodyTx.getzOrder());
                } else {
                    VertexUtils.updateBodyVertexBySmooth(ver, vBufferIndex, pt1.getX(), pt1.getY(), pt1.dir, pt2.getX(), pt2.getY(), pt2.dir, skinScale, bodyTx.getzOrder());
                    needComplete = true;
                }
                vBufferIndex += 3 * 4;

                refreshTextureCoord(fUV,
                        fBufferIndex,
                        bodyTx,
                        perBodyCoord,
                        repeatNum - 1 - i
                );
                fBufferIndex += 2 * 4;
                renderCount++;
                currentIndex--;
                //剩余点不足时停止身体绘制
                if (currentIndex < headPointCount)
                    break;
            }

            bodyIndex--;
            if (bodyIndex < 0)
                bodyIndex = bodyCount - 1;
        }
        //头部绘制
        // 从最后一个头部开始
        renderCount = renderHeadPoint(snakeInfo, skinScale, isSpeed, posController, skinModel, ver, fUV, vBufferIndex, fBufferIndex, renderCount, true);
        // renderHeadPoint returns the count with the head pieces included, and that total is the
        // sprite count handed to the sprite data.
        getSnakeGObj().getSpriteRendData().setSpriteCount(renderCount);
    }

}
