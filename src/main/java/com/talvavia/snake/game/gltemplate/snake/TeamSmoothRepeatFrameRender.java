/*
 * Turns a snake's trail of points into one textured sprite batch for a team skin, drawn as
 * smoothed segments. buildSnakeRenderPoints samples the trail into the inherited skinRenderPoints
 * list: the head, an optional second node, the team second node, then evenly spaced body points.
 * It also stores the head, second, team-second and body textures and lastGlH in inherited fields.
 * drawSnake reads bodyTextures and teamSecondTexture from those fields, so it draws with whatever
 * the latest build left there. Drawing runs from the tail toward the head: tail slices, repeating
 * body textures, the team second node, then the head.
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

public class TeamSmoothRepeatFrameRender extends TeamNodeFrameRender {
    /**
     * Divides the team gap into body-point steps in the build, and the step into segment lengths
     * in the draw: with dis 2 and step 8, drawSnake's segment distance is 2 * 8 / 4 = 4.
     */
    static final int TEAM_RENDER_CLIP = 4; // 点的间隔

    public TeamSmoothRepeatFrameRender(SnakeComponent snakeComponent, SnakeResInfo snakeResInfo) {
        super(snakeComponent, snakeResInfo);
    }

    // 需要绘制的点
    @Override
    void buildSnakeRenderPoints(MultiSprite multiSprite, ArrayList<? extends GLPoint> realPoints, double headSize, boolean isForward){
        int size = realPoints.size();
        skinRenderPoints.clear();

        // The head always takes trail point 0; an empty trail makes get(0) throw
        // IndexOutOfBoundsException.
        skinRenderPoints.add(realPoints.get(0));
        SnakeRenderTexture textures = getHeadRenderFrame(isForward);

        double timePassTime = defaultBodyWidth * 2;        // 这里是预先计算一下 为了知道头部的尺寸
        textures.nextFrameSnake(isForward, headSize, timePassTime);

        this.headTextures = textures.headTexture;

        float headAnchorY = (isDefaultSkin ? teamResModel : snakeResModel).skinModel.getSnakeHeadAnchorY(isForward);
        double headRenderHeight = textures.headGlH;
        double headOffsetY = (0.5 - headAnchorY) * headRenderHeight;            // 头部相对于锚点的位移
        // With anchor 0.25 and head height 40, headOffsetY is (0.5 - 0.25) * 40 = 10 and lastGlH
        // is 20 + 10 = 30.
        this.lastGlH = headRenderHeight * 0.5 + headOffsetY;

        // 绘制第二节
        double rate = headSize / defaultBodyWidth;
        // The head-to-body width ratio is capped at 2, so headSize 30 with defaultBodyWidth 10
        // gives 2, not 3, and clipDistance becomes twice step.
        rate = rate > 2 ? 2 : rate;
        double clipDistance = this.step * rate;

        int headPointIndex = 0;

        secondTexture = null;
        if (hasSecondNode()) {
            secondTexture = textures.secondTexture;
            double bodyHeight = textures.secondGlH * 0.5 + textures.secondDis;
            bodyHeight += this.lastGlH;
            // The second node's index is half its height plus secondDis plus lastGlH, counted in
            // trail points: 10 + 5 + 30 = 45 with dis 10 rounds 4.5 up to 5.
            headPointIndex += (int) Math.round(bodyHeight / this.dis);
            // Returning here keeps skinRenderPoints short and skips the later field writes, so
            // bodyTextures keeps its previous value and lastGlH stays at the head value.
            if (headPointIndex >= size) {
                return;
            }
            if (headPointIndex < 0) headPointIndex = 0;
            skinRenderPoints.add(realPoints.get(headPointIndex));
        }

        textures = getTeamRenderFrame(isForward);
        if (!this.isDefaultSkin) {
            // The team frame is advanced only for a non-default skin, at the team body width
            // instead of the head size.
            textures.nextFrameSnake(isForward, this.teamBodyGlWidth, timePassTime);
        }

        double bodyClipDistance = teamBodyGlWidth / defaultBodyWidth;
        bodyClipDistance = bodyClipDistance > 2 ? 2 : bodyClipDistance;
        // Same cap as the head ratio but taken from teamBodyGlWidth; this gap sets both the step
        // after the team second node and the body spacing.
        double teamClipDistance = step * bodyClipDistance;

        this.teamSecondTexture = null;
        int index;
        if(!isDefaultSkin && teamSkinFrameTexture.hasSecondNode()){
            teamSecondTexture = textures.secondTexture;
            double clipRate = 0.75;
            // Without a second node, the head's anchor offset becomes extra trail points, scaled
            // by rate and divided by dis; with one, headPointIndex already includes it through
            // lastGlH.
            double offsetDistance = !hasSecondNode() ? headOffsetY * rate / dis : 0;
            // headPointIndex 5, clipDistance 16 and no offset give 5 + (int) 12.0 = 17.
            index = headPointIndex + (int) (clipDistance * clipRate + offsetDistance);
            if (index < 0) index = 0;
            if (index >= size) return;
            skinRenderPoints.add(realPoints.get(index));

            // body2HeadDis becomes a rounded point count; adding the double teamClipDistance
            // truncates the sum, so index 20 plus 9.5 becomes 29.
            int distance = (int) Math.round(textures.body2HeadDis / this.dis);
            index += distance;
            index += teamClipDistance;

            if(index < 0) index = 0;
            if(index >= size) return;
            skinRenderPoints.add(realPoints.get(index));
        }else{
            double clipRate = 0.4;
            double offsetDistance = !hasSecondNode() ? headOffsetY * rate / dis : 0;
            index = headPointIndex + (int) (clipDistance * clipRate + offsetDistance);
            if (index < 0) index = 0;
            if (index >= size) return;
            skinRenderPoints.add(realPoints.get(index));
        }

        // 绘制剩余
        this.bodyTextures = textures.bodyTextures;

        while (index < size) {
            // Each step adds a quarter of teamClipDistance and truncates: index 10 with
            // teamClipDistance 14 moves to (int) 13.5 = 13.
            index += teamClipDistance / TEAM_RENDER_CLIP;
            if (index >= size) break;

            skinRenderPoints.add(realPoints.get(index));
        }
        this.lastGlH = textures.bodyGlHs[0] * 0.5;
    }

    @Override
    void drawSnake(MultiSprite multiSprite, double headSize, ArrayList<? extends GLPoint> points ,boolean isForward) {
        PosController posController = multiSprite.glEngine().getPosController();
        SkinModel skinModel = teamResModel.skinModel;
        int allPointNum = points.size();
        if (allPointNum < 2) {
            return;
        }

        // Segment length in trail units; dis 2 and step 8 give 4, and a zero or negative result
        // returns before anything is drawn.
        double distance = dis * ((step * 1.0) / TEAM_RENDER_CLIP);
        if (distance <= 0) {
            return;
        }
        int skipPointNum = hasSecondNode() ? 2 : 1;

        int countPerTurn;
        int bodyBeforeTail;
        int skipPoint;
        int spriteCount;
        int pointInSprite;
        float uvWidth;

        float[] textureArray;
        float[] vertexArray;
        int posInSprite;

        // 至少有一节
        int bodyTextureCount = bodyTextures.length;
        if (bodyTextureCount < 1) {
            return;
        }

        SnakeRenderTexture textures = getTeamRenderFrame(isForward);

        // 节数
        int bodyDisArr[] = new int[bodyTextureCount];
        countPerTurn = 0;
        for (int i = 0; i < bodyTextureCount; i++) {
            // Each body texture's height becomes a segment count; heights 12 and 8 with distance 4
            // give {3, 2} and a cycle of 5.
            bodyDisArr[i] = (int) Math.round(textures.bodyGlHs[i] / distance);
            countPerTurn += bodyDisArr[i];
        }

        int bodyCount = bodyDisArr[0];
        GLTextureRegion tailTexture = textures.tailTexture;
        int tailDis = (int) Math.round(textures.tailGlH / distance);
        int tailOffset = 0;
        int allCount = allPointNum;

        if (bodyCount <= 0) return;
        skipPoint = allCount - skipPointNum - tailDis - 1;
        if (skipPoint < 0) {
            return;
        }
        // Phases the cycle from the head: with {3, 2} and skipPoint 14, the remainder 4 uses up
        // texture 0 and leaves bodyBeforeTail 1 with index 0. The tail then starts one point
        // nearer the head, and the body read from the head runs 0, 1, 0, 1, 0.
        bodyBeforeTail = skipPoint % countPerTurn;
        int index = bodyTextureCount - 1;
        for (int i = 0; i < bodyTextureCount; ++i) {
            if (bodyBeforeTail < bodyDisArr[i]) {
                break;
            }
            bodyBeforeTail -= bodyDisArr[i];
            index = i;
        }

        // 最大点数
        int maxNum = allCount + 2;

        spriteCount = 0;
        multiSprite.setSpriteCount(maxNum);
        vertexArray = multiSprite.getVertexArray();
        textureArray = multiSprite.getTextureArray();
        posInSprite = 0;
        pointInSprite = posInSprite;

        // 身体的纹理对顶点的比例
        double bodyTextureProportion = teamBodyGlWidth / teamSkinFrameTexture.getTagBodyTexture().getRegionWidth();

        // 尾部偏移
        if (skinModel.getFrameInfoModel(skinModel.tailFrame, skinModel.tailSpeedFrame, isForward).distance < 0) {
            tailOffset = (int) Math.round(textures.tailDis / distance);
            tailOffset = Math.abs(tailOffset);
            tailOffset = tailOffset > skipPoint - bodyBeforeTail ? skipPoint - bodyBeforeTail : tailOffset;
        }
        int tailStart = allCount - 1 - bodyBeforeTail;
        uvWidth = getTextureCoordDis(tailTexture);
        float perTextureCoordW = uvWidth / tailDis;
        // Each tail segment gets slice tailDis - 1 - i of the tail texture, each slice uvWidth /
        // tailDis wide; a segment rejected by clipPoint is skipped and no offset advances.
        for (int i = 0; i < tailDis; i++) {
            int tailPointIndex = tailStart - tailOffset - i;

            GLPoint p1 = points.get(tailPointIndex - 1);
            GLPoint p2 = points.get(tailPointIndex);

            double size = tailTexture.getRegionWidth() * bodyTextureProportion;
            if (!MathUtils.clipPoint(p1, p2, size)) {
                VertexUtils.updateBodyVertexBySmooth(vertexArray, posInSprite, p1.getX(), p1.getY(), p1.dir,
                        p2.getX(), p2.getY(), p2.dir, size, tailTexture.getzOrder() + zOrderOffset);
                refreshTextureCoord(textureArray, spriteCount, tailTexture, perTextureCoordW, tailDis - 1 - i);
                spriteCount += 8;
                pointInSprite++;
                posInSprite += 12;
            }
        }
        // == 身体 == //
        int finalPoint = tailStart - tailDis;

        while (true) {
            if (finalPoint <= skipPointNum) {
                break;
            }

            uvWidth = getTextureCoordDis(bodyTextures[index]);
            perTextureCoordW = uvWidth / bodyDisArr[index];

            for (int i = 0; i < bodyDisArr[index]; i++) {
                int p1Index = finalPoint - 1;
                int p2Index = finalPoint;

                GLPoint p1 = points.get(p1Index);
                GLPoint p2 = points.get(p2Index);

                double size = bodyTextures[index].getRegionWidth() * bodyTextureProportion;
                // A clipped body segment still uses up a trail point and a slot of the current
                // texture's count.
                if (MathUtils.clipPoint(p1, p2, size)) {
                    finalPoint--;
                    if (finalPoint <= skipPointNum) {
                        break;
                    }
                    continue;
                }
                VertexUtils.updateBodyVertexBySmooth(vertexArray, posInSprite, p1.getX(), p1.getY(), p1.dir,
                        p2.getX(), p2.getY(), p2.dir, size, bodyTextures[index].getzOrder() + zOrderOffset);
                refreshTextureCoord(textureArray, spriteCount, bodyTextures[index], perTextureCoordW, bodyDisArr[index] - 1 - i);
                spriteCount += 8;
                finalPoint--;
                pointInSprite++;
                posInSprite += 12;
                if (finalPoint <= skipPointNum) {
                    break;
                }
            }
            index--;
            // Textures are taken in descending order from the tail and wrap to the last one, so
            // read from the head they ascend.
            if (index < 0) index = bodyTextureCount - 1;
        }

        // Covers the two render points after the skipped ones with the whole region rather than a slice.
        if (teamSecondTexture != null && allPointNum > skipPointNum + 1) {
            GLPoint preP1Point = points.get(skipPointNum);
            GLPoint p1Point = points.get(skipPointNum + 1);
            double size = bodyTextureProportion * teamSecondTexture.getRegionWidth();
            VertexUtils.updateBodyVertexBySmooth(vertexArray, posInSprite, preP1Point.getX(), preP1Point.getY(), preP1Point.dir,
                    p1Point.getX(), p1Point.getY(), p1Point.dir, size, teamSecondTexture.getzOrder() + zOrderOffset);
            posInSprite += 12;
            VertexUtils.updateTextureCoord(textureArray, spriteCount, teamSecondTexture.getU(), teamSecondTexture.getV(), teamSecondTexture.getU2(),
                    teamSecondTexture.getV2(), teamSecondTexture.isRotate());
            spriteCount += 8;
            pointInSprite++;
        }

        SkinModel headSkin;
        if (isDefaultSkin) headSkin = teamResModel.skinModel;
        else headSkin = snakeResModel.skinModel;
        // renderHeadPoint returns the updated sprite count, which becomes the final count; the
        // head skin follows the same default-skin choice as the anchor.
        pointInSprite = renderHeadPoint(points, headSize, isForward, posController, headSkin, vertexArray, textureArray,
                posInSprite, spriteCount, pointInSprite,true);

        multiSprite.setSpriteCount(pointInSprite);
        multiSprite.refreshVertexBuffer();
        multiSprite.refreshTextureBuffer();

        multiSprite.drawSelf(snakeTextures);
    }

}
