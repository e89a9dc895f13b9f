/*
 * Renders a snake wearing a team skin. The team skin's frames supply the tail, the body and an
 * optional team second node. The head comes from the team skin when the snake's own head skin is a
 * team skin, and from the snake's own skin otherwise. render measures point spacing and works out
 * widths; buildSnakeRenderPoints then picks which points carry sprites into skinRenderPoints;
 * drawSnake writes tail, body, team second node and head sprites and draws them; drawSpeed adds
 * the speed effect. The constructor builds one texture array holding both skins, and zOrderOffset
 * maps team texture z-orders into it.
 */
package com.talvavia.snake.game.gltemplate.snake;

import com.talvavia.libgl.glbase.PosController;
import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.snake.SnakeComponent;
import com.talvavia.snake.game.source.config.SnakeResInfo;
import com.talvavia.snake.game.source.config.model.SnakeResModel;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.game.source.texture.frame.SnakeRenderTexture;
import com.talvavia.snake.game.source.texture.skin.SkinFrameTexture;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.util.GameStaticesUtil;
import com.talvavia.snake.utils.TraceUtils;

import java.util.ArrayList;

public class TeamNodeFrameRender extends TextureRepeatRender {

    /**
     * True when the head skin id is one of the configured team skin ids; in that case the team
     * resources serve as the whole skin.
     */
    boolean isDefaultSkin = false;


    //缩放
    double defaultBodyWidth, teamBodyGlWidth;

    SnakeResModel teamResModel;
    SkinFrameTexture teamSkinFrameTexture;
    GLTextureRegion teamSecondTexture;

    /**
     * Index where the team atlas starts in snakeTextures; it is added to every team texture
     * z-order in drawSnake.
     */
    int zOrderOffset;

    public TeamNodeFrameRender(SnakeComponent snakeComponent, SnakeResInfo resInfo) {
        super(snakeComponent);

        // Initial spacing; render replaces it with a measured value when it is not positive or
        // when speed is enabled.
        dis = OGameConfig.body_speed_gl;

        isDefaultSkin = isTeamSkinId(snakeComponent.getHeadSkinId());

        teamResModel = resInfo.snakeResModel;

        teamSkinFrameTexture = new SkinFrameTexture(teamResModel);

        GLTexture[] defaultSkinAtlasTextures = TextureHelper.getGlTextureFromAtlas(teamResModel.getAtlas());

        // A team head skin needs only the team atlas plus the nick texture, so the offset is zero.
        if (isDefaultSkin){
            zOrderOffset = 0;
            GLTexture[] clonedTextures = new GLTexture[defaultSkinAtlasTextures.length + 1];
            System.arraycopy(defaultSkinAtlasTextures, 0, clonedTextures, 0, defaultSkinAtlasTextures.length);
            clonedTextures[defaultSkinAtlasTextures.length] = snakeComponent.getNickTexture();

            snakeTextures = clonedTextures;
        }else {
            int baseLen = snakeTextures.length;

            GLTexture[] clonedTextures = new GLTexture[baseLen + defaultSkinAtlasTextures.length];

            // 原有纹理（去掉最后一个）在前，队伍皮肤图集在后，昵称纹理放在最后
            zOrderOffset = baseLen-1;
            // For example, with 4 base textures, indices 0..2 keep the first three, the team atlas
            // starts at index 3 (the offset), and the nick texture takes the last slot.
            System.arraycopy(snakeTextures, 0, clonedTextures, 0, baseLen-1);
            System.arraycopy(defaultSkinAtlasTextures, 0, clonedTextures, baseLen-1, defaultSkinAtlasTextures.length);
            clonedTextures[clonedTextures.length-1] = snakeComponent.getNickTexture();

            snakeTextures = clonedTextures;
        }

        // Separate frame state for normal and speed movement, both built on the same team
        // SkinFrameTexture.
        defaultTeamRender =  new SnakeRenderTexture(teamResModel.skinModel, teamSkinFrameTexture);
        speedTeamRender = new SnakeRenderTexture(teamResModel.skinModel, teamSkinFrameTexture);
        decorateInterrupted = true;
    }

    volatile SnakeRenderTexture defaultTeamRender, speedTeamRender;


    SnakeRenderTexture getTeamRenderFrame(boolean addSpeed) {
        return addSpeed ? speedTeamRender : defaultTeamRender;
    }


    double getTeamBodyGlWidth(double resourceBodyWidth) {
        // For example, a rate of 1.2 and a resource width of 10 give 12.
        return teamResModel.skinModel.bodyRenderWidthRate * resourceBodyWidth;
    }

    @Override
    public GLTextureRegion getTagBodyTexture() {
        return isDefaultSkin ? teamSkinFrameTexture.getTagBodyTexture() : super.getTagBodyTexture();
    }

    @Override
    public boolean hasSecondNode() {
        return isDefaultSkin ? teamSkinFrameTexture.hasSecondNode() : super.hasSecondNode();
    }

    @Override
    void buildSnakeRenderPoints(MultiSprite fighter, ArrayList<? extends GLPoint> renderPoints, double bodyWidth, boolean addSpeed) {

        int pointCount = renderPoints.size();
        skinRenderPoints.clear();
        // Point 0 carries the head sprite.
        skinRenderPoints.add(renderPoints.get(0));//第一个


        //head
        SnakeRenderTexture renderTexture = getHeadRenderFrame(addSpeed);

        // Advances the head frame. For a team head skin this is the team frame, which is why the
        // team frame is not advanced a second time below.
        renderTexture.nextFrameSnake(addSpeed, bodyWidth, defaultBodyWidth * 2.0);


        headTextures = renderTexture.headTexture;

        // Shifts by how far the head's anchor is from its middle, so lastGlH becomes the distance
        // from the head point to the head's rear edge.
        double headAnchorOffset = (0.5 - (isDefaultSkin ? teamResModel : snakeResModel).skinModel.getSnakeHeadAnchorY(addSpeed)) * renderTexture.headGlH;
        lastGlH = renderTexture.headGlH * 0.5 + headAnchorOffset;
        double realBodyWidth = 1.0 * bodyWidth;
        // Width relative to the width given to getRenderPoints, capped at 2; it scales how many
        // points one body texture step covers.
        double radio = realBodyWidth / defaultBodyWidth;
        if (radio > 2.0) {
            radio = 2;
        }

        double texStepCount = step * (radio);
        secondTexture = null;
        int secondIndex = 0;
        if (hasSecondNode()) {
            secondTexture = renderTexture.secondTexture;
            // Converts the head's rear edge, half the second node and the second node's gap into a
            // point count.
            secondIndex = (int) Math.round((lastGlH + renderTexture.secondGlH * 0.5 + renderTexture.secondDis) / dis) + 0;
            // Returning early leaves skinRenderPoints holding only the points added so far; the
            // later range checks behave the same way.
            if (secondIndex >= pointCount) {
                return;
            }
            if (secondIndex < 0) {
                secondIndex = 0;
            }
            skinRenderPoints.add(renderPoints.get(secondIndex));
        }

        SnakeRenderTexture teamRenderTexture = getTeamRenderFrame(addSpeed);

        if (!isDefaultSkin) {
            // Skipped for team head skins, because getHeadRenderFrame already advanced this same
            // frame.
            teamRenderTexture.nextFrameSnake(addSpeed, teamBodyGlWidth, defaultBodyWidth * 2.0);
        }

        double teamRadio = teamBodyGlWidth / defaultBodyWidth;

        if (teamRadio > 2.0) {
            teamRadio = 2.0;
        }

        double texStepCountTeam = step * teamRadio;
        teamSecondTexture = null;
        int index;
        if (isDefaultSkin || !teamSkinFrameTexture.hasSecondNode()) {
            // Without a team second node, the body starts 40% of a body step past the second node.
            // When there is no own second node, the head anchor shift converted to points is added
            // as well.
            index = secondIndex + (int) (texStepCount * 0.40 + (hasSecondNode() ? 0.0 : headAnchorOffset * radio / dis));
            if (index < 0) {
                index = 0;
            }
            if (index >= pointCount) {
                return;
            }
            skinRenderPoints.add(renderPoints.get(index));
        } else {
            // A team second node sits 75% of a step past the second node. The body then starts
            // after it by body2HeadDis converted to points plus one team step.
            int teamSecondIndex = secondIndex + (int) (texStepCount * 0.75 + (hasSecondNode() ? 0.0 : headAnchorOffset * radio / dis));
            if (teamSecondIndex < 0) {
                teamSecondIndex = 0;
            }
            if (teamSecondIndex >= pointCount) {
                return;
            }
            teamSecondTexture = teamRenderTexture.secondTexture;
            skinRenderPoints.add(renderPoints.get(teamSecondIndex));
            index = (int) (teamSecondIndex + ((int) Math.round(teamRenderTexture.body2HeadDis / dis) + texStepCountTeam));
            if (index < 0) {
                index = 0;
            }
            if (index >= pointCount) {
                return;
            }
            skinRenderPoints.add(renderPoints.get(index));
        }

        //body
        bodyTextures = teamRenderTexture.bodyTextures;
        // Adds a point every texStepCountTeam points, truncated to int. For example, a step of 9
        // from index 10 adds 19, 28 and so on while below pointCount.
        while (index < pointCount) {
            index = (int) (index + texStepCountTeam);
            if (index >= pointCount) {
                break;
            }
            skinRenderPoints.add(renderPoints.get(index));
        }
        // Half the first team body height, used in drawSnake to place the tail behind the last
        // point.
        lastGlH = teamRenderTexture.bodyGlHs[0] * 0.5;
    }

    @Override
    public ArrayList<GLPoint> getRenderPoints(double realDis, ArrayList<? extends GLPoint> renderPoints, double bodyWidth, int jd) {
        // Kept as the base width for the radio ratios in buildSnakeRenderPoints.
        defaultBodyWidth = bodyWidth;
        return super.getRenderPoints(realDis, renderPoints, bodyWidth, jd);
    }

    static boolean isTeamSkinId(int skinId) {
        return OGameConfig.ol_team_skin_ids.contains(skinId);
    }

    @Override
    void drawSnake(MultiSprite fighter, double realBodyWidth, ArrayList<? extends GLPoint> renderPoints, boolean addSpeed) {
        PosController posController = fighter.glEngine().getPosController();

        int renderPointsSize = renderPoints.size();
        if (renderPointsSize < 2) {
            return;
        }

        // Reserves capacity before fetching the arrays; the count is trimmed to the sprites
        // actually written at the end.
        fighter.setSpriteCount(renderPointsSize + 2);


        //顶点数据
        float[] tempWindows = fighter.getVertexArray();
        float[] tempUvs = fighter.getTextureArray();

        int drawSpriteCount = 0;

        // Scale from team texture region size to GL size, based on the team tag body texture.
        double radio = teamBodyGlWidth / teamSkinFrameTexture.getTagBodyTexture().getRegionWidth();


        // 尾巴
        SnakeRenderTexture renderTexture = getTeamRenderFrame(addSpeed);
        GLTextureRegion tailTexture = renderTexture.tailTexture;

        // The tail centre lies behind the last point, along its reversed direction, by half the
        // last body height, half the tail height and the tail gap.
        float drawSpriteDis = (float) (lastGlH + renderTexture.tailGlH / 2.0 + renderTexture.tailDis);

        double tailLastX = renderPoints.get(renderPointsSize - 1).getX() - drawSpriteDis * Math.cos(renderPoints.get(renderPointsSize - 1).dir);
        double tailLastY = renderPoints.get(renderPointsSize - 1).getY() - drawSpriteDis * Math.sin(renderPoints.get(renderPointsSize - 1).dir);

        // The tail takes sprite 0 at vertex offset 0, before any body sprite.
        VertexUtils.updateVertexByDirection(tempWindows, 0,
                tailLastX, tailLastY,

                radio * tailTexture.getRegionWidth(), radio * tailTexture.getRegionHeight(),

                renderPoints.get(renderPointsSize - 1).dir,
                tailTexture.getzOrder() + zOrderOffset);

        VertexUtils.updateTextureCoord(tempUvs, 0, tailTexture.getU(), tailTexture.getV(), tailTexture.getU2(), tailTexture.getV2(), tailTexture.isRotate());
        ++drawSpriteCount;


        // 身体
        int bodyCount, bodyIndex;
        // Skips the points already used by the head, the own second node and the team second node;
        // the team second node sits at bodyIndex - 1.
        bodyIndex = hasSecondNode() ? 2 : 1;
        if (teamSecondTexture != null) bodyIndex ++;
        bodyCount = renderPointsSize - bodyIndex;
        tempPoints.alloc(bodyCount);
        float[] vs2 = tempPoints.getVertexs();
        float[] texVs2 = tempPoints.getUvs();
        // 倒序写入临时缓冲，最后整体拷贝到尾巴之后
        int bodyIndex2 = (bodyCount - 1)*12;
        // The first sprite written, from the head side, takes the last slot of the temporary
        // buffer. After the copy, the body therefore runs from the tail side to the head side
        // between the tail sprite and the head sprites.
        int texIndex2 = (bodyCount - 1)*8;
        int stepIndex = 12;
        int spriteCount = 0;
        // Points are taken in groups of bodyTextures.length. Within a group, each texture i with a
        // non-negative level goes on point pointIndex + bodyFrameSize() - 1 - level.
        for (int pointIndex = bodyIndex; pointIndex < renderPointsSize; pointIndex += bodyTextures.length) {
            for (int i=0; i< bodyTextures.length; i++){
                int level = renderTexture.indexLevel(i);
                if (level < 0) {
                    continue;
                }
                int newIndex = renderTexture.bodyFrameSize() - 1 - level + pointIndex;
                if (newIndex >= renderPointsSize){
                    continue;
                }

                GLTextureRegion bodyTexture = bodyTextures[i];
                GLPoint origNodeData = renderPoints.get(newIndex);
                double bodyWidth = bodyTexture.getRegionWidth() * radio;
                // Clipped sprites take no slot.
                if (MathUtils.clipPoint(origNodeData, bodyWidth)) {
                    continue;
                }


                VertexUtils.updateVertexByDirection(vs2, bodyIndex2,
                        origNodeData.getX(), origNodeData.getY(),
                        bodyWidth, radio * bodyTexture.getRegionHeight(),
                        origNodeData.dir,
                        bodyTexture.getzOrder() + zOrderOffset);
                VertexUtils.updateTextureCoord(texVs2, texIndex2,
                        bodyTexture.getU(), bodyTexture.getV(), bodyTexture.getU2(), bodyTexture.getV2(), bodyTexture.isRotate());

                bodyIndex2 -= 12;
                texIndex2 -= 8;
                // stepIndex tracks the next free vertex offset in tempWindows, starting at 12,
                // just after the tail.
                stepIndex += 12;
                spriteCount ++;
            }
        }
        // The filled region starts just after the last written slot and is copied in behind the
        // tail sprite.
        System.arraycopy(vs2, bodyIndex2 + 12, tempWindows, 12, spriteCount*12);
        System.arraycopy(texVs2,texIndex2 + 8, tempUvs, 8, spriteCount*8);
        drawSpriteCount += spriteCount;
        // The team second node faces from its own point toward point 0. When the two points
        // coincide the direction is undefined, so the node's own dir is used instead.
        if (teamSecondTexture != null){
            GLPoint firstNode = renderPoints.get(0);
            GLPoint secondNode = renderPoints.get(bodyIndex - 1);
            double angle = 0;
            if (MathUtils.distance(firstNode, secondNode) != 0) {
                angle = getFirstTwoPointAngle(firstNode, secondNode);
            } else {
                angle = secondNode.dir;
            }
            VertexUtils.updateVertexByDirection(tempWindows,
                    stepIndex, secondNode.getX(), secondNode.getY(),
                    radio*teamSecondTexture.getRegionWidth(), radio*teamSecondTexture.getRegionHeight(),
                    angle,
                    teamSecondTexture.getzOrder() + zOrderOffset);

            stepIndex += 12;

            VertexUtils.updateTextureCoord(tempUvs,
                    drawSpriteCount * 8,
                    teamSecondTexture.getU(),
                    teamSecondTexture.getV(),
                    teamSecondTexture.getU2(),
                    teamSecondTexture.getV2(),
                    teamSecondTexture.isRotate());
            drawSpriteCount++;
        }

        // Head sprites follow at stepIndex, using the team skin model for team head skins; the
        // returned count is the total number of sprites.
        drawSpriteCount = renderHeadPoint(renderPoints, realBodyWidth, addSpeed, posController, (isDefaultSkin ? teamResModel : snakeResModel).skinModel, tempWindows, tempUvs, stepIndex, drawSpriteCount * 8, drawSpriteCount);

        //实际画的点数
        fighter.setSpriteCount(drawSpriteCount);
        fighter.refreshVertexBuffer();
        fighter.refreshTextureBuffer();
        fighter.drawSelf(snakeTextures);

    }

    @Override
    void drawSpeed(MultiSprite fighter, double realBodyWidth, boolean addSpeed, boolean enableSpeed) {
        if (speedInterrupted) {
            return;
        }
        if (!addSpeed) return;
        if (enableSpeed) {
            // Divides out the width rate applied in getTeamBodyGlWidth. render passes
            // teamBodyGlWidth, so a rate of 1.2 and a width of 10 give 12 and then back to 10.
            drawDefaultSpeed(fighter, realBodyWidth / teamResModel.skinModel.bodyRenderWidthRate, tempRenderPoints);
        }
    }

    @Override
    public void render(MultiSprite fighter, double realWidth, boolean addSpeed, boolean enableSpeed) {
        try {
            int size = allRenderPoints.size();
            // Needs more than three points.
            if (size <= 3) {
                return;
            }


            if (dis <= 0 || enableSpeed) {
                // Measures the spacing from the last two points.
                dis = MathUtils.distance(allRenderPoints.get(size - 1), allRenderPoints.get(size - 2));
            }

            // Coincident last points leave dis at zero, and the frame is skipped.
            if (dis <= 0) {
                return;
            }


            // Computed before buildSnakeRenderPoints, which reads it.
            teamBodyGlWidth = getTeamBodyGlWidth(realWidth);

            double BodyGlWidth = getBodyGlWidth(realWidth);
            // Team head skins are sized by the team width rate, and other skins by their own body
            // width.
            double bodyWidth = isDefaultSkin ? teamBodyGlWidth : BodyGlWidth;

            buildSnakeRenderPoints(fighter, allRenderPoints, bodyWidth, addSpeed);

            drawSnake(fighter, bodyWidth, skinRenderPoints, addSpeed);

            //话加速
            drawSpeed(fighter, teamBodyGlWidth, addSpeed, true);
        } catch (Exception e) {
            // Any exception in the frame is logged to CrashLog and reported as a skin render event
            // with its stack trace, and the frame is dropped.
            e.printStackTrace();
            //避免蛇渲染出错导致闪退
            CrashLog.logException(new Exception("snake render error :skinId = " + snakeComponent.getHeadSkinId() + " dis = " + dis + " e=  " + e.getMessage()));
            GameStaticesUtil.onSkinRenderEvent("team snake render error : skinId = " + snakeComponent.getHeadSkinId() + " dis = " + dis + " e=  " + TraceUtils.getStackTrace(e));
        }

    }

    @Override
    public void drawSnakeSpeedState(MultiSprite fighter, double realWidth, boolean addSpeed) {
        // Uses the DefaultSpeedRender from SnakeRender with the collected tempRenderPoints.
        getBufRender().draw(fighter, realWidth, tempRenderPoints, 7, 3, 1, addSpeed);
    }

    SnakeRenderTexture getHeadRenderFrame(boolean addSpeed) {
        // Team head skins take their head frames from the team frame pair; other skins take them
        // from the snake's own skin.
        return isDefaultSkin ? getTeamRenderFrame(addSpeed) : getRenderTexture(addSpeed);
    }
}
