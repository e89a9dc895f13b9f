/*
 * Draws one team snake as textured quads in a MultiSprite, stretching the tail and body textures
 * once over their points, then adding head quads and a nickname quad. drawSnake writes tail, body,
 * head and nick in that order into the shared arrays, tracking the write position with separate
 * sprite, vertex and texture indices that must advance together. The head path depends on
 * isDefaultSkin: a custom skin gets an optional neck quad followed by refreshHead, while the
 * default skin goes through renderHeadPoint.
 */
package com.talvavia.snake.game.gltemplate.snake;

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

public class TeamSmoothStretchRuleRender extends TeamSmoothRepeatRuleRender {

    public TeamSmoothStretchRuleRender(SnakeComponent snakeComponent, SnakeResInfo teamResInfo) {
        super(snakeComponent, teamResInfo);
    }


    /**
     * Nothing is drawn when there are fewer than two points, when the spacing or the rounded body
     * length is not positive, or when the tail needs more points than the list holds.
     */
    @Override
    void drawSnake(MultiSprite multiSprite, double vertextNickGap, ArrayList<? extends GLPoint> pList, boolean isDesign) {

        SkinModel model = teamResModel.skinModel;

        if (pList.size() < 2) {
            return;
        }

        // Spacing between stored points in GL units; dis 8 with step 2 gives 8 * 2 / 4 = 4.
        double interDis = dis * ((step * 1.0) / 4.0f);

        if (interDis <= 0) {
            return;
        }

        int pointOffset = 1;
        if (hasSecondNode()) {
            pointOffset = 2;
        }

        SnakeRenderTexture renderFrame = getRenderTexture(isDesign);

        GLTextureRegion rTexture = bodyTextures[0];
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
        // count is set again once the nick quad is written.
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
        // a scale of 0.5.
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
        // image is stretched across all tail segments.
        float vSpan = getTextureCoordDis(tailTexture) / tailPointNum;


        //先画尾巴
        int lowerIndex = pSize - 1;
        for (int i = 0; i < tailPointNum; i++) {
            // Each segment joins pList[index - 1] to pList[index], walking from the tail end
            // toward the head.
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
        // points, a 4-point tail and pointOffset 2, body pairs run 14-15 down to 2-3 and bodyNum
        // is 13.
        lowerIndex -= tailPointNum;


        int bodyNum = lowerIndex - pointOffset;
        // The body texture is sliced the same way, the segment nearest the tail taking slice
        // bodyNum - 1.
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

            vertexCoordIndex += coordSize;
            refreshTextureCoord(texCoord, texCoordIndex, rTexture, vSpan, bodyNum - 1 - i);

            texCoordIndex += texSize;
            spriteIndex++;
        }

        int headIndex;
        //先头颈
        if (!isDefaultSkin) {
            if (teamSecondTexture != null) {
                // The neck quad always spans pList[1] to pList[2] at the scaled width of its own
                // texture.
                GLPoint curP = pList.get(1);
                GLPoint targetPoint = pList.get(2);

                VertexUtils.updateBodyVertexBySmooth(coord, vertexCoordIndex, curP.getX(), curP.getY(), curP.dir, targetPoint.getX(), targetPoint.getY(), targetPoint.dir, scale * teamSecondTexture.getRegionWidth(), teamSecondTexture.getzOrder() + zOrderOffset);
                vertexCoordIndex += coordSize;
                VertexUtils.updateTextureCoord(texCoord, texCoordIndex, teamSecondTexture.getU(), teamSecondTexture.getV(), teamSecondTexture.getU2(), teamSecondTexture.getV2(), teamSecondTexture.isRotate());

                texCoordIndex += texSize;
                spriteIndex++;
            }

            //再头部
            headIndex = refreshHead(pList, coord, texCoord, vertextNickGap, vertexCoordIndex, texCoordIndex, true);
        } else {
            headIndex = renderHeadPoint(pList, teamBodyGlWidth, isDesign, teamResModel.skinModel, coord, texCoord, vertexCoordIndex, texCoordIndex, true);
        }

        // Either head call returns how many head quads it wrote, which moves all three indices
        // past them so the nick lands in the next free slot.
        spriteIndex = spriteIndex + headIndex;
        vertexCoordIndex += headIndex * coordSize;
        texCoordIndex += headIndex * texSize;

        // renderNick
        GLPoint headPoint = pList.get(0);
        double tipX = headPoint.getX();
        double tipZ = headPoint.getY();
        // The nick is centred at the head's x and 2.5 nick gaps past its y; a gap of 10 puts it at
        // y + 25.
        double z = tipZ + 2.5 * vertextNickGap;
        double[] nickSize = getNickSize(multiSprite);

        // Half the nick width and height are passed, and its texture spans the full 0 to 1 range.
        VertexUtils.updateVertexBySize(coord, vertexCoordIndex, tipX, z, nickSize[0] / 2.0f, nickSize[1] / 2.0f, 1.0f);
        VertexUtils.updateTextureCoord(texCoord, texCoordIndex, 0.0f, 0.0f, 1.0f, 1.0f);
        // One more than spriteIndex so the nick quad is counted.
        multiSprite.setSpriteCount(spriteIndex + 1);

        multiSprite.refreshTextureBuffer();
        multiSprite.refreshVertexBuffer();
        multiSprite.drawSelf(getFrameTextureIds(isDesign));
    }


}
