/*
 * Builds and draws one team snake as textured quads in a MultiSprite, with the tail and body
 * textures each stretched once over their run of points instead of repeated. drawSnake walks the
 * point list from its last entry toward index 0, writing tail segments, then body segments, then
 * an optional neck quad into the shared vertex and texture arrays, and leaves the rest to
 * renderHeadPoint before the buffers are refreshed and drawn.
 */
package com.talvavia.snake.game.gltemplate.snake;

import com.talvavia.libgl.glbase.PosController;
import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.snake.SnakeComponent;
import com.talvavia.snake.game.source.config.SnakeResInfo;
import com.talvavia.snake.game.source.config.model.SkinModel;
import com.talvavia.snake.game.source.texture.frame.SnakeRenderTexture;

import java.util.ArrayList;

public class TeamSmoothStretchFrameRender extends TeamSmoothRepeatFrameRender {

    public TeamSmoothStretchFrameRender(SnakeComponent snakeComponent, SnakeResInfo teamResInfo) {
        super(snakeComponent, teamResInfo);
    }


    /**
     * Nothing is drawn when there are fewer than two points, when the spacing or the rounded body
     * length is not positive, or when the tail needs more points than the list holds.
     */
    @Override
    void drawSnake(MultiSprite multiSprite, double vertextNickGap, ArrayList<? extends GLPoint> pList, boolean isDesign) {

        PosController posController = multiSprite.glEngine().getPosController();

        SkinModel model = teamResModel.skinModel;

        if (pList.size() < 2) {
            return;
        }

        // Spacing between stored points in GL units; dis 8 with step 2 gives 8 * 2 / 4 = 4.
        double interDis = dis * ((step * 1.0) / 4.0f);

        if (interDis <= 0) {
            return;
        }

        // The body's last segment ends at pList[pointOffset], leaving the points before it to the
        // neck and head.
        int pointOffset = 1;
        if (hasSecondNode()) {
            pointOffset = 2;
        }

        SnakeRenderTexture renderFrame = getTeamRenderFrame(isDesign);

        GLTextureRegion rTexture = bodyTextures[0];
        // Used only as a guard: a body length under half a spacing rounds to 0 and stops the draw.
        int repeatBody = (int) Math.round(renderFrame.bodyGlHs[0] / interDis);

        GLTextureRegion tailTexture = renderFrame.tailTexture;
        int tailPointNum = (int) Math.round(renderFrame.tailGlH / interDis);

        int pSize = pList.size();

        if (repeatBody <= 0) {
            return;
        }

        // Points left after the tail and the head-end offset; it also caps how far the tail may
        // shift toward the head.
        int maxTail = pSize - pointOffset - tailPointNum;
        if (maxTail < 0) {
            return;
        }

        // Set to the largest possible count before the arrays are fetched and filled in place; the
        // real count is set once the head is written.
        multiSprite.setSpriteCount(pSize + 1);

        float[] coord = multiSprite.getVertexArray();
        float[] texCoord = multiSprite.getTextureArray();

        int spriteIndex = 0;

        int vertexCoordIndex = 0;
        int texCoordIndex = 0;

        int coordSize = 12;
        int texSize = 8;

        double targetTagWidth = teamBodyGlWidth;
        // Maps texture pixel widths to GL widths; a target of 30 over a 60-pixel tag texture gives
        // 0.5, so a 50-pixel tail is 25 wide.
        double scale = targetTagWidth / teamSkinFrameTexture.getTagBodyTexture().getRegionWidth();

        int tailStartIndex = 0;

        // A negative tail frame distance shifts the tail toward the head by tailDis / interDis
        // points, clamped to maxTail; tailDis -30 at spacing 10 gives 3.
        if (model.getFrameInfoModel(model.tailFrame, model.tailSpeedFrame, isDesign).distance < 0) {
            int originTailStartIndex = Math.abs((int) Math.round((renderFrame.tailDis / interDis)));
            if (originTailStartIndex <= maxTail) {
                tailStartIndex = originTailStartIndex;
            } else {
                tailStartIndex = maxTail;
            }
        }

        // Each tail segment takes slice tailPointNum - 1 - i of the texture's V range, so one tail
        // image covers all tail segments.
        float vSpan = getTextureCoordDis(tailTexture) / tailPointNum;

        int lowerIndex = pSize - 1;
        for (int i = 0; i < tailPointNum; i++) {
            int index = lowerIndex - tailStartIndex - i;

            GLPoint curP = pList.get(index - 1);
            GLPoint targetPoint = pList.get(index);

            double tW = tailTexture.getRegionWidth() * scale;

            // A clipped segment is skipped without advancing the write indices, so the next
            // segment reuses its slot.
            if (MathUtils.clipPoint(curP, targetPoint, tW)) {
                continue;
            }


            VertexUtils.updateBodyVertexBySmooth(coord, vertexCoordIndex, curP.getX(), curP.getY(), curP.dir, targetPoint.getX(), targetPoint.getY(), targetPoint.dir, tW, tailTexture.getzOrder() + zOrderOffset);
            refreshTextureCoord(texCoord, texCoordIndex, tailTexture, vSpan, tailPointNum - 1 - i);
            texCoordIndex += texSize;
            spriteIndex++;
            vertexCoordIndex += coordSize;
        }

        // The body starts tailPointNum points from the end whatever tailStartIndex is; with 20
        // points, a 4-point tail and pointOffset 2, tail pairs run 18-19 down to 15-16, body pairs
        // 14-15 down to 2-3, and bodyNum is 13.
        lowerIndex -= tailPointNum;

        int bodyNum = lowerIndex - pointOffset;
        vSpan = getTextureCoordDis(rTexture) / bodyNum;
        for (int i = 0; i < bodyNum; i++) {
            int index = lowerIndex - i;

            GLPoint curP = pList.get(index - 1);
            GLPoint targetPoint = pList.get(index);

            double tW = rTexture.getRegionWidth() * scale;

            if (MathUtils.clipPoint(curP, targetPoint, tW)) {
                continue;
            }

            VertexUtils.updateBodyVertexBySmooth(coord, vertexCoordIndex, curP.getX(), curP.getY(), curP.dir, targetPoint.getX(), targetPoint.getY(), targetPoint.dir, tW, rTexture.getzOrder() + zOrderOffset);
            refreshTextureCoord(texCoord, texCoordIndex, rTexture, vSpan, bodyNum - 1 - i);

            texCoordIndex += texSize;
            spriteIndex++;
            vertexCoordIndex += coordSize;

        }

        if (teamSecondTexture != null) {
            GLPoint curP = pList.get(1);
            GLPoint targetPoint = pList.get(2);

            VertexUtils.updateBodyVertexBySmooth(coord, vertexCoordIndex, curP.getX(), curP.getY(), curP.dir, targetPoint.getX(), targetPoint.getY(), targetPoint.dir, scale * teamSecondTexture.getRegionWidth(), teamSecondTexture.getzOrder() + zOrderOffset);
            vertexCoordIndex += coordSize;

            VertexUtils.updateTextureCoord(texCoord, texCoordIndex, teamSecondTexture.getU(), teamSecondTexture.getV(), teamSecondTexture.getU2(), teamSecondTexture.getV2(), teamSecondTexture.isRotate());

            texCoordIndex += texSize;
            spriteIndex++;
        }

        // The head uses the team skin when isDefaultSkin is set and the snake's own skin
        // otherwise; its return value becomes the final sprite count.
        int headIndex = renderHeadPoint(pList, vertextNickGap, isDesign, posController, isDefaultSkin? teamResModel.skinModel : snakeResModel.skinModel, coord, texCoord, vertexCoordIndex, texCoordIndex, spriteIndex, true);
        multiSprite.setSpriteCount(headIndex);

        multiSprite.refreshVertexBuffer();
        multiSprite.refreshTextureBuffer();

        multiSprite.drawSelf(snakeTextures);
    }


}
