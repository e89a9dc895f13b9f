/*
 * Turns a snake's body points into sprite vertex data and draws it with textures from rule-based
 * head and body skins. On each update, generateRendData thins the points into renderPoints and
 * decides whether the snake is on camera. If it is, generateRendData passes processer to the
 * sprite render data, and processer calls updateSnakeVertex. loadRenderData must run once on the
 * render thread first; until resourceInited is set, updateSnakeVertex writes nothing, and the
 * textures and sizes it reads stay unset. doGameRender then draws the cached sprite with a texture
 * array built for each frame, plus a speed effect.
 */
package com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.render;

import com.talvavia.libgl.glbase.PosController;
import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLPoint;
import com.talvavia.snake.game.source.config.skin.SkinRuleModel;
import com.talvavia.snake.game.source.texture.TextureContacts;
import com.talvavia.snake.game.source.texture.skin.SkinRuleTexture;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeGObj;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;
import com.talvavia.snake.module.gameSingle.gameObject.util.MathUtils;
import com.talvavia.snake.module.gameSingle.tools.RenderThread;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 普通皮肤渲染数据处理
 */
public class RuleRender extends SnakeRender {
    /**
     * Anchor positions along each sprite's height, copied from the skin models in loadRenderData;
     * for the head and second node, 0.5 gives no shift (see getHeadAnchorDy).
     */
    private volatile double snake_head_anchor_y_pos;
    private volatile double snake_tail_anchor_y_pos;
    private volatile double snake_second_node_anchor_y_pos;
    /**
     * Read from the body skin model, not the head one, and applied to both head and second-node
     * sizes.
     */
    private volatile float head_adjust_scale = 1f;//头部缩放系数
    /**
     * Set from the snake width on each updateSnakeVertex call; getSecondNodeAnchorDy reads it, so
     * it is only current after that call.
     */
    private volatile double bodyRate;//body缩放系数
    /**
     * Body texture width over height; body sprites are as wide as the snake and this many times
     * less tall.
     */
    volatile float bodyWHRate = 1f;
    /**
     * Set once textures are loaded, and also the lock that orders loading against vertex updates.
     */
    protected final AtomicBoolean resourceInited = new AtomicBoolean();
    /**
     * Nick texture size in GL units, cached until needResetNick is raised.
     */
    private double[] nickSize;
    volatile SkinRuleTexture bodyTexture, headTexture;
    volatile GLTexture tagHeadTexture, tagSecondTexture, tagBodyTexture, tagTailTexture;
    /**
     * Texture slots for the sprite: 0 nick, 1 head, 2 tail, 3 second node, 4 onward the body
     * variants; sized bodyTypeCount + 4 in loadRenderData.
     */
    volatile GLTexture[] snakeTextures;
    public volatile int bodyTypeCount;
    /**
     * Passed to calculateRenderData; when invoked it fills the given vertex array from the current
     * renderPoints.
     */
    RenderDataProcesser processer = (vertices, otherVertices) -> {
        updateSnakeVertex(getSnakeInfo().bodyInfo.bodyGlWith, renderPoints, vertices);
        return false;
    };

    public RuleRender(SnakeGObj gObj) {
        super(gObj);
    }

    /**
     * Rebuilds renderPoints from the body point array and decides visibility: the snake counts as
     * visible if its protection circle or any taken point touches the camera viewport.
     */
    private void calRenderPoints() {

        PointInfo protectPoint = getSnakeInfo().protectionPoint;
        boolean inCameraRect = MapBorderContacts.isPointInsideCameraViewport(protectPoint, (float) protectPoint.protectionRadius);
        renderPoints.clear();

        List<PointInfo> points = getSnakeInfo().bodyInfo.pointArray;
        // Viewport margin for each point; the width is read from the first point's own snake info,
        // or 0 when there are no points.
        float snakeWidth = points.size() > 0 ? points.get(0).snakeInfo.bodyInfo.bodyGlWith : 0;

        //原始蛇的数据
        if (getSnakeInfo().bodyInfo.snake_node_point_count == 1) {
            //所有的点暂时都添加进去
            final int size = points.size();

            // With one point per node, every point is taken in order, from head to tail.
            for (int i = 0; i < size; i++) {
                if (!inCameraRect && MapBorderContacts.isPointInsideCameraViewport(points.get(i), snakeWidth)) {
                    inCameraRect = true;
                }
                renderPoints.add(points.get(i));
            }
        } else {

            int size = points.size();
            int rateCount = 0;
            // Current body width over the default width; values above 1 widen the head and
            // second-node gaps.
            double scaleTimes = getSnakeInfo().bodyInfo.bodyGlWith / getSnakeInfo().bodyInfo.BODY_GL_WIDTH_DEFAULT;
            // Takes every snake_node_point_count-th point. When the head skin has a second node,
            // the first two steps are scaled by scaleTimes and truncated. Example: count 4 and
            // scaleTimes 1.5 give steps of 6, 6, then 4, so indices 0, 6, 12, 16, 20.
            for (int i = 0; i < size; ) {

                PointInfo point = points.get(i);
                if (!inCameraRect && MapBorderContacts.isPointInsideCameraViewport(point, snakeWidth)) {
                    inCameraRect = true;
                }
                renderPoints.add(point);
                rateCount++;
                if (i - 1 >= 0) {

                    PointInfo lastPoint = null;
                    try {
                        lastPoint = points.get(i - 1);
                    } catch (Throwable e) {
                        //index may out of range
                    }

                    // A point equal to the one before it in the array ends the walk after it has
                    // been added; later points are not taken.
                    if ((lastPoint != null) && (point.x == lastPoint.x) && (point.y == lastPoint.y)) {
                        break;
                    }
                }
                //序号空头间距
                i += (rateCount == 1 && hasSecondNode() ? (int) (getSnakeInfo().bodyInfo.snake_node_point_count * (scaleTimes)) : (rateCount == 2 && hasSecondNode() ? (int) (getSnakeInfo().bodyInfo.snake_node_point_count * (scaleTimes)) : getSnakeInfo().bodyInfo.snake_node_point_count));
            }
        }


        // Only a change of visibility forces renderDataLoaded back to false; the new state then
        // gates vertex building in generateRendData.
        if (shouldDoGameRender != inCameraRect) {
            renderDataLoaded = false;
        }
        shouldDoGameRender = inCameraRect;
    }

    /**
     * Fills the shared snakeTextures array with this frame's textures for the speed-up state. Only
     * frame 0 of head, tail and second node is used, and the body frames must fit in the slots
     * after index 3. Needs loadRenderData to have run.
     */
    private GLTexture[] getFrameTextureIds(boolean isSpeedUp) {
        GLTexture[] headTextures = headTexture.getFrameHeadTextures(isSpeedUp);
        GLTexture[] secondTextures = headTexture.getFrameSecondNodeTextures(isSpeedUp);
        GLTexture[] tailTextures = bodyTexture.getFrameTailTextures(isSpeedUp);
        GLTexture[] bodyTextures = bodyTexture.getFrameBodyTextures(isSpeedUp);
        snakeTextures[0] = snakeComponent.getNickTexture();
        snakeTextures[1] = headTextures[0];
        snakeTextures[2] = tailTextures[0];
        snakeTextures[3] = secondTextures[0];
        System.arraycopy(bodyTextures, 0, snakeTextures, 4, bodyTextures.length);
        return snakeTextures;
    }

    /**
     * Returns the nick texture size in GL units, computed once and kept until needResetNick asks
     * for a recount.
     */
    private double[] getNickSize() {
        if (needResetNick) {
            nickSize = null;
            needResetNick = false;
        }
        if (nickSize == null) {
            nickSize = new double[2];
            GLTexture nickTexture = snakeComponent.getNickTexture();
            PosController posController = getSnakeGObj().getGlEngine().getPosController();
            nickSize[0] = posController.toGlSize(nickTexture.getWidth());
            nickSize[1] = posController.toGlSize(nickTexture.getHeight());
        }
        return nickSize;
    }

    @Override
    public boolean doGameRender() {
        super.doGameRender();

        boolean isSpeedUp = getSnakeInfo().snakeStatus.isSpeedup();
        GLTexture[] textureIds = getFrameTextureIds(isSpeedUp);
        getCachedMultiSprite().drawSelf(textureIds, getSnakeGObj().getGameRender().getRenderBuffer());

        if (isSpeedUp && !speedInterrupted) {
            drawDefaultSpeed();
        }

        return true;
    }

    @Override
    public boolean generateRendData() {
        // Point selection always runs so that visibility stays current; vertices are built only
        // when the snake is visible.
        calRenderPoints();
        if (shouldDoGameRender) {
            int size = getRenderPoints().size();
            // Reserves two sprites beyond the points, for the tail and the nick, because the head
            // and second node take the place of points 0 and 1. For example, 10 points reserve 12
            // sprites.
            getSnakeGObj().getSpriteRendData().calculateRenderData(size + 2, processer,true);
            super.generateRendData();
        }
        return true;
    }

    @Override
    @RenderThread
    public boolean loadRenderData() {
        super.loadRenderData();
        // Repeat calls return at once; the flag is set only after every texture and size below it
        // is assigned.
        synchronized (resourceInited) {
            if (resourceInited.get()) return true;

            SkinRuleModel skinRuleModel = snakeComponent.getHeadSkin().skinRuleModel;
            SkinRuleModel bodySkinRuleModel = snakeComponent.getBodySkin().skinRuleModel;
            snakeComponent.getNickTexture();

            // Head, second-node and head anchor data come from the head skin; body, tail, tail
            // anchor, body type count and head scale come from the body skin.
            headTexture = skinRuleModel.initTextureInfoForEndless();
            bodyTexture = bodySkinRuleModel.initTextureInfoForEndless();

            head_adjust_scale = bodySkinRuleModel.team_head_adjust_scale;
            snake_head_anchor_y_pos = skinRuleModel.snake_head_anchor_y_pos;
            snake_tail_anchor_y_pos = (bodySkinRuleModel.snake_tail_anchor_y_pos);
            snake_second_node_anchor_y_pos = (skinRuleModel.snake_second_node_anchor_y_pos);

            bodyTypeCount = bodySkinRuleModel.bodyTypeCount;
            // Four fixed slots come before the body variants, matching getFrameTextureIds.
            snakeTextures = new GLTexture[bodyTypeCount+4];
            tagHeadTexture = headTexture.getTagHeadTexture();
            tagSecondTexture = headTexture.getTagSecondTexture();
            tagBodyTexture = bodyTexture.getTagBodyTexture();
            tagTailTexture = bodyTexture.getTagTailTexture();
            // The tag textures give the reference sizes that every sprite size is scaled from.
            bodyWHRate = tagBodyTexture.getWidth() / tagBodyTexture.getHeight();
            resourceInited.set(true);
            snakeGObj.hasTail = bodySkinRuleModel.hasTailNode();
            return true;
        }
    }

    /**
     * Maps texture units to GL units so that the body texture's width equals the snake width.
     * Example: width 0.1 with a 50-wide body texture gives 0.002.
     */
    private double getBodyRate(double bodyWidth) {
        return bodyWidth / tagBodyTexture.getWidth();
    }

    private double getHeadAnchorY() {
        return snake_head_anchor_y_pos;
    }

    private double getSecondNodeAnchorY() {
        return snake_second_node_anchor_y_pos;
    }

    private double getTailAnchorY() {
        return snake_tail_anchor_y_pos;
    }

    /**
     * Tail height measured in body-texture widths, or 1 while tagBodyTexture is unset.
     */
    private double getTailRatH() {

        return tagBodyTexture != null ? (tagTailTexture.getHeight() / tagBodyTexture.getWidth()) : 1;
    }

    //头部皮肤是否带有第二节点
    private boolean hasSecondNode() {
        return headTexture != null && headTexture.hasSecondNode;
    }

    /**
     * Reused output arrays: each size getter overwrites and returns the same array, so callers
     * must read the values before the next call.
     */
    double[] headSizes=new double[2] , secondSizes=new double[2],tailSizes  =new double[2];

    /**
     * Head texture size scaled by bodyRate and head_adjust_scale. Example: an 80 by 100 head with
     * bodyRate 0.002 and scale 1 gives 0.16 by 0.2.
     */
    @Override
    public double[] getHeadSize(double bodyGlWidth) {
        double bodyRate = getBodyRate(bodyGlWidth);
        headSizes[0] = tagHeadTexture.getWidth() * bodyRate * head_adjust_scale;
        headSizes[1] = tagHeadTexture.getHeight() * bodyRate * head_adjust_scale;
        return headSizes;
    }

    private double[] getSecondNodeSize(double bodyRate) {
        secondSizes[0] = tagSecondTexture.getWidth() * bodyRate * head_adjust_scale;
        secondSizes[1] = tagSecondTexture.getHeight() * bodyRate * head_adjust_scale;
        return secondSizes;
    }

    private double[] getTailSize(double bodyRate) {
        tailSizes[0] = tagTailTexture.getWidth() * bodyRate;
        tailSizes[1] = tagTailTexture.getHeight() * bodyRate;
        return tailSizes;
    }

    /**
     * Distance the head sprite is moved back from the head point: twice its scaled height times
     * (anchor − 0.5). Example: scaled height 0.2 with anchor 0.75 gives 0.1, and anchor 0.5 gives
     * 0.
     */
    @Override
    public double getHeadAnchorDy(double snake_glWidth) {
        return 2.0 * this.getBodyRate(snake_glWidth) * this.tagHeadTexture.getHeight() * this.head_adjust_scale * (this.getHeadAnchorY() - 0.5);
    }

    /**
     * Same formula for the second node, but it uses the bodyRate field, so it is valid only after
     * updateSnakeVertex has set that field for this frame.
     */
    private double getSecondNodeAnchorDy() {
        return 2.0 * this.bodyRate * this.tagSecondTexture.getHeight() * this.head_adjust_scale * (this.getSecondNodeAnchorY() - 0.5);
    }

    /**
     * Writes body sprites from the last point toward the head, stopping at startTraverseIndex,
     * with 12 floats each from startPos, and returns how many it wrote. Points equal to the next
     * point toward the tail, or outside the camera, are skipped without leaving a gap. Example: 10
     * points with a second node visit indices 9 to 2.
     */
    private int refreshVertexArray(float[] vertices, double snake_glWidth, List<PointInfo> pointInfos, int startPos, int startTraverseIndex) {
        PointInfo point = null;
        double rate = snake_glWidth;
        double offset = rate;
        long pointCount = 0L;
        int len = pointInfos.size();
        int[] typeArray = TextureContacts.Snake.bodyZIndexArray;
        PointInfo nextPoint = null;

        int bodyIndex = len - 1;
        int index = len - 1;
        float z;
        for(int i = startTraverseIndex; i <= index; --index) {
            point = pointInfos.get(index);
            nextPoint = null;

            int nextPointIndex = index + 1;
            if (nextPointIndex < len) {
                nextPoint = pointInfos.get(nextPointIndex);
            }

            // Depth cycles through bodyZIndexArray by point index, so bodyTypeCount must be
            // positive.
            z = typeArray[bodyIndex % this.bodyTypeCount];
            --bodyIndex;
            if ((nextPoint == null || point.getX() != nextPoint.getX() || point.getY() != nextPoint.getY()) && this.snakeGObj.getEnvironment().getMeshUtil().inCameraRect(point)) {
                // Each body sprite is snake_glWidth wide and snake_glWidth / bodyWHRate tall.
                VertexUtils.updateVertexByDirection(vertices, startPos, point.getX(), point.getY(), rate, offset / this.bodyWHRate, point.dir, z);
                startPos += 12;
                ++pointCount;
            }
        }

        return (int) pointCount;
    }

    /**
     * Fills the vertex array in this order: tail, body, second node if present, head, then nick,
     * at 12 floats per sprite, and records the head and tail positions on snakeGObj.
     */
    private void updateSnakeVertex(double snake_glWidth, List<PointInfo> pointInfos, float[] vertices) {
        synchronized(this.resourceInited) {
            if (!this.resourceInited.get()) {
                return;
            }
        }

        this.bodyRate = getBodyRate(snake_glWidth);
        boolean hasSecondNode = this.hasSecondNode();
        PointInfo tailNode = null;
        int len = pointInfos.size();
        // Needs at least three points, because the head and second node read indices 0 to 2; the
        // sprite count is first set to the upper bound len + 2 and trimmed at the end.
        if (len < 3) {
            return;
        } else {
            //给蛇的实例化模板图形渲染数据
            getSnakeGObj().getSpriteRendData().setSpriteCount(len + 2);

            tailNode = pointInfos.get(pointInfos.size() - 1);
            // The tail sits behind the last point, against that point's direction. Example: tail
            // ratio 1.2, tail anchor 0.5 and width 0.1 give (1.2 − 0.5 + 0.9) × 0.1 = 0.16.
            double node2tailDis = (this.getTailRatH() - this.getTailAnchorY() + 0.9F) * snake_glWidth;
            double snakeTailX = tailNode.getX() - node2tailDis * Math.cos(tailNode.dir);
            double snakeTailY = tailNode.getY() - node2tailDis * Math.sin(tailNode.dir);
            this.snakeGObj.snakeTailX = (float) snakeTailX;
            this.snakeGObj.snakeTailY = (float) snakeTailY;
            double[] tailSizes = this.getTailSize(this.bodyRate);
            float z = 3.0F;
            VertexUtils.updateVertexByDirection(vertices, 0, snakeTailX, snakeTailY, tailSizes[0], tailSizes[1], tailNode.dir, z);

            int pos = 1;
            int startPos = 12;
            // The body starts after the tail's 12 floats; with a second node, points 0 and 1 are
            // left to the head and second-node sprites.
            int drawnBodyCount = this.refreshVertexArray(vertices, snake_glWidth, pointInfos, 12, hasSecondNode ? 2 : 1);
            startPos += drawnBodyCount * 12;
            pos += drawnBodyCount;

            if (hasSecondNode) {
                PointInfo secondNode = pointInfos.get(1);
                PointInfo thirdNode = pointInfos.get(2);
                double secondNodeDis = this.getSecondNodeAnchorDy();
                double secondNodeX = secondNode.getX();
                double secondNodeY = secondNode.getY();
                double calDir = secondNode.dir;
                // The angle from point 1 to point 2 is used unless those points coincide, in which
                // case point 1's own dir is kept.
                if (Math.pow(thirdNode.getX() - secondNode.getX(), 2.0D) + Math.pow(thirdNode.getY() - secondNode.getY(), 2.0D) != 0.0D) {
                    calDir = MathUtils.getFirstTwoPointAngle(pointInfos.get(1), pointInfos.get(2));
                }

                // A negative dot product of the head-to-second and second-to-third steps means the
                // body turns back by more than a right angle, so the direction is flipped by π.
                if ((pointInfos.get(0).getX() - pointInfos.get(1).getX()) * (pointInfos.get(1).getX() - pointInfos.get(2).getX()) + (pointInfos.get(0).getY() - pointInfos.get(1).getY()) * (pointInfos.get(1).getY() - pointInfos.get(2).getY()) < 0.0D) {
                    calDir += 3.141592653589793D;
                }

                secondNodeX -= secondNodeDis * Math.cos(calDir);
                secondNodeY -= secondNodeDis * Math.sin(calDir);
                double[] secondNodeSizes = this.getSecondNodeSize(this.bodyRate);
                z = 4.0F;
                VertexUtils.updateVertexByDirection(vertices, startPos, secondNodeX, secondNodeY, secondNodeSizes[0], secondNodeSizes[1], calDir, z);
                startPos += 12;
                ++pos;
            }

            PointInfo headNode = pointInfos.get(0);
            double headX = headNode.getX();
            double headY = headNode.getY();
            double headDis = this.getHeadAnchorDy(snake_glWidth);
            // The head faces along points 0 and 1 and is shifted back by its anchor offset; the
            // shifted centre is stored as the head position.
            double calDir = MathUtils.getFirstTwoPointAngle(pointInfos.get(0), pointInfos.get(1));
            double adjustedHeadX = headX - headDis * Math.cos(calDir);
            double adjustedHeadY = headY - headDis * Math.sin(calDir);
            double[] headSizes = this.getHeadSize(snake_glWidth);
            this.snakeGObj.snakeHeadX = (float) adjustedHeadX;
            this.snakeGObj.snakeHeadY = (float) adjustedHeadY;
            z = 2.0F;
            VertexUtils.updateVertexByDirection(vertices, startPos, adjustedHeadX, adjustedHeadY, headSizes[0], headSizes[1], calDir, z);
            double[] nickSize = this.getNickSize();
            // The nick grows at 60% of the body's extra scale: scale rate 1.5 gives 1 + 0.5 × 0.6
            // = 1.3.
            double scaleX = getSnakeGObj().getSnakeInfo().bodyInfo.bodyGlWidthScaleRate - 1.0F;
            double nickScale = 1.0D + scaleX * 0.6;
            // The nick is centred 2.5 widths above the unshifted head point, at half its GL size,
            // and written right after the head's 12 floats.
            VertexUtils.updateVertexBySize(vertices, startPos + 12, headX, headY + snake_glWidth * 2.5D, 0.5D * nickSize[0] * nickScale, 0.5D * nickSize[1] * nickScale, 1.0F);
            ++pos;
            // pos counts the tail, the drawn body sprites, the second node and the head; the +1
            // adds the nick.
            getSnakeGObj().getSpriteRendData().setSpriteCount(pos + 1);
        }
    }

}
