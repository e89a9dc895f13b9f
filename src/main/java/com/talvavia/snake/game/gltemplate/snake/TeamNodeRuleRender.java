/*
 * Renders a team-mode snake skin. It samples points along the physics trail and fills a
 * MultiSprite with one sprite each for the tail, every body node, the head parts and the nickname,
 * then draws them. render is the entry point: it measures point spacing into dis, sets
 * teamBodyGlWidth, lets buildSnakeRenderPoints fill skinRenderPoints from allRenderPoints, and
 * lets drawSnake turn those points into vertex and texture data. getRenderPoints must run before
 * render each frame, because it stores defaultBodyWidth, step and the trail copy that render
 * reads. isDefaultSkin is fixed in the constructor and picks one of two paths: skins in the
 * configured team list take head, second-node and body textures from the team SnakeRenderTexture,
 * while other skins keep the inherited head and add a team second node.
 */
package com.talvavia.snake.game.gltemplate.snake;

import com.talvavia.libgl.glbase.PosController;
import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.glbase.RenderMesh;
import com.talvavia.snake.game.snake.SnakeComponent;
import com.talvavia.snake.game.source.config.SnakeResInfo;
import com.talvavia.snake.game.source.config.model.SkinModel;
import com.talvavia.snake.game.source.config.model.SnakeResModel;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.game.source.texture.frame.SnakeRenderTexture;
import com.talvavia.snake.game.source.texture.skin.SkinFrameTexture;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.online.main.controller.OGameConfig;
import com.talvavia.snake.online.main.util.GameStaticesUtil;
import com.talvavia.snake.utils.TraceUtils;

import java.util.ArrayList;

/**
 * 组队皮肤 主要是为了渲染 节点 skin
 */
public class TeamNodeRuleRender extends RuleRender {

    /**
     * Fixed draw levels for the inherited-head path (head, nickname, second node), passed straight
     * to the vertex writer; sprites cut from the atlas instead add zOrderOffset to their own
     * region level.
     */
    private static final int zOrderHead = 2;
    static final int zOrderNick = 1;
    private static final int zOrderSecond = 3;
    /**
     * Copy of the physics points made in getRenderPoints. Sampling reads it, and head direction
     * reads allRenderPoints.get(step), so it must hold more than step points.
     */
    protected final ArrayList<GLPoint> allRenderPoints = new ArrayList<GLPoint>();
    protected boolean isDefaultSkin = false; // 是否是皮肤id 是多人包含的


    /**
     * ====== 和蛇逻辑相关的数据 =======
     */
    protected volatile SnakeRenderTexture defaultTeamRender;
    /**
     * Both instances wrap the same teamSkinFrameTexture, but nextFrameSnake only advances the one
     * chosen by the speed flag in that frame.
     */
    protected volatile SnakeRenderTexture speedTeamRender;
    protected SnakeResModel teamResModel;
    /**
     * Set by getRenderPoints, and used as the divisor when body widths are turned into step
     * ratios.
     */
    protected double defaultBodyWidth;
    /**
     * Recomputed at the start of each render as bodyRenderWidthRate times the incoming body width.
     */
    protected double teamBodyGlWidth;
    protected int zOrderOffset;

    /**
     * Computed on the first getNickSize call and reused afterwards without being recomputed.
     */
    private double[] nickSize;
    /**
     * Non-null only on the non-default path, when the team frame texture has a second node.
     * drawSnake then skips one more point before the body and draws this region there.
     */
    protected GLTextureRegion teamSecondTexture;
    /**
     * Only assigned by buildDefaultSnakeRenderPoints, and reset to null at the start of both
     * builders.
     */
    protected GLTextureRegion secondTexture;
    protected GLTextureRegion[] bodyTextures;
    protected GLTextureRegion headTextures;

    /**
     * Cleared and refilled every frame. Index 0 is always the head point, then come the optional
     * second-node points, then the body samples.
     */
    protected ArrayList<GLPoint> skinRenderPoints = new ArrayList<GLPoint>(); // 渲染的所有点
    /**
     * Scratch buffer for body sprites. They are written from its last slot backward and then
     * copied into the sprite arrays after the tail.
     */
    protected RenderMesh tempPoints=new RenderMesh();

    protected SkinFrameTexture teamSkinFrameTexture;
    /**
     * Spacing between neighbouring trail points, used to turn body2HeadDis into a point count.
     * render recomputes it when it is not positive or when isSetDis is true.
     */
    protected double dis = OGameConfig.body_speed_gl;
    /**
     * Half the height of the first body frame. drawSnake pushes the tail back by this amount.
     * buildSnakeRenderPoints resets it to 0.
     */
    protected double lastGlH;

    /**
     * Index stride between trail points, stored by getRenderPoints. It is the base for sampling,
     * and it is the index of the point used to aim the head.
     */
    protected int step;

    public TeamNodeRuleRender(SnakeComponent snakeComponent, SnakeResInfo snakeResInfo) {
        super(snakeComponent);
        // Decided once from the head skin id, so every later branch on isDefaultSkin stays fixed
        // for this renderer.
        isDefaultSkin = isTeamSkinId(snakeComponent.getHeadSkinId());
        this.teamResModel = snakeResInfo.snakeResModel;
        teamSkinFrameTexture = new SkinFrameTexture(teamResModel);
        GLTexture[] atlasTextures = TextureHelper.getGlTextureFromAtlas(teamResModel.getAtlas());
        this.defaultTeamRender = new SnakeRenderTexture(teamResModel.skinModel, teamSkinFrameTexture);
        this.speedTeamRender = new SnakeRenderTexture(teamResModel.skinModel, teamSkinFrameTexture);
        // bodyTypeCount equals the number of atlas pages, and the atlas pages fill snakeTextures
        // from slot 3 on.
        bodyTypeCount = atlasTextures.length;

        this.snakeTextures = new GLTexture[bodyTypeCount + 3];
        // headTexture is an inherited field, so super must already have set it for this call.
        tagBodyTexture = headTexture.getTagBodyTexture();
        zOrderOffset = 3;

        // Texture id 0 holds slots 1 and 2. On the non-default path getFrameTextureIds overwrites
        // them each frame. On the default path they stay as this placeholder.
        GLTexture textureTemp = new GLTexture(0, 0.0F, 0.0F);

        /*
         *  0: 昵称, 1: 头, 2: 第二节 (每帧更新), 之后为图集纹理
         */
        snakeTextures[0] = snakeComponent.getNickTexture();
        snakeTextures[1] = textureTemp;
        snakeTextures[2] = textureTemp; // 占位纹理
        System.arraycopy(atlasTextures, 0, snakeTextures, 3, atlasTextures.length);
    }


    /**
     * 系统皮肤的渲染顶点
     *
     * @param scale
     * @param speed
     */
    void buildDefaultSnakeRenderPoints(MultiSprite multiSprite, ArrayList<? extends GLPoint> renderPoints, double scale, boolean speed) {

        // Samples the trail at a stride of step times the width ratio, with the ratio capped at 2.
        // Example: teamBodyGlWidth 3, defaultBodyWidth 1 and step 4 give ratio 2 and surplusStep
        // 8. With a second node the samples fall at index 6 (8×0.75), then at 6 +
        // round(body2HeadDis/dis) + 8, then every 8 after that. Any index past the end returns
        // early. In that case bodyTextures and lastGlH keep their values from the previous frame.
        int pointSize = renderPoints.size();
        skinRenderPoints.clear();
        skinRenderPoints.add(renderPoints.get(0));

        SnakeRenderTexture renderTexture = getRenderTexture(speed);
        // Advanced before headTexture, secondTexture, bodyTextures and bodyGlHs are read, so this
        // frame's regions are used.
        renderTexture.nextFrameSnake(speed, teamBodyGlWidth, defaultBodyWidth * 2);
        //render
        headTextures = renderTexture.headTexture;
        double teampDefultRatio = teamBodyGlWidth / defaultBodyWidth;
        double newStep = (teampDefultRatio > 2) ? 2 : teampDefultRatio;// 比例最大为2
        //头节点
        double surplusStep = newStep * step;
        secondTexture = null;

        int pLength = 0;
        if (hasSecondNode()) {
            secondTexture = renderTexture.secondTexture;
            pLength += (int) (surplusStep * 0.75);
            if (pLength >= pointSize) {
                return;
            }
            skinRenderPoints.add(renderPoints.get(pLength));

            pLength += (int) Math.round(renderTexture.body2HeadDis / dis) + surplusStep;
            // Guards against a negative body2HeadDis pulling the index below the start of the
            // list.
            if (pLength < 0) {
                pLength = 0;
            }
            if (pLength >= pointSize) {
                return;
            }
            skinRenderPoints.add(renderPoints.get(pLength));
        } else {
            // The compound assignment truncates back to int: a 3.2 step lands on index 3.
            pLength += surplusStep * 0.4;
            if (pLength >= pointSize) {
                return;
            }
            skinRenderPoints.add(renderPoints.get(pLength));
        }
        //身体
        bodyTextures = renderTexture.bodyTextures;
        while (pLength < pointSize) {
            // Each step truncates, so a fractional stride such as 6.5 advances 3→9→15, and the
            // fraction is dropped every time.
            pLength += surplusStep;
            if (pLength >= pointSize) {
                break;
            }
            skinRenderPoints.add(renderPoints.get(pLength));
        }

        // 尾部处理
        lastGlH = renderTexture.bodyGlHs[0] * 0.5;
    }


    /**
     * 构建蛇的渲染点
     *
     * @param scale
     * @param speed
     */
    void buildSnakeRenderPoints(MultiSprite multiSprite, ArrayList<? extends GLPoint> renderPoints, double scale, boolean speed) {

        // Default-list skins take the other builder and never reach the team-second-node logic
        // below.
        if (isDefaultSkin) {
            buildDefaultSnakeRenderPoints(multiSprite, renderPoints, scale, speed);
            return;
        }

        int pointSize = renderPoints.size();
        skinRenderPoints.clear();
        skinRenderPoints.add(renderPoints.get(0));

        SnakeRenderTexture renderTexture = getRenderTexture(speed);
        renderTexture.nextFrameSnake(speed, teamBodyGlWidth, defaultBodyWidth * 2);
        // Reset before any early return, so a truncated frame draws the tail with no half-body
        // offset.
        lastGlH = 0;

        //render
        headTextures = renderTexture.headTexture;
        // Here the head-side spacing scales with the plain body width passed in as scale. The body
        // spacing below scales with the team width instead.
        double teampDefultRatio = scale / defaultBodyWidth;
        double newStep = (teampDefultRatio > 2) ? 2 : teampDefultRatio;// 比例最大为2
        //头节点
        double surplusStep = newStep * step;
        int pLength = 0;

        secondTexture = null;
        // 绘制新增的 第二节
        if (hasSecondNode()) {
            // The inherited second node sits one full stride from the head.
            pLength += (int) (surplusStep);
            if (pLength >= pointSize) {
                return;
            }
            skinRenderPoints.add(renderPoints.get(pLength));
        }

        // Team stride: step times teamBodyGlWidth/defaultBodyWidth, capped at 2. Example: a ratio
        // of 1.5 and step 4 give 6.
        double surplusStep2 = step * (teamBodyGlWidth / defaultBodyWidth > 2 ? 2 : teamBodyGlWidth / defaultBodyWidth);

        //第二节
        teamSecondTexture = null;
        // Two samples are taken: the first (0.75 stride) is where drawSnake places
        // teamSecondTexture, and the second, after body2HeadDis, is the first body point.
        if (teamSkinFrameTexture.hasSecondNode()) {
            pLength += (int) (surplusStep2 * 0.75);
            if (pLength >= pointSize) {
                return;
            }
            skinRenderPoints.add(renderPoints.get(pLength));
            teamSecondTexture = renderTexture.secondTexture;

            pLength += (int) Math.round(renderTexture.body2HeadDis / dis) + surplusStep2;
            if (pLength < 0) {
                pLength = 0;
            }
            if (pLength >= pointSize) {
                return;
            }
            skinRenderPoints.add(renderPoints.get(pLength));
        } else {
            // Without a team second node, the first body point is 0.4 of the plain-width stride
            // further along.
            pLength += (int) (surplusStep * 0.4);
            if (pLength >= pointSize) {
                return;
            }
            skinRenderPoints.add(renderPoints.get(pLength));
        }
        //身体
        bodyTextures = teamSkinFrameTexture.getFrameBodyTextures(speed);
        while (pLength < pointSize) {
            pLength += surplusStep2;
            if (pLength >= pointSize) {
                break;
            }
            skinRenderPoints.add(renderPoints.get(pLength));
        }

        // 尾部处理
        lastGlH = renderTexture.bodyGlHs[0] * 0.5;
    }

    /**
     * 绘制蛇的每一段
     *
     * @param multiSprite
     * @param glBodyWidth
     */
    @Override
    void drawSnake(MultiSprite multiSprite, double glBodyWidth, ArrayList<? extends GLPoint> renderPoints, boolean speed) {
        // Fewer than two points cannot give a tail plus a body, so nothing is drawn.
        int pointCount = renderPoints.size();
        if (pointCount < 2) {
            return;
        }
        // The count is set high first so the arrays can hold every sprite. The real count is set
        // just before drawing.
        multiSprite.setSpriteCount(pointCount + 2);
        float[] vertexs = multiSprite.getVertexArray();
        float[] uvs = multiSprite.getTextureArray();
        //缩放比例
        double ratio = teamBodyGlWidth / teamSkinFrameTexture.getTagBodyTexture().getRegionWidth();

        SnakeRenderTexture renderTexture = getRenderTexture(speed);
        GLTextureRegion tailTexture = renderTexture.tailTexture;
        double tailGlH = renderTexture.tailGlH;
        // The tail goes into slot 0, pushed back along the last point's direction by lastGlH, half
        // the tail height and tailDis.
        float spanDis = (float) (lastGlH + tailGlH / 2 + renderTexture.tailDis);
        GLPoint point = renderPoints.get(pointCount - 1);
        VertexUtils.updateVertexByDirection(
                vertexs,
                0,
                point.getX() - spanDis * Math.cos(point.dir),
                point.getY() - spanDis * Math.sin(point.dir),
                tailTexture.getRegionWidth() * ratio,
                tailTexture.getRegionHeight() * ratio,
                point.dir, (tailTexture.getzOrder() + zOrderOffset));
        VertexUtils.updateTextureCoord(uvs, 0, tailTexture.getU(), tailTexture.getV(), tailTexture.getU2(), tailTexture.getV2(), tailTexture.isRotate());
        // 身体
        int start = hasSecondNode() ? 2 : 1; // 过滤头部
        if (teamSecondTexture != null) {
            start++;
        }
        int fpCount = pointCount - start;


        //第二三四。。节点
        tempPoints.alloc(fpCount);
        // Cursors start at the last slot of tempPoints. Each written sprite moves them back 12
        // vertex floats and 8 texture floats.
        int temLastFpIndex = 12 * (fpCount - 1);
        int tempUv = 8 * (fpCount - 1);

        int lastNodeHeadStart = 12;
        int lastUV = 8;
        int mutiCount = 0;
        // Counts sprites. It starts at 1 for the tail.
        int infokn = 1;
        // Each pass covers bodyTextures.length points. Texture idx goes to point index +
        // (bodyFrameSize - 1 - zIndex). Example: with bodyFrameSize 3, level 0 maps to index+2 and
        // level 2 maps to index itself. Negative levels, points past the end and points for which
        // clipPoint returns true are skipped.
        for (int index = start; index < pointCount; index += bodyTextures.length) {
            for (int idx = 0; idx < bodyTextures.length; idx++) {

                int zIndex = renderTexture.indexLevel(idx);
                if (zIndex < 0) {
                    continue;
                }

                int index0 = index + (renderTexture.bodyFrameSize() - 1 - zIndex);
                if (index0 >= pointCount) {
                    continue;
                }
                GLTextureRegion primaryTr = this.bodyTextures[idx];

                GLPoint renderPoint = renderPoints.get(index0);
                double h = primaryTr.getRegionWidth() * ratio;
                if (MathUtils.clipPoint(renderPoint, h)) {
                    continue;
                }
                VertexUtils.updateVertexByDirection(
                        tempPoints.getVertexs(),
                        temLastFpIndex,
                        renderPoint.getX(),
                        renderPoint.getY(),
                        h,
                        primaryTr.getRegionHeight() * ratio,
                        renderPoint.dir,
                        (primaryTr.getzOrder() + zOrderOffset));
                VertexUtils.updateTextureCoord(tempPoints.getUvs(), tempUv, primaryTr.getU(), primaryTr.getV()
                        , primaryTr.getU2(), primaryTr.getV2(), primaryTr.isRotate());

                temLastFpIndex -= 12;
                tempUv -= 8;

                // lastNodeHeadStart and lastUV track where the next sprite goes in the main
                // arrays, just after the tail and the body sprites written so far.
                lastNodeHeadStart += 12;
                lastUV += 8;
                mutiCount++;
                infokn++;
            }
        }
        //拷贝到尾部之后 （去掉头节点）
        System.arraycopy(tempPoints.getVertexs(), temLastFpIndex + 12, vertexs, 12, mutiCount * 12);
        System.arraycopy(tempPoints.getUvs(), tempUv + 8, uvs, 8, mutiCount * 8);

        //绘制头部
        int headDrawAmount;
        int lastFpIndex;
        int lastUv;
        if (!isDefaultSkin) {
            // The team second node is aimed from the head toward its point. If the two points
            // coincide, the point's own dir is used.
            if (teamSecondTexture != null) {
                GLPoint gltPoint0 = renderPoints.get(0);
                GLPoint gltPoint1 = renderPoints.get(hasSecondNode() ? 2 : 1);
                double dir = MathUtils.distance(gltPoint0, gltPoint1) != 0 ? getFirstTwoPointAngle(gltPoint0, gltPoint1) : gltPoint1.dir;
                //这里绘制第二节点
                VertexUtils.updateVertexByDirection(vertexs,
                        lastNodeHeadStart,
                        gltPoint1.getX(),
                        gltPoint1.getY(),
                        teamSecondTexture.getRegionWidth() * ratio,
                        teamSecondTexture.getRegionHeight() * ratio,
                        dir,
                        (teamSecondTexture.getzOrder() + zOrderOffset));
                VertexUtils.updateTextureCoord(uvs, lastUV, teamSecondTexture.getU(), teamSecondTexture.getV(), teamSecondTexture.getU2(), teamSecondTexture.getV2(), teamSecondTexture.isRotate());
                lastNodeHeadStart += 12;
                lastUV += 8;
                infokn++;
            }

            // refreshHead writes the inherited second node and the head, and returns how many
            // sprites it wrote.
            headDrawAmount = refreshHead(renderPoints, vertexs, uvs, glBodyWidth, lastNodeHeadStart, lastUV);

            infokn += headDrawAmount;
            lastFpIndex = lastNodeHeadStart + headDrawAmount * 12;
            lastUv = lastUV + headDrawAmount * 8;

        } else {

            // Default-list skins draw the face and second node from the team regions, in the order
            // renderHeadPoint picks.
            headDrawAmount = renderHeadPoint(renderPoints, teamBodyGlWidth, speed, teamResModel.skinModel, vertexs, uvs, lastNodeHeadStart, lastUV);

            infokn += headDrawAmount;
            lastFpIndex = lastNodeHeadStart + headDrawAmount * 12;
            lastUv = lastUV + headDrawAmount * 8;
        }


        // 绘制昵称
        GLPoint head = renderPoints.get(0);
        double nickGlX = head.getX();
        // The nickname sits 2.5 body widths above the head. It uses the full 0..1 texture range of
        // its own texture in slot 0.
        double nickGlY = head.getY() + 2.5 * glBodyWidth;
        double[] nickRatio = getNickSize(multiSprite);
        double nickGlW = nickRatio[0] / 2;
        double nickGlH = nickRatio[1] / 2;
        VertexUtils.updateVertexBySize(vertexs, lastFpIndex, nickGlX, nickGlY, nickGlW, nickGlH, zOrderNick);
        VertexUtils.updateTextureCoord(uvs, lastUv, 0, 0, 1, 1);


        // The extra sprite is the nickname, which infokn does not count.
        multiSprite.setSpriteCount(infokn + 1);
        multiSprite.refreshTextureBuffer();
        multiSprite.refreshVertexBuffer();
        multiSprite.drawSelf(getFrameTextureIds(speed));
    }

    /**
     * 绘制速度
     *
     * @param multiSprite
     * @param glBodyWidth
     */
    void drawSpeed(MultiSprite multiSprite, double glBodyWidth, boolean speed, boolean isAllSkin) {
        // Draws nothing while speed is interrupted or off.
        if (speedInterrupted) {
            return;
        }
        if (!speed) {
            return;
        }

        if (isAllSkin) {
            // render passes rate times width, and dividing by the rate here gives back the plain
            // body width. The points are the inherited renderPoints field, not allRenderPoints.
            drawDefaultSpeed(multiSprite, glBodyWidth / teamResModel.skinModel.bodyRenderWidthRate, renderPoints);
        }


    }

    @Override
    public GLTexture[] getFrameTextureIds(boolean speed) {

        // Default-list skins keep the placeholders in slots 1 and 2. Other skins get frame 0 of
        // the inherited head and second-node textures for the current speed on every call.
        if (isDefaultSkin) {
            return snakeTextures;
        }
        snakeTextures[1] = headTexture.getFrameHeadTextures(speed)[0];
        snakeTextures[2] = headTexture.getFrameSecondNodeTextures(speed)[0];

        return snakeTextures;

    }


    /**
     * 获取头部的尺寸
     *
     * @return
     */
    @Override
    public double[] getHeadSize(double bodyGlWidth) {
        // Default-list skins size the team tag head by team width over tag body width. Example: a
        // body width of 2, rate 1.5 and tag body width 30 give ratio 0.1.
        if (isDefaultSkin) {
            double[] size = new double[2];
            double ratio = getBodyGlWidth(bodyGlWidth) / getTagBodyTexture().getRegionWidth();
            GLTextureRegion headTexture = teamSkinFrameTexture.getTagHeadTexture();
            size[0] = headTexture.getRegionWidth() * ratio;
            size[1] = headTexture.getRegionHeight() * ratio;
            return size;
        }
        return super.getHeadSize(bodyGlWidth);
    }

    @Override
    double[] getNickSize(MultiSprite multiSprite) {

        // The nickname size is converted to GL units once, through the engine's position
        // controller.
        if (nickSize == null) {
            nickSize = new double[2];
            GLTexture texture = snakeComponent.getNickTexture();
            PosController posController = multiSprite.glEngine().getPosController();
            nickSize[0] = posController.toGlSize(texture.getWidth());
            nickSize[1] = posController.toGlSize(texture.getHeight());
        }
        return nickSize;
    }

    @Override
    public boolean hasSecondNode() {
        // On the default path the second node depends on the team frame texture, not on the
        // inherited skin.
        if (isDefaultSkin) {
            return teamSkinFrameTexture.hasSecondNode();
        }
        return super.hasSecondNode();
    }

    double getBodyGlWidth(double bodyGlWidth) {
        return teamResModel.skinModel.bodyRenderWidthRate * bodyGlWidth;
    }

    @Override
    public ArrayList<GLPoint> getRenderPoints(double bodyGlWidth, ArrayList<? extends GLPoint> physicPoints, double defaultBodyWidth, int step) {
        // Must run before render. It stores defaultBodyWidth and step, and copies the trail before
        // the superclass processes it.
        this.defaultBodyWidth = defaultBodyWidth;
        this.step = step;
        allRenderPoints.clear();
        allRenderPoints.addAll(physicPoints);
        return super.getRenderPoints(bodyGlWidth, physicPoints, defaultBodyWidth, step);
    }


    protected SnakeRenderTexture getRenderTexture(boolean speed) {
        return speed ? speedTeamRender : defaultTeamRender;
    }

    /**
     * Span of the region along its strip axis: U when rotated, V otherwise.
     */
    float getTextureCoordDis(GLTextureRegion tailTexture) {
        float uvDis;
        if (tailTexture.isRotate()) {
            uvDis = tailTexture.getU2() - tailTexture.getU();
        } else {
            uvDis = tailTexture.getV2() - tailTexture.getV();
        }
        return uvDis;
    }


    /**
     * 刷新头的面片
     */
    int refreshHead(ArrayList<? extends GLPoint> renderPoints, float[] vertexs, float[] uvs, double bodyGlWidth, int lastNodeHeadStart, int lastUV) {
        return refreshHead(renderPoints, vertexs, uvs, bodyGlWidth, lastNodeHeadStart, lastUV, false);
    }

    /**
     * 刷新顶点对应的纹理坐标
     *
     * @param tr
     * @param uvStep
     * @param frame  第frame帧
     */
    void refreshTextureCoord(float[] uvs, int offset, GLTextureRegion tr, float uvStep, int frame) {

        // Picks frame number frame from a strip of equal cells. Example: unrotated, V 0.2, uvStep
        // 0.1 and frame 2 give V 0.4 to 0.5. Rotated regions count back from U2: U2 0.9 and frame
        // 0 give U 0.8 to 0.9.
        float u = tr.isRotate() ? (tr.getU2() - (frame + 1) * uvStep) : tr.getU();
        float v = tr.isRotate() ? tr.getV() : tr.getV() + frame * uvStep;

        VertexUtils.updateTextureCoord(uvs, offset, u, v, tr.isRotate() ? (u + uvStep) : tr.getU2(), tr.isRotate() ? tr.getV2() : (v + uvStep), tr.isRotate());


    }

    @Override
    public void render(MultiSprite multiSprite, double bodyGlWidth, boolean speed) {
        render(multiSprite, bodyGlWidth, speed, false);
    }

    /**
     * 头需要拆分渲染
     *
     * @param renderPoints
     * @param bodyGlWidth
     * @param speed
     * @param skinModel
     * @param posBuffer
     * @param uvBuffer
     * @param lastNodeHeadStart
     * @param lastUV
     * @return
     */
    int renderHeadPoint(ArrayList<? extends GLPoint> renderPoints, double bodyGlWidth, boolean speed, SkinModel skinModel, float[] posBuffer, float[] uvBuffer, int lastNodeHeadStart, int lastUV) {
        return renderHeadPoint(renderPoints, bodyGlWidth, speed, skinModel, posBuffer, uvBuffer, lastNodeHeadStart, lastUV, false);
    }

    /**
     * 备份头在第三层
     *
     * @param renderPoints
     * @param vertexs
     * @param uvs
     * @param bodyGlWidth
     * @param lastNodeHeadStart
     * @param lastUV
     * @param isFillNLHead
     * @return 画了多少个头
     */
    int refreshHead(ArrayList<? extends GLPoint> renderPoints, float[] vertexs, float[] uvs, double bodyGlWidth, int lastNodeHeadStart, int lastUV, boolean isFillNLHead) {
        // Writes the second node at point 1, shifted back by its anchor distance, then the head.
        // It returns 1 or 2 sprites.
        GLPoint tempStartPoint = renderPoints.get(0);
        int headAmount = 1;
        if (hasSecondNode()) {
            // 有第二节才绘制
            GLPoint secondPoint = renderPoints.get(1);
            double x0 = secondPoint.getX();
            double y0 = secondPoint.getY();
            double spanDis0 = getSecondNodeAnchorDy(bodyGlWidth);//头部向下延伸的距离
            double dir0;
            if (MathUtils.distance(tempStartPoint, secondPoint) == 0) {
                dir0 = secondPoint.dir;
            } else {
                dir0 = getFirstTwoPointAngle(tempStartPoint, secondPoint);
            }
            double glX0 = x0 - spanDis0 * Math.cos(dir0);
            double glY0 = y0 - spanDis0 * Math.sin(dir0);
            double[] headSize0 = getSecondNodeSize(bodyGlWidth);
            double glW0 = headSize0[0], glH0 = headSize0[1];
            VertexUtils.updateVertexByDirection(vertexs, lastNodeHeadStart, glX0, glY0, glW0, glH0, dir0, zOrderSecond);
            VertexUtils.updateTextureCoord(uvs, lastUV, 0, 0, 1, 1);

            lastNodeHeadStart += 12;
            lastUV += 8;

            //第二三节平滑处理
            if (isFillNLHead) {
                // The smoothing overwrites floats 3, 4, 6 and 7 of the second-node sprite with
                // values computed from points 1 and 2.
                float[] singV = new float[12];
                GLPoint headPoint = renderPoints.get(1);
                GLPoint bodyPoint = renderPoints.get(2);
                VertexUtils.updateBodyVertexBySmooth(singV,
                        0,
                        headPoint.getX(),
                        headPoint.getY(),
                        headPoint.dir,
                        bodyPoint.getX(),
                        bodyPoint.getY(),
                        bodyPoint.dir,
                        bodyGlWidth, 1f);

                int i3 = lastNodeHeadStart - 12;
                vertexs[i3 + 3] = singV[3];
                vertexs[i3 + 4] = singV[4];
                vertexs[i3 + 6] = singV[6];
                vertexs[i3 + 7] = singV[7];
            }
            headAmount++;
        }
        //绘制头部
        double x = tempStartPoint.getX();
        double y = tempStartPoint.getY();

        double spanDis = getHeadAnchorDy(bodyGlWidth);//头部向下延伸的距离

        // The head is aimed at the unsampled trail point at index step, not at the next sampled
        // point.
        double dir = getFirstTwoPointAngle(tempStartPoint, allRenderPoints.get(step));

        double glX = x - spanDis * Math.cos(dir);
        double glY = y - spanDis * Math.sin(dir);
        double[] headSize = getHeadSize(bodyGlWidth);
        double glW = headSize[0], glH = headSize[1];
        VertexUtils.updateVertexByDirection(vertexs, lastNodeHeadStart, glX, glY, glW, glH, dir, zOrderHead);
        VertexUtils.updateTextureCoord(uvs, lastUV, 0, 0, 1, 1);

        return headAmount;
    }


    @Override
    public void render(MultiSprite multiSprite, double bodyGlWidth, boolean speed, boolean isSetDis) {
        try {
            // Three or fewer trail points are not enough to draw, so the frame is skipped.
            int pointSize = allRenderPoints.size();
            if (pointSize <= 3) {
                return;
            }

            if (dis <= 0 || isSetDis) {
                GLPoint p0 = allRenderPoints.get(pointSize - 1);
                GLPoint p1 = allRenderPoints.get(pointSize - 2);
                // The spacing comes from the last two trail points. If they coincide, dis stays 0
                // and the next check skips the frame.
                dis = MathUtils.distance(p0, p1);
            }
            if (dis <= 0) {
                return;
            }
            teamBodyGlWidth = getBodyGlWidth(bodyGlWidth);
            buildSnakeRenderPoints(multiSprite, allRenderPoints, bodyGlWidth, speed);
            drawSnake(multiSprite, bodyGlWidth, skinRenderPoints, speed);

            drawSpeed(multiSprite, getBodyGlWidth(bodyGlWidth), speed, true);

        } catch (Exception e) {
            String error="snake render error :skinId = " + snakeComponent.getHeadSkinId() + " dis = " + dis + " e=  " +e.getMessage();
            e.printStackTrace();
            CrashLog.logException(new Exception(error));
            GameStaticesUtil.onSkinRenderEvent("team snake render error : skinId = " + snakeComponent.getHeadSkinId() + " dis = " + dis + " e=  " + TraceUtils.getStackTrace(e));
        }

    }


    @Override
    public GLTextureRegion getTagBodyTexture() {
        return isDefaultSkin ? teamSkinFrameTexture.getTagBodyTexture() : super.getTagBodyTexture();
    }

    @Override
    public double[] getTailSize(double bodyGlWidth) {
        // Reports a zero tail size. drawSnake sizes the tail from the tail region instead.
        return new double[]{0, 0};
    }


    /**
     * 头需要拆分渲染
     *
     * @param physicPoints
     * @param bodyGlWidth
     * @param speed
     * @param skinModel
     * @param posBuffer
     * @param uvBuffer
     * @param lastNodeHeadStart
     * @param lastUV
     * @param isFillNLHead
     * @return
     */
    int renderHeadPoint(ArrayList<? extends GLPoint> physicPoints, double bodyGlWidth, boolean speed, SkinModel skinModel, float[] posBuffer, float[] uvBuffer, int lastNodeHeadStart,
                        int lastUV, boolean isFillNLHead) {

        // Scales team regions by the incoming width over the tag body width.
        double transformRatio = bodyGlWidth / getTagBodyTexture().getRegionWidth();

        // 为true时脸在第二节之后绘制
        boolean renderFaceLast = !(hasSecondNode() && secondTexture != null) || skinModel.getFrameInfoModel(skinModel.secondFrame, skinModel.secondSpeedFrame, speed).level <= 0;

        int headAmount = 0;
        GLPoint headPoint = physicPoints.get(0);

        if (!renderFaceLast) {
            GLPoint newPoint = allRenderPoints.get(step);
            double angle = MathUtils.distance(headPoint, newPoint) != 0 ? getFirstTwoPointAngle(headPoint, newPoint) : headPoint.dir;
            VertexUtils.updateVertexByDirection(posBuffer, lastNodeHeadStart, headPoint.getX(), headPoint.getY()
                    , (headTextures.getRegionWidth()) * transformRatio, (headTextures.getRegionHeight()) * transformRatio, angle, (headTextures.getzOrder() + zOrderOffset));
            VertexUtils.updateTextureCoord(uvBuffer, lastUV, headTextures.getU(), headTextures.getV(), headTextures.getU2(), headTextures.getV2(), headTextures.isRotate());
            lastNodeHeadStart += 12;
            lastUV += 8;
            headAmount++;
        }

        // 绘制第二节

        if (hasSecondNode() && secondTexture != null) {
            GLPoint nextPoint = physicPoints.get(1);
            double angle = MathUtils.distance(headPoint, nextPoint) != 0 ? getFirstTwoPointAngle(headPoint, nextPoint) : nextPoint.dir;
            VertexUtils.updateVertexByDirection(posBuffer, lastNodeHeadStart, nextPoint.getX(), nextPoint.getY(), secondTexture.getRegionWidth() * transformRatio, secondTexture.getRegionHeight() * transformRatio, angle, (secondTexture.getzOrder() + zOrderOffset));
            lastNodeHeadStart += 12;
            VertexUtils.updateTextureCoord(uvBuffer, lastUV, secondTexture.getU(), secondTexture.getV(), secondTexture.getU2(), secondTexture.getV2(), secondTexture.isRotate());
            lastUV += 8;
            headAmount++;

            if (isFillNLHead) {
                //第二三节平滑处理
                float[] singV = new float[12];
                GLPoint headPoint0 = physicPoints.get(1);
                GLPoint bodyPoint = physicPoints.get(2);
                VertexUtils.updateBodyVertexBySmooth(singV,
                        0,
                        headPoint0.getX(),
                        headPoint0.getY(),
                        headPoint0.dir,
                        bodyPoint.getX(),
                        bodyPoint.getY(),
                        bodyPoint.dir,
                        transformRatio * secondTexture.getRegionWidth(), 1f);

                // The same four floats of the just-written second-node sprite are replaced by the
                // smoothing result between points 1 and 2.
                int i3 = lastNodeHeadStart - 12;
                posBuffer[i3 + 3] = singV[3];
                posBuffer[i3 + 4] = singV[4];
                posBuffer[i3 + 6] = singV[6];
                posBuffer[i3 + 7] = singV[7];
            }
        }

        // 绘制脸

        if (renderFaceLast) {
            GLPoint newPoint = allRenderPoints.get(step);
            double angle = MathUtils.distance(headPoint, newPoint) != 0 ? getFirstTwoPointAngle(headPoint, newPoint) : headPoint.dir;

            VertexUtils.updateVertexByDirection(posBuffer, lastNodeHeadStart, headPoint.getX(), headPoint.getY()
                    , (headTextures.getRegionWidth()) * transformRatio, (headTextures.getRegionHeight()) * transformRatio, angle, (headTextures.getzOrder() + zOrderOffset));
            VertexUtils.updateTextureCoord(uvBuffer, lastUV, headTextures.getU(), headTextures.getV(), headTextures.getU2(), headTextures.getV2(), headTextures.isRotate());
            headAmount++;
        }


        return headAmount;
    }

    private static boolean isTeamSkinId(int teamSkinId) {
        // Membership in the configured team skin id list is what sets isDefaultSkin.
        return OGameConfig.ol_team_skin_ids.contains(teamSkinId);
    }

}
