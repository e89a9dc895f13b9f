/*
 * Builds the per-frame sprite vertex and UV arrays for a textured snake. It draws the skin (tail,
 * repeated body pieces, an optional second node, the head and a nickname label) and decoration
 * strips laid along the snake's path. loadRenderData must finish once and set resourceInited
 * before generateRendData does any work. generateRendData samples path points with
 * calRenderPoints, places one skin point per piece with buildSnakeRenderPoints and thins the path
 * for ornaments. It then passes callbacks to sprite data objects, and those callbacks fill the
 * arrays through calSnake and calOrnament. lastGlH, ornamentGlH and step are written by the
 * point-building steps and read later by those fill methods. doGameRender draws back-layer
 * decorations, then the snake batch, then front-layer decorations.
 */
package com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.render;

import com.talvavia.libgl.glbase.PosController;
import com.talvavia.libgl.sprite2d.RenderDataProcesser;
import com.talvavia.libgl.sprite2d.data.sprite.SpriteRendData;
import com.talvavia.libgl.sprite2d.data.sprite.SpriteRenderBuffer;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.caculate.MathUtils;
import com.talvavia.snake.game.caculate.VertexUtils;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.source.config.model.DecorateModel;
import com.talvavia.snake.game.source.config.model.OrnamentModel;
import com.talvavia.snake.game.source.config.model.SkinModel;
import com.talvavia.snake.game.source.config.model.SnakeResModel;
import com.talvavia.snake.game.source.texture.AtlasTextureManager;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.game.source.texture.frame.FrameTexture;
import com.talvavia.snake.game.source.texture.frame.OrnamentFrame;
import com.talvavia.snake.game.source.texture.frame.SnakeRenderTexture;
import com.talvavia.snake.game.source.texture.skin.SkinFrameTexture;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.MapBorderContacts;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.SnakeGObj;
import com.talvavia.snake.module.gameSingle.gameObject.snakeGObj.snake.PointInfo;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TextureRepeatRender extends SnakeRender {
    /**
     * Pairs one decoration model with its own SpriteRendData, where computed quads go, and its own
     * SpriteRenderBuffer, which drawSingleDecorate draws. swapToRendData copies the data into the
     * buffer, so each decoration keeps separate draw data.
     */
    class DecorateSpriteModel<T> {
        SpriteRenderBuffer renderBuffer = new SpriteRenderBuffer();
        SpriteRendData data = new SpriteRendData(true);
        T decorateModel;

        public DecorateSpriteModel(T decorateModel) {
            this.decorateModel = decorateModel;
        }
    }

    private static final int ORNAMENT_CLIP = 1;
    static final int RENDER_CLIP = 2;

    /**
     * Passed to calRenderPoints as the stride between sampled path points and copied into step.
     * With 5, every fifth point of the path becomes a render point.
     */
    public int snake_node_point_count = 5;
    /**
     * Also used as the lock: loadRenderData sets it last inside the lock, and generateRendData
     * checks it under the same lock before touching any skin state.
     */
    protected final AtomicBoolean resourceInited = new AtomicBoolean();
    /*最后引用点个数*/
    private volatile int ornamentCount;
    SnakeResModel snakeResModel;
    /**
     * Atlas textures followed by the nickname texture in the last slot. The nickname quad refers
     * to slot snakeTextures.length - 1, and getNickSize can replace that slot.
     */
    volatile GLTexture[] snakeTextures;

    // MARK: 皮肤相关
    volatile SkinFrameTexture skinFrameTexture;
    /**
     * Reassigned on each buildSnakeRenderPoints from the normal or speed render texture after it
     * advances a frame.
     */
    volatile GLTextureRegion headTextures;
    volatile SnakeRenderTexture defaultRenderTexture;
    volatile SnakeRenderTexture speedRenderTexture;
    /**
     * The body piece sequence for the current frame; calSnake walks it in groups of
     * bodyTextures.length points.
     */
    volatile GLTextureRegion[] bodyTextures;
    volatile GLTextureRegion secondTexture;
    /**
     * Same value as snake_node_point_count, stored as a double. ornamentRenderPoints keeps every
     * step-th render point, so ornament code multiplies dis by it to get the spacing between
     * ornament points.
     */
    double step; // 取点间隔
    /**
     * Callback that fills one ornament's arrays; it relies on currentOrnamentFrame and
     * currentOrnamentModel being set just before it runs.
     */
    private RenderDataProcesser ornamentData;
    /**
     * Callback that fills the snake skin arrays from skinRenderPoints.
     */
    private RenderDataProcesser processor;

    //  *************  snake info **************** //
    private double[] nickSize;
    /**
     * GL distance between neighbouring path points. Dividing a GL length by it turns the length
     * into an index offset, e.g. 0.3 / 0.05 rounds to 6 points.
     */
    double dis;

    public TextureRepeatRender(SnakeGObj gObj) {
        super(gObj);
        // 皮肤处理
        processor = (vertexData, uvData) -> {
            // Uses the body width scaled by the skin's render rate and the speed state read at
            // fill time.
            calSnake(vertexData, uvData, getBodyGlWidth(getSnakeGObj().getSnakeInfo().bodyInfo.bodyGlWith), skinRenderPoints, getSnakeInfo().snakeStatus.isSpeedup());
            return true;
        };
        // 引用处理
        ornamentData = new RenderDataProcesser(){
            @Override
            public boolean process(float[] vertexData, float[] uvData) {
                // The sprite count is stored before the early return, so a zero count is recorded
                // as well.
                getSpriteRendData().setSpriteCount(ornamentCount);
                if (ornamentCount <= 0) return false;
                // Model and frame come from the last calculateSingleOrnament call in this same
                // pass.
                calOrnament(currentOrnamentFrame, currentOrnamentModel,
                        getBodyGlWidth(getSnakeGObj().getSnakeInfo().bodyInfo.bodyGlWith), ornamentRenderPoints, vertexData, uvData);
                return false;
            }
        };

        dis = GameConfig.point_space;
        // A zero spacing is only logged and construction goes on; the ornament methods return
        // early when their scaled spacing is not positive.
        if (dis == 0){
            CrashLog.logException(new InvalidParameterException("距离无效 dis"));
        }
    }

    /*引用 frame*/
    private OrnamentFrame currentOrnamentFrame;
    /*引用 model*/
    private OrnamentModel currentOrnamentModel;

    /**
     * 计算一次引用渲染所要的点个数
     */
    private int calOrnamentRenderCount(double bodyGlWidth, List<PointInfo> pointInfos) {
        // No quads are needed for an unavailable or particle-based ornament, or when three or
        // fewer sampled points are given.
        if (!currentOrnamentModel.isAvailable()) return 0;
        if (currentOrnamentModel.useParticle()) return 0;
        int pointSize = pointInfos.size();
        if (pointSize <= 3) return 0;
        PosController posController = getSnakeGObj().getGlEngine().getPosController();
        // Spacing between consecutive ornament points, for example 0.05 * 5 = 0.25.
        double dis = this.dis * (step / 1.0);
        if (dis <= 0) return 0;

        // 创建或者切换引用
        currentOrnamentFrame = getOrnamentFrame(currentOrnamentModel, posController, bodyGlWidth, dis);

        /* 计算渲染比例 */
        double bodyScale = bodyGlWidth / getTagBodyTexture().getRegionWidth();
        /* 刷新第一个引用 */
        currentOrnamentFrame.refreshOrnamentFrame(snakeResModel, currentOrnamentModel, bodyScale * 2);

        // Non-repeating ornaments cover only the first clip, e.g. glHs[0] 1.0 / 0.25 = 4 quads.
        int countLoop = (int) Math.round(currentOrnamentFrame.glHs[0] / dis);
        if (currentOrnamentModel.isRepeat()) {
            // 是重复模式再做次重置
            int frameLength = currentOrnamentFrame.glHs.length;
            int frameMax = 0;
            for (int i = 0; i < frameLength; i++) {
                frameMax += (int) Math.round(currentOrnamentFrame.glHs[i] / dis);
            }
            // Upper bound for a repeating ornament: quads for one full clip cycle times the number
            // of cycles that fit, using integer division. Example: glHs {1.0, 0.5}, spacing 0.25
            // gives frameMax 4 + 2 = 6. With 20 points, stepIndex 3 and 2 clips, 20/3 = 6, 6/2 =
            // 3, plus 1 gives 4 cycles, so 24 quads. calOrnament zero-fills any quads it doesn't
            // use.
            countLoop = frameMax * (pointSize / (currentOrnamentFrame.stepIndex) / frameLength + 1);
        }
        return countLoop;
    }

    /*引用列表*/
    private List<PointInfo> ornamentRenderPoints = new ArrayList<>();

    /**
     * 计算引用
     */
    private void calculateOrnament(boolean hideOrant) {
        // Each decoration model supplies a normal or speed variant depending on this flag.
        boolean speedUp = getSnakeGObj().getSnakeInfo().snakeStatus.isSpeedup();

        // The decorations are processed one at a time because each call overwrites the shared
        // currentOrnamentModel and ornamentCount before its data is calculated.
        for (int i = 0; i < decorateModels.size(); i++) {
            DecorateSpriteModel<DecorateModel> decorateModel = decorateModels.get(i);
            calculateSingleOrnament(decorateModel, decorateModel.decorateModel.getDecorateModel(speedUp), hideOrant);
        }

        // The speed effect is recalculated only while speeding up; otherwise its data keeps its
        // last state.
        if (!speedUp) return;
        calculateSingleOrnament(speedDecorateModel, speedDecorateModel.decorateModel, hideOrant);

    }

    /**
     * When the model is unavailable, nothing is recalculated and the decoration's data stays as it
     * was. Otherwise it passes the count and the ornamentData callback to that decoration's own
     * SpriteRendData.
     */
    private void calculateSingleOrnament(DecorateSpriteModel spriteModel, OrnamentModel ornamentModel, boolean hideOrant) {
        getSnakeGObj().getSnakeInfo().snakeStatus.isSpeedup();
        double bodyGlWidth = getBodyGlWidth(getSnakeGObj().getSnakeInfo().bodyInfo.bodyGlWith);
        if (ornamentModel.isAvailable()) {
            currentOrnamentModel = ornamentModel;
            // A hidden body forces zero quads for every ornament.
            ornamentCount = hideOrant ? 0 : calOrnamentRenderCount(bodyGlWidth, ornamentRenderPoints);
            spriteModel.data.calculateRenderData(ornamentCount, ornamentData, false);
        }
    }

    /**
     * Applies the skin's width rate to the raw body width, e.g. 0.2 * 1.5 = 0.3.
     */
    double getBodyGlWidth(double bodyGlWith) {
        return snakeResModel.skinModel.bodyRenderWidthRate * bodyGlWith;
    }

    @Override
    public boolean generateRendData() {
        // Until loadRenderData completes, only the base class runs, and false is returned.
        synchronized (resourceInited) {
            if (!resourceInited.get()) {
                super.generateRendData();
                return false;
            }
        }

        // The default width serves as the baseline when calRenderPoints stretches the stride for
        // the second node.
        double bodyGlWidth_DEFAULT = getSnakeGObj().getSnakeInfo().bodyInfo.BODY_GL_WIDTH_DEFAULT;
        // 当前的蛇体宽度
        double currentBodyWidth = getSnakeGObj().getSnakeInfo().bodyInfo.bodyGlWith;
        // 加速
        isSpeed =  getSnakeGObj().getSnakeInfo().snakeStatus.isSpeedup();
        // 1、  计算渲染路径点
        // 可以改变绘制内容的数量： skinRenderPoints ornamentRenderPoints renderCount
        calRenderPoints(currentBodyWidth, getSnakeGObj().getSnakeInfo().bodyInfo.pointArray, bodyGlWidth_DEFAULT, snake_node_point_count);
        // calRenderPoints sets this to whether any point is inside the camera view; off-screen
        // snakes skip all building but still return true.
        if (shouldDoGameRender) {
            // With three or fewer points, no skin is built and every ornament gets zero quads.
            boolean hideBody = allRenderPoints.size() <= 3;

            double bodyRenderWidth = getBodyGlWidth(currentBodyWidth);
            // 2、生成皮肤渲染点
            if (!hideBody) {
                // Sets skinRenderPoints, lastGlH, ornamentGlH and the head, second and body
                // textures. When the body is hidden, those values stay as they were from an
                // earlier frame.
                buildSnakeRenderPoints(allRenderPoints, bodyRenderWidth, isSpeed);
            }
            // 3、生成引用渲染点
            refreshOrnamentPoints();
            // It must run after refreshOrnamentPoints, whose list it sizes from, and after
            // buildSnakeRenderPoints, whose ornamentGlH calOrnament starts from.
            calculateOrnament(hideBody);
            // 4、计算渲染数据
            getSnakeGObj().getSpriteRendData().
                    calculateRenderData(hideBody ? 0 : skinRenderPoints.size() + 2 , processor, false);
            // The base class runs only after this snake's sprite data is calculated.
            super.generateRendData();
        }

        return true;
    }

    /**
     * Created in initOrnament; it stays null until resources load, which is why the swap methods
     * check it.
     */
    private volatile DecorateSpriteModel<OrnamentModel> speedDecorateModel;
    private List<DecorateSpriteModel<DecorateModel>> decorateModels = new ArrayList<>();

    /**
     * Creates one sprite holder per decoration model plus one for the speed effect. It runs once,
     * inside the loadRenderData lock.
     */
    private void initOrnament(){
        if (snakeResModel.decorateModels.size() > 0){
            for (DecorateModel model : snakeResModel.decorateModels){
                decorateModels.add(new DecorateSpriteModel<>(model));
            }
        }
        // Always created, even for an unavailable effect; calculation and drawing check
        // isAvailable separately.
        speedDecorateModel = new DecorateSpriteModel<>(snakeResModel.speedEffectModel);
    }

    /**
     * One animation frame object per ornament model, kept across frames so the clip animation
     * state carries over.
     */
    private HashMap<OrnamentModel, OrnamentFrame> ornamentIndexs = new HashMap<>();

    private OrnamentFrame getOrnamentFrame(OrnamentModel ornamentModel, PosController posController,
                                           double bodyGlWidth, double dis) {
        OrnamentFrame ornamentFrame;
        if (ornamentIndexs.containsKey(ornamentModel)) {
            ornamentFrame = ornamentIndexs.get(ornamentModel);
            // stepIndex is recomputed on every call because body width and spacing change. With
            // moveRange 10, body width 0.3, tag width 12 and spacing 0.25: 10*2*0.3/12 = 0.5, and
            // 0.5 / 0.25 gives 2 points.
            ornamentFrame.stepIndex = (int) Math.round(getConfigDis(bodyGlWidth, ornamentModel.moveRange) / dis);
        } else {
            int stepIndex = (int) Math.round(getConfigDis(bodyGlWidth, ornamentModel.moveRange) / dis);
            double glSpeed = posController.toGlSize((float) ornamentModel.speed);
            // Number of point spacings per configured speed step; a zero GL speed yields 0 instead
            // of dividing by zero.
            int frameIndex = glSpeed != 0 ? (int) Math.round(dis / glSpeed) : 0;
            ornamentFrame = new OrnamentFrame(stepIndex, frameIndex,
                    new FrameTexture(ornamentModel.frameModels));
            ornamentIndexs.put(ornamentModel, ornamentFrame);
        }
        return ornamentFrame;
    }

    /**
     * Keeps every step-th render point. The compound += converts the sum back to int, so a step of
     * 5.0 gives indices 0, 5, 10 and so on.
     */
    private void refreshOrnamentPoints() {
        ornamentRenderPoints.clear();
        int pointSize = allRenderPoints.size();
        for (int ornamentIndex = 0; ornamentIndex < pointSize; ornamentIndex += step / 1.0) {
            ornamentRenderPoints.add(allRenderPoints.get(ornamentIndex));
        }
    }

    /**
     * Half-height of the last placed skin piece. buildSnakeRenderPoints leaves the value of the
     * final body piece, and calSnake adds it to the tail offset.
     */
    private volatile double lastGlH;
    /**
     * GL length from the head anchor to the end of the head, plus the second node when present.
     * calOrnament starts ornaments this far down the body.
     */
    volatile double ornamentGlH;
    private RenderPoint ornamentTempPoints = new RenderPoint();

    /**
     * Picks one path point per skin piece. Each piece is placed by walking the points by previous
     * half-height plus this half-height plus the configured gap, divided by the point spacing.
     */
    protected void buildSnakeRenderPoints(List<PointInfo> pointInfos, double bodyGlWidth, boolean speedUp) {
        int skinRenderTempIndex = 0;
        int totalPoints = pointInfos.size();
        skinRenderPoints.clear();
        // Index 0, the head anchor point, is always the first skin point.
        skinRenderPoints.add(pointInfos.get(skinRenderTempIndex)); // 第一个点
        PointInfo lastPoint = null;
        SnakeRenderTexture renderTexture = speedUp ? speedRenderTexture : defaultRenderTexture;

        // 计算纹理位置
        renderTexture.nextFrameSnake(speedUp, bodyGlWidth);
        // Read after nextFrameSnake so the head matches the frame just advanced.
        headTextures = renderTexture.headTexture;

        // 记录头的位置
        float headAnchorY = snakeResModel.skinModel.getSnakeHeadAnchorY(speedUp);
        // Head extent behind its anchor, headGlH * (1 - anchorY). For headGlH 0.4, an anchor of
        // 0.5 gives 0.2, and an anchor of 0.25 gives 0.3.
        lastGlH = renderTexture.headGlH * (0.5 - headAnchorY + 0.5);
        ornamentGlH = lastGlH;
        // Cleared on every build, so renderHeadPoint draws a second node only when this pass
        // assigns one.
        secondTexture = null;

        //  MARK: 第二节点
        if (hasSecondNode()) {
            secondTexture = renderTexture.secondTexture;
            // Half the second node height, which is also the half-height the next piece is spaced
            // from.
            double secondLast = renderTexture.secondGlH / 2;
            // 计算第二节点的偏移量，即后面一个节点的渲染起始位置
            double secondOffset = lastGlH + secondLast + renderTexture.secondDis;

            // Converts the neck offset into a point index, e.g. (0.2 + 0.15 + 0.05) / 0.05 = 8.
            int pointInfoPos = (int) Math.round(secondOffset / dis) + skinRenderTempIndex;
            // A path too short to reach the neck leaves only the head point, so calSnake's
            // three-point check draws nothing.
            if (pointInfoPos >= totalPoints) return;
            if (pointInfoPos < 0) {
                pointInfoPos = 0;
            }
            skinRenderPoints.add(pointInfos.get(pointInfoPos));
            skinRenderTempIndex = pointInfoPos;

            // 计算总的偏移量
            lastGlH = secondLast;
            // Adds the full second node height and its gap to the ornament start length.
            ornamentGlH += secondLast * 2 + renderTexture.secondDis;
        }

        // The first body piece is spaced from the head or neck by body2HeadDis; later pieces use
        // their own bodyDis entry.
        double body2HeadDis = renderTexture.body2HeadDis;
        bodyTextures = renderTexture.bodyTextures;

        boolean first = true;
        double dis;
        // Repeats the body texture sequence until the index passes the last point.
        for (; skinRenderTempIndex < totalPoints; ) {
            PointInfo point = pointInfos.get(skinRenderTempIndex);
            // Points at the same position as the last accepted point are skipped one index at a
            // time, so no piece is placed on a stacked point.
            if (lastPoint != null && point.getX() == lastPoint.getX() && point.getY() == lastPoint.getY()) {
                skinRenderTempIndex++;
                continue;
            }
            lastPoint = point;
            // Each texture in the sequence consumes one advance and, when the index is still in
            // range, adds one point.
            for (int i = 0; i < bodyTextures.length; i++) {
                double halfBody = renderTexture.bodyGlHs[i] / 2.0;
                if (first) {
                    dis = body2HeadDis;
                    first = false;
                } else {
                    dis = renderTexture.bodyDis[i];
                }
                // 需要取的下一个点的距离
                double next =  lastGlH + halfBody + dis;
                // 点的距离
                int iDis = (int) Math.round(next / this.dis);
                // At least one index is advanced so the loop always makes progress. Example: (0.1
                // + 0.1 + 0.02) / 0.05 = 4.4, which rounds to 4.
                iDis = iDis <= 0 ? 1 : iDis;

                // 下一个点地址 = 当前 + 上一段的一半 + 这一段的一半 + 中间的间距
                lastGlH = halfBody;
                // This piece's half-height becomes the previous half for the next step.
                skinRenderTempIndex += iDis;
                // Leaving the inner loop here also ends the outer loop, because its condition
                // fails.
                if (skinRenderTempIndex >= totalPoints) {
                    break;
                }
                skinRenderPoints.add(pointInfos.get(skinRenderTempIndex));
            }
        }
    }

    /**
     * 计算装饰
     */
    protected void calOrnament(OrnamentFrame refFrame, OrnamentModel ornamentModel,
                               double bodyDrawWidth, List<PointInfo> pointList,
                               float[] vertexData, float[] uvData) {
        // Fills the quads for one ornament from the sampled points. The quads are written from the
        // last slot toward the first.
        int pointSize = pointList.size();
        if (pointSize <= 3) return;
        // Spacing between entries of the sampled ornament list.
        double dis = this.dis * (step / 1.0);
        if (dis <= 0) return;

        // Configured distance, converted to GL with the same body scale as the textures.
        double glDis = getConfigDis(bodyDrawWidth, ornamentModel.distance);
        // 计算未加入引用的首个点位置
        int startIndex = (int) Math.round((ornamentGlH + glDis) / dis);
        // The first point past the head region plus the configured distance, e.g. (0.4 + 0.1) /
        // 0.25 = 2; negative values clamp to 0.
        int startIndex2 = startIndex < 0 ? 0 : startIndex;

        // Maps texture pixel sizes to GL sizes for the current body width.
        double bodyScale = bodyDrawWidth / getTagBodyTexture().getRegionWidth();
        // 引用渲染的点
        int renderSum = 0;
        // clip 序号
        int clipIndex = 0;

        // Each quad has 4 vertices of 3 floats (12) and 4 UV pairs (8). Writing starts at the last
        // quad, so for 24 quads the first vertex offset is 276.
        int vertexOffset = ornamentCount * 12 - 12;
        int textureOffset = ornamentCount * 8 - 8;

        int dbCount;
        int ornamentLen = refFrame.glHs.length;

        // Each pass lays one clip. Non-repeating ornaments stop after one pass, and repeating ones
        // move on by stepIndex points and the next clip.
        for(;;) {
            // A quad needs two points, realIndex and realIndex + 1, so the loop stops one short of
            // the end.
            if (startIndex2 >= pointSize - 1) break;

            GLTextureRegion region = refFrame.glTextureRegions[clipIndex];
            // Number of quads a clip spans along the path; a clip shorter than half a spacing
            // rounds to zero and ends the ornament.
            dbCount = (int) Math.round(refFrame.glHs[clipIndex] / dis);
            if (dbCount <= 0) break;

            // Texture span of one quad, e.g. a V range of 0.2 over 4 quads gives 0.05.
            float unit = (float) ((double) getTextureCoordDis(region) / dbCount);
            boolean first = true;
            int k = 0;
            for (; k < dbCount; k++) {
                // refFrame.index shifts the whole strip by the animation position.
                int realIndex = startIndex2 + k + refFrame.index;
                if (realIndex >= pointSize - 1) break;
                PointInfo pre = pointList.get(realIndex);
                PointInfo after = pointList.get(realIndex + 1);

                double drawW = bodyScale * region.getRegionWidth();
                // Only the first quad of a clip is built from both points. The following ones pass
                // just the later point and direction to the ornament vertex helper.
                if (!first) {
                    VertexUtils.updateOrnamentVertexBySmooth(vertexData, vertexOffset, after.getX(), after.getY(), after.dir,
                            drawW, region.getzOrder());
                } else {
                    VertexUtils.updateBodyVertexBySmooth(vertexData, vertexOffset,
                            pre.getX(), pre.getY(), pre.dir, after.getX(), after.getY(), after.dir,
                            drawW, region.getzOrder());
                    first = false;
                }
                vertexOffset -= 12;
                // k selects which slice of the clip texture this quad shows.
                refreshTextureCoord(uvData, textureOffset, region, unit, k);
                textureOffset -= 8;

                // Counts the quads written, so the remaining slots can be zero-filled below.
                renderSum++;
            }

            // 不需要重复了，绘制下次
            if (!ornamentModel.isRepeat()) break;
            // 重复，继续添加新引用
            clipIndex++;
            // Clips cycle in order, and each repeat starts stepIndex points further down the body.
            clipIndex %= ornamentLen;
            startIndex2 += refFrame.stepIndex;
        }

        // 填充剩下数据
        for (int k = renderSum; k < ornamentCount; k++) {
            // Zeroes the unused slots so quads from earlier frames are not drawn, since the sprite
            // count was set to ornamentCount.
            setRenderEmpty(vertexData, uvData, vertexOffset, textureOffset);
            vertexOffset -= 12;
            textureOffset -= 8;
        }

        // 刷新装饰帧
        refFrame.refreshFrame();
    }

    /**
     * Clears one quad: all 12 vertex floats and 8 UV floats.
     */
    private void setRenderEmpty(float[] vertexData, float[] uvData, int vertexOffset, int uvOffset){
        vertexData[vertexOffset] = 0;
        vertexData[vertexOffset + 1] = 0;
        vertexData[vertexOffset + 2] = 0;
        vertexData[vertexOffset + 3] = 0;
        vertexData[vertexOffset + 4] = 0;
        vertexData[vertexOffset + 5] = 0;
        vertexData[vertexOffset + 6] = 0;
        vertexData[vertexOffset + 7] = 0;
        vertexData[vertexOffset + 8] = 0;
        vertexData[vertexOffset + 9] = 0;
        vertexData[vertexOffset + 10] = 0;
        vertexData[vertexOffset + 11] = 0;

        uvData[uvOffset] = 0;
        uvData[uvOffset+1] = 0;

        uvData[uvOffset+2] = 0;
        uvData[uvOffset+3] = 0;

        uvData[uvOffset+4] = 0;
        uvData[uvOffset+5] = 0;

        uvData[uvOffset+6] = 0;
        uvData[uvOffset+7] = 0;
    }

    /**
     * Picks the render points and decides whether the snake is visible. allRenderPoints is
     * assigned the given list itself, and renderPoints receives the sampled subset.
     */
    protected List<PointInfo> calRenderPoints(double bodyGlWith, List<PointInfo> snakePointSet,
                                              double bodyGlWidth_DEFAULT, int sub_nd_point_count) {

        // 检测蛇是否在镜头内
        PointInfo headPoint = getSnakeInfo().protectionPoint;
        // Visibility starts from the head's protection circle; the loops below only test other
        // points while it is still false.
        boolean result = MapBorderContacts.isPointInsideCameraViewport(headPoint, (float) headPoint.protectionRadius);

        // Stored for refreshOrnamentPoints and the ornament spacing.
        step = sub_nd_point_count * 1.0;
        renderPoints.clear();
        allRenderPoints = snakePointSet;
        // The first point's body width serves as the radius for the camera tests; an empty list
        // uses 0.
        float snakeRadius = snakePointSet.size() > 0 ? snakePointSet.get(0).snakeInfo.bodyInfo.bodyGlWith: 0;

        // A stride of 1 takes every point, in reverse order, from the last point to index 0.
        if (sub_nd_point_count == 1) {
            for (int i = snakePointSet.size() - 1; i >= 0; i--) {
                PointInfo snakePoint = snakePointSet.get(i);
                // 检测非头部点是否在镜头内
                if (!result) {
                    result = MapBorderContacts.isPointInsideCameraViewport(snakePoint, snakeRadius);
                }
                renderPoints.add(snakePoint);
            }
        } else {
            int snakePointSize = snakePointSet.size();
            PointInfo snakePoint;

            int pointIndex = 0;
            int rendIndex = 0;
            // Ratio of rendered width to default width, used to stretch the first two strides,
            // e.g. step 5 * 1.4 gives 7 points.
            double scale2 = getBodyGlWidth(bodyGlWith) / bodyGlWidth_DEFAULT;
          while (pointIndex < snakePointSize) {
              snakePoint = snakePointSet.get(pointIndex);
                if (!result) {
                    result = MapBorderContacts.isPointInsideCameraViewport(snakePoint, snakeRadius);
                }
                renderPoints.add(snakePoint);
                rendIndex++;

                // 与前一点重合时停止取点
                int preI = pointIndex - 1;
                // Sampling stops at the first point that matches the previous entry of
                // bodyInfo.pointArray, after that point is already added.
                if (preI >= 0) {
                    PointInfo last = getSnakeInfo().bodyInfo.pointArray.get(preI);
                    if (snakePoint.x == last.x && snakePoint.y == last.y) {
                        break;
                    }
                }

                // && binds tighter than ||, so the stretched stride applies only with a second
                // node, and only after the first or second pick.
                if (rendIndex == 1 && hasSecondNode() || rendIndex == 2 && hasSecondNode()) {
                    pointIndex += (int) ((step) * scale2);
                } else pointIndex += sub_nd_point_count;
            }
        }
        // A change in visibility clears renderDataLoaded so render data is rebuilt.
        if (shouldDoGameRender != result) {
            // 可视区域切换，重新生成渲染点
            renderDataLoaded = false;
        }
        shouldDoGameRender = result;
        return renderPoints;
    }

    /*临时渲染数据*/
    private static class RenderPoint
    {
        /**
         * Grow-only scratch arrays holding 12 vertex floats and 8 UV floats per quad.
         */
        private float[] vertexs;//未渲染点
        private float[] uvs;
        private int size;

        public void alloc(int n)
        {
            // Grows only when capacity is short. The new capacity is old plus max(n, 200), e.g. 0
            // then 200, then 550 for n 350. The old contents are not kept.
            if (size < n)
            {
                size += Math.max(n, 200);
                vertexs = new float[size * 12];
                uvs = new float[size * 8];
            }
        }

        public float[] getUvs(){
            return uvs;
        }

        public float[] getVertexs(){
            return vertexs;
        }
    }

    /**
     * Scratch space for body quads before calSnake copies them into place.
     */
    private RenderPoint snakeTempPoints = new RenderPoint();

    /**
     * 计算蛇
     *
     * @param vertexData    以行为单位
     */
    protected void calSnake(float[] vertexData, float[] uvData,
                            double bodyDrawWidth, List<PointInfo> pointList, boolean speedUp) {
        // Output layout: the tail quad in slot 0, then the visible body quads, then the head,
        // second node and nickname from renderHeadPoint.
        SkinModel model = snakeResModel.skinModel;
        PosController posController = getSnakeGObj().getGlEngine().getPosController();

        int pointSize = pointList.size();
        // With fewer than three points it returns before touching the arrays or renderCount.
        if (pointSize < 3) return;
        renderCount = 0;

        double bodyScale = bodyDrawWidth / getTagBodyTexture().getRegionWidth();
        SnakeRenderTexture renderTexture = speedUp ? speedRenderTexture : defaultRenderTexture;

        // 绘制蛇尾
        GLTextureRegion tailTexture = renderTexture.tailTexture;
        double tailTextureGlEdgeWidth = renderTexture.tailGlH / 2;
        double glDis = renderTexture.tailDis;
        // Tail distance behind the last point is the last body half plus the tail half plus the
        // tail gap, e.g. 0.1 + 0.08 + 0.02 = 0.2.
        double totalDis = lastGlH + tailTextureGlEdgeWidth + glDis;
        PointInfo pointInfo = pointList.get(pointSize - 1);
        float deviation = (float) totalDis;
        // Steps back along the last point's direction by that distance.
        double x = pointInfo.getX() - Math.cos(pointInfo.dir) * deviation;
        double y = pointInfo.getY() - deviation * Math.sin(pointInfo.dir);

        // 蛇尾
        snakeGObj.snakeTailX = (float) (x);
        // The tail position is exposed on the game object.
        snakeGObj.snakeTailY = (float) (y);

        double drawW = bodyScale * tailTexture.getRegionWidth();
        double drawH = bodyScale * tailTexture.getRegionHeight();
        // The tail is always quad 0.
        VertexUtils.updateVertexByDirection(vertexData, 0, x, y, drawW, drawH, pointInfo.dir, tailTexture.getzOrder());
        VertexUtils.updateTextureCoord(uvData, 0,
                tailTexture.getU(), tailTexture.getV(), tailTexture.getU2(), tailTexture.getV2(), tailTexture.isRotate());
        renderCount++;

        // bodyCount
        int bodyPointCount = 0;
        // Body pieces start after the head point, and after the neck point as well when a second
        // node exists.
        int bodyPointIndex = hasSecondNode() ? 2 : 1;
        // One quad per remaining point is the most the body can use, so this sizes the scratch
        // space.
        int tempCount = pointSize - bodyPointIndex;
        snakeTempPoints.alloc(tempCount);
        // 临时数据从尾部往前写，最后整体拷贝到尾巴之后
        int vertexOffset = tempCount * 12 - 12;
        int textureOffset = tempCount * 8 - 8;
        // Each outer pass covers one group of bodyTextures.length points.
        for (; bodyPointIndex < pointSize;) {
            for (int j = 0; j < bodyTextures.length; j++) {
                int it = renderTexture.indexLevel(j);
                if (it < 0) continue;
                // A negative level is skipped above. Otherwise the level picks the point inside
                // the group, counted from its far end: with frame size 3, level 0 uses offset 2.
                int IN = bodyPointIndex + (renderTexture.bodyFrameSize() - 1 - it);

                // Pieces past the end of the list are skipped.
                if (IN >= pointSize) continue;
                GLTextureRegion textureRegion = bodyTextures[j];

                PointInfo po = pointList.get(IN);
                drawW = bodyScale * textureRegion.getRegionWidth();
                // Off-camera pieces are skipped without using a slot, so bodyPointCount counts
                // only written quads.
                if (!snakeGObj.getEnvironment().getMeshUtil().inCameraRect(po)) continue;
                drawH = bodyScale * textureRegion.getRegionHeight();

                // 计算顶点数据
                // 绘制身体数据 按顺序渲染
                VertexUtils.updateVertexByDirection(snakeTempPoints.getVertexs(), vertexOffset,
                        po.getX(), po.getY(), drawW, drawH, po.dir, textureRegion.getzOrder());
                VertexUtils.updateTextureCoord(snakeTempPoints.getUvs(), textureOffset,
                        textureRegion.getU(), textureRegion.getV(), textureRegion.getU2(), textureRegion.getV2(), textureRegion.isRotate());

                // Written quads stay contiguous, ending at the top of scratch. Points nearer the
                // tail end up at lower offsets.
                vertexOffset -= 12;
                textureOffset -= 8;
                renderCount++;
                bodyPointCount++;
            }
            bodyPointIndex += bodyTextures.length;
        }

        // Copies the contiguous block right after the tail quad, so body quads run from tail side
        // to head side.
        System.arraycopy(snakeTempPoints.getVertexs(), vertexOffset + 12, vertexData, 12, bodyPointCount * 12);
        System.arraycopy(snakeTempPoints.getUvs(), textureOffset + 8, uvData, 8, bodyPointCount * 8);

        // The head section starts after the tail and body quads.
        renderCount = renderHeadPoint(pointList, bodyDrawWidth, speedUp,
                posController, model, vertexData, uvData, (1+ bodyPointCount) * 12, (1+ bodyPointCount) * 8, renderCount);

        // 更新渲染数量
        getSnakeGObj().getSpriteRendData().setSpriteCount(renderCount);
    }

    /**
     * Reference body texture: bodyScale throughout is body width divided by its region width.
     */
    public GLTextureRegion getTagBodyTexture() {
        return skinFrameTexture.getTagBodyTexture();
    }

    private double[] getNickSize(PosController posController) {
        // On a nickname reset, the cached size is dropped and the last texture slot takes the
        // current nickname texture.
        if (needResetNick) {
            nickSize = null;
            // 重新赋值
            snakeTextures[snakeTextures.length - 1] = snakeComponent.getNickTexture();
            needResetNick = false;
        }
        // The size is converted to GL only once per nickname texture.
        if (nickSize == null) {
            nickSize = new double[2];
            GLTexture nickTexture = snakeComponent.getNickTexture();
            nickSize[0] = posController.toGlSize(nickTexture.getWidth());
            nickSize[1] = posController.toGlSize(nickTexture.getHeight());
        }
        return nickSize;
    }

    // MARK: 不同皮肤的头部渲染逻辑
    protected int renderHeadPoint(List<PointInfo> pointList, double bodyDrawWidth, boolean speedUp,
                                  PosController posController, SkinModel model,
                                  float[] vertexData, float[] uvData,
                                  int vertexOffset, int uvOffset, int ret) {
        // Same as the full version with the neck vertex correction off.
        return renderHeadPoint(pointList, bodyDrawWidth, speedUp,
                posController, model, vertexData, uvData,
                vertexOffset, uvOffset, ret, false);
    }

    /**
     * Writes the head, second node and nickname quads from the given offsets and returns the
     * updated count.
     */
    protected int renderHeadPoint(List<PointInfo> pointList, double bodyDrawWidth, boolean speedUp,
                                  PosController posController, SkinModel model,
                                  float[] vertexData, float[] uvData,
                                  int vertexOffset, int uvOffset, int ret, boolean fixBody2Head) {
        double bodyScale = bodyDrawWidth / getTagBodyTexture().getRegionWidth();

        // true 时头部在第二节点之后绘制
        boolean divide;
        if (hasSecondNode() && secondTexture != null) {
            // The head goes after the second node when there is no second node, or when the second
            // node frame's level is zero or less.
            divide = model.getFrameInfoModel(model.secondFrame, model.secondSpeedFrame, speedUp).level <= 0;
        } else {
            divide = true;
        }

        PointInfo pp;
        if (!divide) {
            PointInfo pp1 = pointList.get(0); // 头部
            PointInfo pp2 = pointList.get(1); // 颈部
            // The head's own direction is the fallback when the first two points coincide and no
            // angle can be formed.
            double dirE = pp1.dir;

            if (MathUtils.distance(pp1, pp2) != 0) {
                dirE = com.talvavia.snake.module.gameSingle.gameObject.util.MathUtils.getFirstTwoPointAngle(pp1, pp2);
            }

            // Moves the quad center from the anchor: headGlH * (0.5 - anchorY), so 0.4 * (0.5 -
            // 0.3) = 0.08. An anchor of 0.5 gives no shift.
            double deviationH = getRenderTexture(speedUp).headGlH * (0.5 - model.getSnakeHeadAnchorY(speedUp));

            double xp = pp1.getX() - Math.cos(dirE) * deviationH;
            double yp = pp1.getY() - deviationH * Math.sin(dirE);
            double devH = bodyScale * headTextures.getRegionWidth();
            double devW = bodyScale * headTextures.getRegionHeight();

            // 蛇头
            snakeGObj.snakeHeadX = (float) (xp);
            snakeGObj.snakeHeadY = (float) (yp);
            VertexUtils.updateVertexByDirection(vertexData, vertexOffset, xp, yp, devH, devW, dirE, headTextures.getzOrder());

            vertexOffset += 12;
            VertexUtils.updateTextureCoord(uvData, uvOffset,
                    headTextures.getU(), headTextures.getV(), headTextures.getU2(), headTextures.getV2(), headTextures.isRotate());
            uvOffset += 8;
            ret++;
        }

        if (hasSecondNode() && secondTexture != null) {
            // The second node sits on point 1.
            pp = pointList.get(1); // 第二个
            // 绘制第二节点
            PointInfo pp1 = pointList.get(1); // 颈部
            PointInfo pp2 = pointList.get(2); // 身体
            double dirE = pp1.dir;
            if (MathUtils.distance(pp1, pp2) != 0) {
                dirE = com.talvavia.snake.module.gameSingle.gameObject.util.MathUtils.getFirstTwoPointAngle(pp1, pp2);
            }

            boolean inverseDir = false;
            PointInfo p1 = pointList.get(0);
            PointInfo p2 = pointList.get(1);
            PointInfo p3 = pointList.get(2);
            // Dot product of the two leading segments; a negative value means the path turns back
            // by more than 90 degrees there.
            double dotx = (p1.getX() - p2.getX()) * (p2.getX() - p3.getX());
            double doty = (p1.getY() - p2.getY()) * (p2.getY() - p3.getY());
            if (dotx + doty < 0) {
                inverseDir = true;
            }

            if (inverseDir) {
                // The second node is turned around to face the other way along the path.
                dirE += Math.PI;
            }

            VertexUtils.updateVertexByDirection(vertexData, vertexOffset, pp.getX(), pp.getY(),
                    bodyScale * secondTexture.getRegionWidth(), bodyScale * secondTexture.getRegionHeight(), dirE, secondTexture.getzOrder());
            vertexOffset += 12;
            VertexUtils.updateTextureCoord(uvData, uvOffset,
                    secondTexture.getU(), secondTexture.getV(), secondTexture.getU2(), secondTexture.getV2(), secondTexture.isRotate());
            uvOffset += 8;
            ret++;

            // Rebuilds the just-written second node quad from the neck and body points. Only the x
            // and y of its second and third vertices are overwritten, and z is kept.
            if (fixBody2Head){
                float[] vTemP= new float[12];

                // 颈部
                PointInfo neckPoint = pointList.get(1); // 颈部
                PointInfo bodyPoint = pointList.get(2); // 身体

                VertexUtils.updateBodyVertexBySmooth(vTemP, 0,
                        neckPoint.getX(), neckPoint.getY(), neckPoint.dir, bodyPoint.getX(), bodyPoint.getY(), bodyPoint.dir,
                        bodyScale * secondTexture.getRegionWidth(), 1f);
                // vertexOffset already moved past the second node, so minus 12 points back at it.
                int off = vertexOffset - 12;
                // 修正前面节点
                vertexData[off + 3] = vTemP[3];
                vertexData[off + 4] = vTemP[4];
                vertexData[off + 6] = vTemP[6];
                vertexData[off + 7] = vTemP[7];
            }
        }

        // Same head placement as above, written here after the second node.
        if (divide) {
            PointInfo pp1 = pointList.get(0); // 头部
            PointInfo pp2 = pointList.get(1); // 颈部
            double dirE = pp1.dir;

            if (MathUtils.distance(pp1, pp2) != 0) {
                dirE = com.talvavia.snake.module.gameSingle.gameObject.util.MathUtils.getFirstTwoPointAngle(pp1, pp2);
            }

            double deviationH = getRenderTexture(speedUp).headGlH * (0.5 - model.getSnakeHeadAnchorY(speedUp));
            double xp = pp1.getX() - Math.cos(dirE) * deviationH;
            double yp = pp1.getY() - deviationH * Math.sin(dirE);
            double devH = bodyScale * headTextures.getRegionWidth();
            double devW = bodyScale * headTextures.getRegionHeight();

            // 蛇头
            snakeGObj.snakeHeadX = (float) (xp);
            snakeGObj.snakeHeadY = (float) (yp);
            VertexUtils.updateVertexByDirection(vertexData, vertexOffset, xp, yp, devH, devW, dirE, headTextures.getzOrder());

            vertexOffset += 12;
            VertexUtils.updateTextureCoord(uvData, uvOffset,
                    headTextures.getU(), headTextures.getV(), headTextures.getU2(), headTextures.getV2(), headTextures.isRotate());
            uvOffset += 8;
            ret++;
        }

        /*渲染昵称*/
        pp = pointList.get(0);
        double xp = pp.getX();
        // The label is raised by the raw body width times 2.5, e.g. 0.3 / 1.5 * 2.5 = 0.5.
        double yp = pp.getY() + bodyDrawWidth / model.bodyRenderWidthRate * 2.5;
        double[] sizes = getNickSize(posController);
        double devH = sizes[0];
        double devW = sizes[1];

        // Half the texture size, presumably because the size helper takes half extents.
        devH *= 0.5;
        devW *= 0.5;

        // The label grows at 60% of the body scale rate, so a rate of 2 gives 1.6 and a rate of 1
        // leaves it unchanged.
        double scale = 0.6 * (getSnakeGObj().getSnakeInfo().bodyInfo.bodyGlWidthScaleRate - 1) + 1;
        devH = devH * scale;
        devW = devW * scale;
        // The last argument selects the nickname's texture slot.
        VertexUtils.updateVertexBySize(vertexData, vertexOffset, xp, yp, devH, devW, snakeTextures.length - 1);

        // The nickname uses its whole texture.
        VertexUtils.updateTextureCoord(uvData, uvOffset, 0, 0, 1, 1);
        ret++;

        return ret;
    }

    protected SnakeRenderTexture getRenderTexture(boolean speedUp) {
        return speedUp ? speedRenderTexture : defaultRenderTexture;
    }

    @Override
    public boolean swapToRendData() {
        // Copies each decoration's computed data into its draw buffer.
        super.swapToRendData();

        for (int i = 0; i< decorateModels.size();i++){
            DecorateSpriteModel spriteModel = decorateModels.get(i);
            if (spriteModel != null && spriteModel.data != null){
                spriteModel.data.updateDataToDraw(spriteModel.renderBuffer);
            }
        }

        if (speedDecorateModel != null){
            speedDecorateModel.data.updateDataToDraw(speedDecorateModel.renderBuffer);
        }
        return true;
    }

    @Override
    public boolean swapToRendDataCache() {
        // Moves each decoration's computed data into its temp stage, after the base class does the
        // same.
        super.swapToRendDataCache();
        // 处理装饰渲染数据
        for (int i = 0; i< decorateModels.size();i++){
            DecorateSpriteModel spriteModel = decorateModels.get(i);
            if (spriteModel != null && spriteModel.data != null){
                spriteModel.data.updateCalcDataToTemp();
            }
        }

        if (speedDecorateModel != null){
            speedDecorateModel.data.updateCalcDataToTemp();
        }
        return true;

    }

    @Override
    public boolean loadRenderData() {
        super.loadRenderData();

        // One-time resource setup; later calls return at once.
        synchronized (resourceInited) {
            if (resourceInited.get()) {
                return true;
            }
            snakeResModel = snakeComponent.getHeadSkin().snakeResModel;
            skinFrameTexture = new SkinFrameTexture(snakeResModel);

            // 加载图集
            AtlasTextureManager.getInstance().preloadTexture(snakeResModel.getAtlas());
            GLTexture[] textures = TextureHelper.getGlTextureFromAtlas(snakeResModel.getAtlas());

            snakeTextures = new GLTexture[textures.length + 1];
            System.arraycopy(textures, 0, snakeTextures, 0, textures.length);

            // The nickname texture is appended after all atlas textures.
            snakeTextures[textures.length] = snakeComponent.getNickTexture();


            initOrnament();

            //初始化纹理
            snakeResModel.initTexture();
            // Separate normal and speed instances, so each advances its frames only when it is the
            // one in use.
            defaultRenderTexture = new SnakeRenderTexture(snakeResModel.skinModel, skinFrameTexture);
            speedRenderTexture = new SnakeRenderTexture(snakeResModel.skinModel, skinFrameTexture);
            snakeGObj.hasTail = skinFrameTexture.hasTailNode();
            // Set last, so generateRendData never sees partly built state.
            resourceInited.set(true);
            return true;
        }
    }

    public boolean hasSecondNode() {
        // Reads skinFrameTexture, which is set only in loadRenderData.
        return skinFrameTexture.hasSecondNode();
    }

    @Override
    public boolean doGameRender() {
        super.doGameRender();
        boolean speedUp = getSnakeGObj().getSnakeInfo().snakeStatus.isSpeedup();
        // Back-layer decorations and speed effect, then the snake, then the front layer.
        drawDecorates(speedUp, false);
        drawSpeed(speedUp, false);
        getCachedMultiSprite().drawSelf(snakeTextures, getSnakeGObj().getGameRender().getRenderBuffer());
        drawDecorates(speedUp, true);
        drawSpeed(speedUp, true);

        return true;
    }

    private void drawDecorates(boolean speedUp, boolean snakeUp){
        // Skipped while decorateInterrupted is set.
        if (decorateInterrupted) return;

        if (snakeResModel.decorateModels.size() > 0) {
            for (int i = 0; i< decorateModels.size();i++){
                DecorateSpriteModel<DecorateModel> decorateModel = decorateModels.get(i);
                drawSingleDecorate(decorateModel, decorateModel.decorateModel.getDecorateModel(speedUp), snakeUp);
            }
        }
    }

    private void drawSpeed(boolean speedUp, boolean snakeUp){
        if (speedInterrupted) return;

        // Speed effects draw only while speeding up. An available effect draws in its own layer;
        // otherwise the default speed drawing runs once, on the front pass.
        if (!speedUp) return;

        // 处理加速效果渲染
        if (snakeResModel.speedEffectModel.isAvailable()){
            if (snakeResModel.speedEffectModel.isSnakeUp() == snakeUp){
                drawSingleDecorate(speedDecorateModel, speedDecorateModel.decorateModel, snakeUp);
            }
        } else if (snakeUp) drawDefaultSpeed();
    }

    /**
     * Draws only in the model's own layer, using the shared snakeTextures.
     */
    private void drawSingleDecorate(DecorateSpriteModel spriteModel, OrnamentModel ornamentModel, boolean snakeUp){
        if (!ornamentModel.isAvailable()) return;
        if (snakeUp != ornamentModel.isSnakeUp()) return;
        getSnakeGObj().getGlEngine().createCacheMultiSprite(false).drawSelf(snakeTextures, spriteModel.renderBuffer);
    }

    @Override
    public double[] getHeadSize(double bodyGlWith) {
        double[] ret = new double[2];

        // The head size uses the same body scale as rendering.
        double bodyScale = getBodyGlWidth(bodyGlWith) / getTagBodyTexture().getRegionWidth();
        GLTextureRegion textureRegion = skinFrameTexture.getTagHeadTexture();

        ret[0] = textureRegion.getRegionWidth() * bodyScale;
        ret[1] = textureRegion.getRegionHeight() * bodyScale;
        return ret;
    }

    /**
     * 单位距离内进行引用加入相关计算
     */
    double getConfigDis(double bodyDrawWidth, double dis) {
        // Converts a configured length to GL, e.g. 10 * 2 * 0.3 / 12 = 0.5.
        return dis * 2 * bodyDrawWidth / getTagBodyTexture().getRegionWidth();
    }

    /**
     * 获取图片高度，基于皮肤身体图宽度换算
     */
    double getTextureGlH(GLTextureRegion textureRegion, double bodyGlWidth) {
        // Region height converted with the same factor as getConfigDis.
        return 2.0f * textureRegion.getRegionHeight() * bodyGlWidth / getTagBodyTexture().getRegionWidth();
    }

    /**
     * 获取在GL中经历距离
     * <p>
     * 如果不进行缩放，由于Gl中最大取值范围为1，小数计算容易超出精度
     */
    float getTextureCoordDis(GLTextureRegion refTexture) {
        float vE;
        float vS;
        // The clip length runs along V for normal regions and along U for rotated ones.
        if (!refTexture.isRotate()) {
            vE = refTexture.getV2();
            vS = refTexture.getV();
        } else {
            vE = refTexture.getU2();
            vS = refTexture.getU();
        }
        return vE - vS;
    }

    /**
     * 刷新纹理坐标
     */
    void refreshTextureCoord(float[] uvData,  int uvOffset, GLTextureRegion refTexture, float unit, int reverseIndex) {
        // Slice k of a clip. Normal regions step V from V + k*unit. Rotated ones count U back from
        // U2, so U2 0.8, unit 0.05 and k 0 give 0.75 to 0.8.
        float us = !refTexture.isRotate() ? refTexture.getU() : refTexture.getU2() - (reverseIndex + 1) * unit;

        float vs;
        if (!refTexture.isRotate()) {
            vs = refTexture.getV() + reverseIndex * unit;
        } else {
            vs = refTexture.getV();
        }

        float outU = !refTexture.isRotate()? refTexture.getU2(): us + unit;
        float outV = !refTexture.isRotate()? unit + vs: refTexture.getV2();
        VertexUtils.updateTextureCoord(uvData, uvOffset, us, vs, outU, outV, refTexture.isRotate());
    }

    @Override
    public double getHeadAnchorDy(double bodyScaleWidth) {
        // Uses the cached isSpeed, so the offset matches the current frame's head placement.
        SnakeRenderTexture renderTexture = getRenderTexture(isSpeed);
        float headAnchorY = snakeResModel.skinModel.getSnakeHeadAnchorY(isSpeed);
        return renderTexture.headGlH * (0.5 - headAnchorY);
    }

    /*蛇渲染总点数*/
    protected volatile int renderCount;
    /**
     * 蛇身体点
     */
    private List<PointInfo> allRenderPoints = new ArrayList<>();

    /**
     * Head point first, then the neck point when present, then body points. Its size plus two is
     * the sprite count requested in generateRendData.
     */
    List<PointInfo> skinRenderPoints = new ArrayList<>();

    /*是否加速*/
    boolean isSpeed;
}
