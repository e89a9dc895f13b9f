/*
 * Draws a team snake from a smooth point trail as one sprite batch, with a nickname above the
 * head. buildSnakeRenderPoints samples the trail into the inherited skinRenderPoints list, handing
 * default skins to buildDefaultSnakeRenderPoints. It also stores the head, team-second and body
 * textures and lastGlH in inherited fields. drawSnake reads bodyTextures and teamSecondTexture
 * from those fields and segment lengths from getRenderTexture. It draws tail slices, repeating
 * body textures, the team second node for non-default skins, the head, then the nickname sprite,
 * before refreshing buffers and drawing with the frame's texture ids.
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

public class TeamSmoothRepeatRuleRender extends TeamNodeRuleRender {
    /**
     * Quarter step: body points in the build advance by a quarter of the gap, and drawSnake's
     * segment length is dis * step / 4.
     */
    protected static final int TEAM_RENDER_CLIP = 4; // 点的间隔

    public TeamSmoothRepeatRuleRender(SnakeComponent snakeComponent, SnakeResInfo snakeResInfo) {
        super(snakeComponent, snakeResInfo);
    }

    @Override
    void buildDefaultSnakeRenderPoints(MultiSprite multiSprite, ArrayList<? extends GLPoint> realPoints, double headSize, boolean isForward) {
        int size = realPoints.size();
        skinRenderPoints.clear();

        skinRenderPoints.add(realPoints.get(0));
        SnakeRenderTexture textures = getRenderTexture(isForward);

        double timePassTime = defaultBodyWidth * 2;        // 这里是预先计算一下 为了知道头部的尺寸
        textures.nextFrameSnake(isForward, this.teamBodyGlWidth, timePassTime);

        this.headTextures = textures.headTexture;


        double bodyClipDistance = teamBodyGlWidth / defaultBodyWidth;
        bodyClipDistance = bodyClipDistance > 2 ? 2 : bodyClipDistance;
        // teamBodyGlWidth 15 over defaultBodyWidth 10 gives 1.5, under the cap of 2, and step 8
        // then yields clipDistance 12.
        double clipDistance = step * bodyClipDistance;

        int index;
        secondTexture = null;
        if (hasSecondNode()) {
            secondTexture = textures.secondTexture;

            double clipRate = 0.75;
            // With clipDistance 12 the second node sits at (int) 9.0 = 9; the rounded body2HeadDis
            // point count plus clipDistance then gives the next point, the sum truncated by
            // compound assignment.
            index = 0 + (int) (clipRate * clipDistance);

            if (index >= size) return;
            skinRenderPoints.add(realPoints.get(index));

            int distance = (int) Math.round(textures.body2HeadDis / this.dis);
            index += distance;
            index += clipDistance;

            if (index < 0) index = 0;
            if (index >= size) {
                return;
            }
            skinRenderPoints.add(realPoints.get(index));
        } else {
            double clipRate = 0.4;
            // Without a second node one point is placed at 0.4 of the gap, (int) 4.8 = 4 for
            // clipDistance 12.
            index = 0 + (int) (clipRate * clipDistance);

            if (index >= size) return;
            skinRenderPoints.add(realPoints.get(index));
        }

        // 绘制剩余
        this.bodyTextures = textures.bodyTextures;

        while (index < size) {
            // Body points follow every quarter gap: index 9 with clipDistance 12 moves to 12.
            index += clipDistance / TEAM_RENDER_CLIP;
            if (index >= size) break;

            skinRenderPoints.add(realPoints.get(index));
        }
        // Only reached without an early return; lastGlH becomes half the first body texture's
        // height.
        this.lastGlH = textures.bodyGlHs[0] * 0.5;
    }

    @Override
    void buildSnakeRenderPoints(MultiSprite multiSprite, ArrayList<? extends GLPoint> realPoints, double headSize, boolean isForward) {
        // Default skins use the team-width sampling above; the rest of this method mixes
        // head-based and team-based gaps.
        if(isDefaultSkin){
            buildDefaultSnakeRenderPoints(multiSprite,realPoints,headSize,isForward);
            return;
        }
        int size = realPoints.size();
        skinRenderPoints.clear();

        skinRenderPoints.add(realPoints.get(0));
        SnakeRenderTexture textures = getRenderTexture(isForward);

        double timePassTime = this.defaultBodyWidth * 2;        // 这里是预先计算一下 为了知道头部的尺寸
        textures.nextFrameSnake(isForward, this.teamBodyGlWidth, timePassTime);
        // Reset first so that an early return leaves lastGlH at 0 rather than a previous frame's
        // value.
        this.lastGlH = 0;

        this.headTextures = textures.headTexture;

        double clipRate = 0.75;
        // This clipDistance is head-based: headSize over defaultBodyWidth, capped at 2.
        double bodyClipDistance = headSize / defaultBodyWidth;
        bodyClipDistance = bodyClipDistance > 2 ? 2 : bodyClipDistance;
        double clipDistance = step * bodyClipDistance;
        int index = 0;
        secondTexture = null;

        if (hasSecondNode()) {
            // The snake's own second node takes one full head gap, index 16 for step 8 and ratio
            // 2; secondTexture stays null on this path.
            index += (int) (clipDistance);
            if (index >= size) return;

            skinRenderPoints.add(realPoints.get(index));
        }

        // 绘制第二节
        bodyClipDistance = teamBodyGlWidth / defaultBodyWidth;
        bodyClipDistance = bodyClipDistance > 2 ? 2 : bodyClipDistance;
        // teamClipDistance uses the team body width and sets the gap after the team second node
        // and the body spacing.
        double teamClipDistance = step * bodyClipDistance;

        this.teamSecondTexture = null;
        if(teamSkinFrameTexture.hasSecondNode()){
            teamSecondTexture = textures.secondTexture;
            // The team second node offset is 0.75 of the head-based clipDistance, not of
            // teamClipDistance, added to any second-node index.
            index += (int) (clipRate * clipDistance);
            if (index >= size) {
                return;
            }
            skinRenderPoints.add(realPoints.get(index));

            // body2HeadDis is rounded to trail points: index 28 with distance 3 becomes 31, then
            // adding teamClipDistance 10.5 truncates 41.5 to 41.
            int distance = (int) Math.round(textures.body2HeadDis / this.dis);

            index += distance;
            index += teamClipDistance;

            if (index < 0) index = 0;
            if (index >= size) {
                return;
            }
            skinRenderPoints.add(realPoints.get(index));
        }else{
            double next  = 0.4;
            index += (int) (next * clipDistance);
            if (index >= size) {
                return;
            }
            skinRenderPoints.add(realPoints.get(index));
        }
        // Body textures come from teamSkinFrameTexture, while drawSnake reads their heights from
        // getRenderTexture, indexed up to this array's length.
        this.bodyTextures = teamSkinFrameTexture.getFrameBodyTextures(isForward);

        while (index < size) {
            index += teamClipDistance / TEAM_RENDER_CLIP;
            if (index >= size) break;

            skinRenderPoints.add(realPoints.get(index));
        }

        this.lastGlH = textures.bodyGlHs[0] * 0.5;
    }

    @Override
    void drawSnake(MultiSprite multiSprite, double headSize, ArrayList<? extends GLPoint> points, boolean isForward) {
        SkinModel skinModel = teamResModel.skinModel;
        int allPointNum = points.size();
        if (allPointNum < 2) {
            return;
        }

        // Segment length; dis 2 and step 8 give 4, and zero or below returns before drawing.
        double distance = this.dis * (this.step * 1.0 / TEAM_RENDER_CLIP);
        if (distance <= 0) {
            return;
        }
        int skipPointNum = hasSecondNode() ? 2 : 1;

        int bodyBeforeTail;
        int skipPoint;
        int spriteCount;
        int pointInSprite;
        int allCount;
        float uvWidth;

        float[] textureArray;
        float[] vertexArray;
        int posInSprite;

        // 至少有一节
        int bodyTextureCount = bodyTextures.length;
        if (bodyTextureCount < 1) {
            return;
        }

        // 节数
        int bodyDisArr[] = new int[bodyTextureCount];
        int countPerTurn = 0;
        SnakeRenderTexture frameRenderTexture = getRenderTexture(isForward);

        for (int i = 0; i < bodyTextureCount; i++) {
            // Body heights become segment counts summed into one cycle; 12 and 8 over distance 4
            // give {3, 2} and countPerTurn 5.
            bodyDisArr[i] = (int) Math.round(frameRenderTexture.bodyGlHs[i] / distance);
            countPerTurn += bodyDisArr[i];
        }

        int bodyCount = bodyDisArr[0];
        GLTextureRegion tailTexture = frameRenderTexture.tailTexture;

        int tailDis = (int) Math.round(frameRenderTexture.tailGlH / distance);
        int tailOffset = 0;
        allCount = allPointNum;

        if (bodyCount <= 0) return;
        // Points left for the body after the tail and the skipped head points; a negative value
        // returns without drawing.
        skipPoint = allCount - skipPointNum - tailDis - 1;
        if (skipPoint < 0) {
            return;
        }
        // Phases the cycle from the head: skipPoint 12 with {3, 2} leaves remainder 2, below 3, so
        // index stays at the last texture and the tail starts two points nearer the head.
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

        posInSprite = 0;
        pointInSprite = posInSprite;
        textureArray = multiSprite.getTextureArray();

        // 身体的纹理对顶点的比例
        double bodyProportion = teamBodyGlWidth / teamSkinFrameTexture.getTagBodyTexture().getRegionWidth();

        // 尾部偏移
        if (skinModel.getFrameInfoModel(skinModel.tailFrame, skinModel.tailSpeedFrame, isForward).distance < 0) {
            tailOffset = (int) Math.round(frameRenderTexture.tailDis / distance);
            tailOffset = Math.abs(tailOffset);
            tailOffset = tailOffset > skipPoint - bodyBeforeTail ? skipPoint - bodyBeforeTail : tailOffset;
        }
        int tailStart = allCount - 1 - bodyBeforeTail;
        uvWidth = getTextureCoordDis(tailTexture);
        float perTextureCoordW = uvWidth / tailDis;
        for (int i = 0; i < tailDis; i++) {
            int tailPointIndex = tailStart - tailOffset - i;

            GLPoint p1 = points.get(tailPointIndex - 1);
            GLPoint p2 = points.get(tailPointIndex);

            double size = tailTexture.getRegionWidth() * bodyProportion;

            // A segment rejected by clipPoint is skipped; its slice number is not reused and no
            // counter moves.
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
        int renderPointIndexP1;
        int renderPointIndexP2;

        while (true) {
            if (finalPoint <= skipPointNum) {
                break;
            }

            uvWidth = getTextureCoordDis(bodyTextures[index]);
            perTextureCoordW = uvWidth / bodyDisArr[index];

            for (int i = 0; i < bodyDisArr[index]; i++) {
                renderPointIndexP1 = finalPoint - 1;
                renderPointIndexP2 = finalPoint;

                GLPoint p1 = points.get(renderPointIndexP1);
                GLPoint p2 = points.get(renderPointIndexP2);

                double size = bodyTextures[index].getRegionWidth() * bodyProportion;

                // A clipped segment still consumes a trail point and a slot of the current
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
                posInSprite += 12;
                refreshTextureCoord(textureArray, spriteCount, bodyTextures[index], perTextureCoordW, bodyDisArr[index] - 1 - i);

                spriteCount += 8;
                finalPoint--;
                pointInSprite++;
                if (finalPoint <= skipPointNum) {
                    break;
                }
            }
            index--;
            // Textures run downward from the tail and wrap, so read from the head they appear in
            // ascending order.
            if (index < 0) index = bodyTextureCount - 1;
        }

        // Non-default skins draw the head with refreshHead at headSize; default skins use
        // renderHeadPoint at the team body width with the team skin model. Either result is used
        // as a sprite count.
        int headCount;
        if(!isDefaultSkin){
            // Only a non-default skin draws the team second node, covering the two render points after
            // the skipped ones with its whole region.
            if (teamSecondTexture != null && allPointNum > skipPointNum + 1) {
                GLPoint preP1Point = points.get(skipPointNum);
                GLPoint p1Point = points.get(skipPointNum + 1);
                double size = bodyProportion * teamSecondTexture.getRegionWidth();
                VertexUtils.updateBodyVertexBySmooth(vertexArray, posInSprite, preP1Point.getX(), preP1Point.getY(), preP1Point.dir,
                        p1Point.getX(), p1Point.getY(), p1Point.dir, size, teamSecondTexture.getzOrder() + zOrderOffset);
                posInSprite += 12;
                VertexUtils.updateTextureCoord(textureArray, spriteCount, teamSecondTexture.getU(), teamSecondTexture.getV(), teamSecondTexture.getU2(),
                        teamSecondTexture.getV2(), teamSecondTexture.isRotate());
                spriteCount += 8;
                pointInSprite++;
            }
            headCount = refreshHead(points,vertexArray,textureArray,headSize,posInSprite,spriteCount,true);
        }else{
            headCount = renderHeadPoint(points, teamBodyGlWidth, isForward, teamResModel.skinModel, vertexArray, textureArray, posInSprite, spriteCount, true);
        }

        // == 昵称 == //
        pointInSprite += headCount;
        // Each head sprite took 12 vertex floats and 8 texture floats, so the offsets move past
        // them before the nickname is written.
        posInSprite += headCount * 12;
        spriteCount += headCount * 8;
        GLPoint firstPoint = points.get(0);
        double nickX = firstPoint.getX();
        // The nickname is centred 2.5 head sizes above the first point, sized by getNickSize, and
        // maps the full 0 to 1 texture range.
        double nickY = firstPoint.getY() + 2.5 * headSize;
        double[] nickSize = getNickSize(multiSprite);
        double w = nickSize[0];
        double h = nickSize[1];
        VertexUtils.updateVertexBySize(vertexArray, posInSprite, nickX, nickY, w / 2.0, h / 2.0, 1.0F);
        VertexUtils.updateTextureCoord(textureArray, spriteCount, 0.0F, 0.0F, 1.0F, 1.0F);
        pointInSprite++;
        // The final count is the body, team-second and head sprites plus the one nickname sprite.
        multiSprite.setSpriteCount(pointInSprite);

        // == 开始绘制纹理 == //
        multiSprite.refreshTextureBuffer();
        multiSprite.refreshVertexBuffer();

        // Buffers are refreshed from the filled arrays before drawing with the frame's texture ids
        // for this direction.
        multiSprite.drawSelf(getFrameTextureIds(isForward));
    }

}
