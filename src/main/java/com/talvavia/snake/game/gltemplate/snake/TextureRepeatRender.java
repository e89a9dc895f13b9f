/*
 * Draws a snake on a MultiSprite by placing skin textures at spaced intervals along a list of game
 * points: a tail, repeated body nodes, an optional second node, the head and a nickname label. The
 * caller first passes the raw points to getRenderPoints, which stores a full copy and returns a
 * thinned list. render then measures the point spacing (dis) and picks, in buildSnakeRenderPoints,
 * which points carry a skin node. It then draws layers in a fixed order: lower decorations, lower
 * speed effect, the body, upper decorations, upper speed effect. Fields such as dis, lastGlH,
 * ornamentGlH and the current textures are set by one step and read by later ones within the same
 * frame, so the order of these calls matters.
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
import com.talvavia.snake.game.source.config.model.DecorateModel;
import com.talvavia.snake.game.source.config.model.OrnamentModel;
import com.talvavia.snake.game.source.config.model.SkinModel;
import com.talvavia.snake.game.source.config.model.SnakeResModel;
import com.talvavia.snake.game.source.texture.TextureHelper;
import com.talvavia.snake.game.source.texture.frame.FrameTexture;
import com.talvavia.snake.game.source.texture.frame.OrnamentFrame;
import com.talvavia.snake.game.source.texture.frame.SnakeRenderTexture;
import com.talvavia.snake.game.source.texture.skin.SkinFrameTexture;
import com.talvavia.snake.lib.crashlog.CrashLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 支持图片按间距重复渲染
 *
 */
public class TextureRepeatRender extends SnakeRender {

    /**
     * Distance between the last two render points, in GL units. It is recomputed only when not
     * positive or when render is asked to refresh it, and it converts every GL length below into a
     * count of point indices.
     */
    double dis;
    /**
     * Running half-height carried from one placed node to the next in buildSnakeRenderPoints;
     * after the body loop it holds the last body half-height, which drawSnake uses to push the
     * tail behind the final point.
     */
    double lastGlH;
    /**
     * GL length of head plus second node measured back from the first point; drawOrnament starts
     * decorations this far along the body.
     */
    double ornamentGlH;
    GLTextureRegion headTextures;
    GLTextureRegion secondTexture;
    GLTextureRegion[] bodyTextures;


    /**
     * Thinned point list returned by getRenderPoints and reused on every call, so its contents
     * only stay valid until the next call.
     */
    ArrayList<GLPoint> tempRenderPoints = new ArrayList<>();
    /**
     * Full copy of the latest point list; the head angle is taken from its element at index step,
     * and decorations use it instead of the thinned list.
     */
    final ArrayList<GLPoint> allRenderPoints = new ArrayList<>();
    /**
     * Points chosen to carry skin nodes: the head first, then the second node if present, then one
     * point per body node.
     */
    ArrayList<GLPoint> skinRenderPoints = new ArrayList<>();
    boolean isSpeed;

    /**
     * Per-model animation state for decorations, created on first use and kept for the life of
     * this renderer.
     */
    private HashMap<OrnamentModel, OrnamentFrame> ornamentIndexs = new HashMap<>();
    private double[] nickSize;
    private DefaultSpeedRender speedRender;
    private static final int ORNAMENT_CLIP = 1;
    static final int RENDER_CLIP = 2;

    /**
     * Scratch buffer for quads that are built in one order and then copied into the sprite arrays
     * in another.
     */
    RenderMesh tempPoints = new RenderMesh();
    SnakeResModel snakeResModel;
    SkinFrameTexture skinFrameTexture;
    /**
     * Atlas textures followed by one extra slot for the nickname texture; the last index always
     * refers to the nickname.
     */
    GLTexture[] snakeTextures;
    /**
     * Default and speed states use separate texture objects so each keeps its own frame animation;
     * only the one chosen by getRenderTexture is advanced each frame.
     */
    volatile SnakeRenderTexture defaultRenderTexture;
    volatile SnakeRenderTexture speedRenderTexture;
    /**
     * Sampling stride passed to getRenderPoints, kept so the head angle can look the same distance
     * ahead in the full list.
     */
    int step;

    /**
     * Builds snakeTextures with the nickname texture appended after the atlas textures, and
     * creates the two frame states from the same skin model and frame texture.
     */
    public TextureRepeatRender(SnakeComponent snakeComponent) {
        super(snakeComponent);
        snakeResModel = snakeComponent.getHeadSkin().snakeResModel;
        skinFrameTexture = new SkinFrameTexture(snakeResModel);
        GLTexture[] textures = TextureHelper.getGlTextureFromAtlas(snakeResModel.getAtlas());
        snakeTextures = new GLTexture[textures.length + 1];
        System.arraycopy(textures, 0, snakeTextures, 0, textures.length);
        snakeTextures[textures.length] = snakeComponent.getNickTexture();

        defaultRenderTexture = new SnakeRenderTexture(snakeResModel.skinModel, skinFrameTexture);
        speedRenderTexture = new SnakeRenderTexture(snakeResModel.skinModel, skinFrameTexture);
    }


    /**
     * Creates the default speed renderer lazily, the first time the fallback speed effect is
     * drawn.
     */
    private void checkDefaultSpeedNode() {
        if (speedRender != null) {
            return;
        }
        speedRender = new DefaultSpeedRender();
    }

    /**
     * Returns the cached nickname size in GL units. When needResetNick is set, the cache is
     * dropped and the last texture slot is replaced with the current nickname texture, so size and
     * texture change together.
     */
    private double[] getNickSize(PosController posController) {
        if(needResetNick){
            nickSize = null;
            snakeTextures[snakeTextures.length - 1] = snakeComponent.getNickTexture();
            needResetNick = false;
        }
        if (nickSize == null) {
            nickSize = new double[2];
            GLTexture nickTexture = snakeComponent.getNickTexture();
            nickSize[0] = posController.toGlSize(nickTexture.getWidth());
            nickSize[1] = posController.toGlSize(nickTexture.getHeight());
        }
        return nickSize;
    }


    /**
     * Returns cached animation state for a decoration. stepIndex is recomputed on every call
     * because body width can change; for example, moveRange 10, bodyWidth 0.2, tag body width 100
     * gives 0.04, and with dis 0.01 the result is 4 points between repeats. The point offset index
     * is only set on first creation, as round(dis / speed in GL), and stays 0 when that speed
     * converts to 0.
     */
    private OrnamentFrame getOrnamentFrame(OrnamentModel ornamentModel, PosController posController, double bodyWidth, double dis) {
        int stepIndex = 0;
        int index = 0;
        OrnamentFrame data;
        if (ornamentIndexs.containsKey(ornamentModel)) {
            data = ornamentIndexs.get(ornamentModel);
            stepIndex = (int) Math.round(getConfigDis(bodyWidth, ornamentModel.moveRange) / dis);
            data.stepIndex = stepIndex;
        } else {
            stepIndex = (int) Math.round(getConfigDis(bodyWidth, ornamentModel.moveRange) / dis);
            double glDis = posController.toGlSize((float) ornamentModel.speed);
            if (glDis != 0) {
                index = (int) Math.round(dis / glDis);
            }
            data = new OrnamentFrame(stepIndex, index, new FrameTexture(ornamentModel.frameModels));
            ornamentIndexs.put(ornamentModel, data);
        }
        return data;
    }

    /**
     * 生成身体渲染点，做完跳帧处理
     *
     * @param sprite
     * @param gameConfigDis
     */
    void buildSnakeRenderPoints(MultiSprite sprite, ArrayList<? extends GLPoint> allRenderPoints, double gameConfigDis, boolean isSpeed) {
        // The sprite argument is not read here; the method only fills skinRenderPoints and the
        // head, second and body texture fields. It also advances the current frame state once per
        // call.
        int size = allRenderPoints.size();
        skinRenderPoints.clear();
        GLPoint head = allRenderPoints.get(0);
        skinRenderPoints.add(head);

        SnakeRenderTexture renderTexture = getRenderTexture(isSpeed);
        renderTexture.nextFrameSnake(isSpeed, gameConfigDis);

        headTextures = renderTexture.headTexture;

        float headAnchorY = snakeResModel.skinModel.getSnakeHeadAnchorY(isSpeed);
        // Head extent behind its anchor: headGlH * (1 - anchorY), so an anchor of 0.5 gives half
        // the head height and 0.3 gives 0.7 of it.
        lastGlH = renderTexture.headGlH * (0.5 - headAnchorY + 0.5);
        ornamentGlH = lastGlH;
        int index = 0;

        secondTexture = null;
        if (hasSecondNode()) {
            secondTexture = renderTexture.secondTexture;
            double circleGlH = renderTexture.secondGlH / 2;
            //距头部间距偏移量
            double distance = renderTexture.secondDis;
            // Points between head and second node: (head extent + second half-height + configured
            // gap) / dis, rounded. For example, (0.05 + 0.02 + 0.01) / 0.01 gives index 8.
            index = (int) Math.round((lastGlH + circleGlH + distance) / this.dis);
            if (index < size) {
                if (index < 0) {
                    index = 0;
                }
                skinRenderPoints.add(allRenderPoints.get(index));
                // From here on, spacing is measured from the second node's half-height, while
                // ornamentGlH grows by the whole second node plus its gap.
                lastGlH = circleGlH;
                ornamentGlH = ornamentGlH + circleGlH * 2 + distance;
            } else {
                //裁剪
                return;
            }
        }
        double body2HeadDis = renderTexture.body2HeadDis;
        bodyTextures = renderTexture.bodyTextures;
        boolean firstNode = true;
        //计算身体渲染点位置
        while (index < size) {
            for (int i = 0; i < bodyTextures.length; i++) {
                double bodyGlH = renderTexture.bodyGlHs[i] / 2;
                double bodyDis;
                if (firstNode) {
                    firstNode = false;
                    bodyDis = body2HeadDis;
                } else {
                    bodyDis = renderTexture.bodyDis[i];
                }
                // Index step is (previous half-height + this half-height + gap) / dis; with 0.05 +
                // 0.05 + 0 and dis 0.01 that is 10 points.
                int offset = (int) Math.round((lastGlH + bodyGlH + bodyDis) / this.dis);
                // Clamped to at least one point so the outer loop always advances, even with tiny
                // textures or negative gaps.
                if (offset <= 0) {
                    offset = 1;
                }
                lastGlH = bodyGlH;
                index += offset;
                if (index >= size) {
                    break;
                }
                skinRenderPoints.add(allRenderPoints.get(index));
            }
        }
    }

    /**
     * 绘制皮肤装饰
     *
     * @param sprite       sprite
     * @param gameConfigDis 数据配置距离,游戏逻辑距离点
     * @param snakeUp     装饰在sprite上面还是下面
     */
    void drawDecorate(MultiSprite sprite, double gameConfigDis, boolean isSpeed, boolean snakeUp) {
        // Draws every available skin decoration whose layer flag matches snakeUp, using the speed
        // or normal variant, and always over the full point list rather than the thinned one.
        if(decorateInterrupted){
            return;
        }
        //蛇皮肤装饰
        if (snakeResModel.decorateModels.size() > 0) {
            for (DecorateModel decorateModel : snakeResModel.decorateModels) {
                OrnamentModel ornamentModel = decorateModel.getDecorateModel(isSpeed);
                if (ornamentModel.isAvailable()) {
                    if (snakeUp == ornamentModel.isSnakeUp()) {
                        drawOrnament(ornamentModel, sprite, gameConfigDis, allRenderPoints, isSpeed);
                    }
                }
            }
        }
    }

    @Override
    void drawDefaultSpeed(MultiSprite sprite, double gameConfigDis, ArrayList<? extends GLPoint> allRenderPoints) {
        // The fallback speed effect is drawn by a separate renderer that receives whatever point
        // list the caller passes.
        checkDefaultSpeedNode();
        speedRender.draw(sprite, gameConfigDis, allRenderPoints);
    }

    @Override
    void drawOrnament(OrnamentModel ornamentModel, final MultiSprite sprite, double gameConfigDis, final ArrayList<? extends GLPoint> allRenderPoints, boolean isSpeed) {
        // Builds one run of thin quads per decoration occurrence, each quad spanning a point and
        // its successor, so the image bends along the body. Particle decorations, lists of three
        // points or fewer, and a non-positive spacing draw nothing.
        if (!ornamentModel.isAvailable()) {
            return;
        }
        if (ornamentModel.useParticle()) {
            return;
        }
        int size = allRenderPoints.size();
        if (size <= 3) {
            return;
        }
        PosController posController = sprite.glEngine().getPosController();
        //间距
        double dis = this.dis;
        if (dis <= 0) {
            return;
        }

        //装饰点之间的间距
        double distance = getConfigDis(gameConfigDis, ornamentModel.distance);
        // Decorations start past the head and second node, plus the configured gap; for example,
        // (0.08 + 0.02) / 0.01 gives start index 10.
        int index = (int) Math.round((ornamentGlH + distance) / dis);
        if (index < 0) {
            index = 0;
        }
        //帧跳转信息和动态的配置
        OrnamentFrame ornamentIndexData = getOrnamentFrame(ornamentModel, posController, gameConfigDis, dis);
        GLTextureRegion ornamentFrameTexture = ornamentIndexData.getFrameTextureRegion(snakeResModel);

        // This local ornamentGlH is the frame texture's GL height and shadows the field used just
        // above.
        double ornamentGlH = getTextureGlH(ornamentFrameTexture, gameConfigDis);
        int repeatTimes = 1;
        //装饰物帧图片占用点数
        int ornamentFrameArraySize = (int) Math.round(ornamentGlH / dis);
        if (ornamentModel.isRepeat()) {
            // A repeating decoration can appear once every stepIndex points, so size / stepIndex +
            // 1 bounds the number of groups used to size the scratch buffer.
            repeatTimes = size / ornamentIndexData.stepIndex + 1;
        }
        //需要渲染点的数量
        int vertexRenderSize = ornamentFrameArraySize * repeatTimes;

        // Scale from texture pixels to GL units, chosen so the tag body texture's width maps to
        // gameConfigDis.
        double gameTextureWHRatio = gameConfigDis / getTagBodyTexture().getRegionWidth();

        tempPoints.alloc(vertexRenderSize);

        int vertexIndex = 0;
        int uvIndex = 0;
        int index0;
        int groupIndex = 0;
        int pointNum = 0;
        //最后一个点索引
        int endPoint = size - 1;
        // Stops before the last point because each quad also needs the next point. Each pass is
        // one decoration occurrence, and its frame can differ per group through the mess index.
        for (int i = index; i < endPoint; i += ornamentIndexData.stepIndex, groupIndex++) {
            ornamentFrameTexture = ornamentIndexData.getFrameTextureRegion(snakeResModel, ornamentModel.getMessIndex(groupIndex));
            // Number of points one frame covers. If it rounds to zero, the method returns without
            // drawing and without advancing the frame.
            int ornamentPoints = (int) Math.round(getTextureGlH(ornamentFrameTexture, gameConfigDis) / dis);
            if (ornamentPoints <= 0) {
                return;
            }
            // Each of the ornamentPoints quads shows an equal slice of the texture along its
            // length.
            float textureCoordDis = (float) ((double) getTextureCoordDis(ornamentFrameTexture) / ornamentPoints);

            // 自绘制里面也会计算一次裁剪，为了减少点数，会在此处先做一次裁剪
            for (int k = 0; k < ornamentPoints; k++) {
                // The per-model offset index shifts where, inside each group, the frames begin.
                index0 = i + k + ornamentIndexData.index;
                if (index0 >= endPoint) {
                    break;
                }
                GLPoint point = allRenderPoints.get(index0);
                GLPoint nextPoint = allRenderPoints.get(index0 + 1);

                double gameConfigWidth = ornamentFrameTexture.getRegionWidth() * gameTextureWHRatio;
                // Points rejected by clipPoint produce no quad, so pointNum can be less than the
                // slots reserved.
                if (MathUtils.clipPoint(point, nextPoint, gameConfigWidth)) {
                    //限定点跟渲染设置点大小一致，代码做边界控制
                    continue;
                }
                VertexUtils.updateBodyVertexBySmooth(tempPoints.getVertexs(), vertexIndex, point.getX(), point.getY(),
                        point.dir, nextPoint.getX(), nextPoint.getY(), nextPoint.dir,
                        gameConfigWidth, ornamentFrameTexture.getzOrder());

                // Each quad takes 12 vertex floats and 8 UV floats, so both offsets move by one
                // quad per kept point.
                vertexIndex += 12;
                //自绘装饰的uv是每个点都不一样的,这里用非便捷算法
                refreshTextureCoord(tempPoints.getUvs(), uvIndex, ornamentFrameTexture, textureCoordDis, k);
                uvIndex += 8;
                ++pointNum;
            }

            if (!ornamentModel.isRepeat()) {
                break;
            }
        }

        //更新下帧位置
        ornamentIndexData.refreshFrame();
        // 渲染
        GLTexture[] ornamentTexture = snakeTextures;
        sprite.setSpriteCount(pointNum);

        float[] spriteVertexArray = sprite.getVertexArray();
        float[] spriteTextureArray = sprite.getTextureArray();

        //上下颠倒一下
        for(int i = 0; i < pointNum; i++){
            // Copies quads in reverse build order, so quad i in the sprite is the (pointNum - 1 -
            // i)th one built and the quad furthest along the body comes first.
            System.arraycopy(tempPoints.getVertexs(), 12 * (pointNum - 1 - i), spriteVertexArray, i * 12, 12);
            System.arraycopy(tempPoints.getUvs(), 8 * (pointNum - 1  - i), spriteTextureArray, i * 8, 8);
        }

        sprite.refreshVertexBuffer();
        sprite.refreshTextureBuffer();
        sprite.drawSelf(ornamentTexture);
    }

    @Override
    void drawSnake(MultiSprite sprite, double gameConfigDis, final ArrayList<? extends GLPoint> allRenderPoints, boolean isSpeed) {
        // Fills the sprite in this order: tail, body nodes from the far end toward the head, then
        // head, second node and nickname, all through one texture array.
        SkinModel skinModel = snakeResModel.skinModel;
        PosController posController = sprite.glEngine().getPosController();
        int size = allRenderPoints.size();
        if (size < 2) {
            return;
        }
        //先全渲染一次
        sprite.setSpriteCount(size + 2);

        //数据从末尾开始渲染
        int vertexIndex = 0;
        int uvIndex = 0;

        float[] vertexArray = sprite.getVertexArray();
        float[] textureArray = sprite.getTextureArray();

        double gameTextureWHRatio = gameConfigDis / getTagBodyTexture().getRegionWidth();

        SnakeRenderTexture renderTexture = getRenderTexture(isSpeed);
        GLTextureRegion tailTexture = renderTexture.tailTexture;

        //蛇尾
        double circleGlH = renderTexture.tailGlH / 2;
        double distance = renderTexture.tailDis;
        float lastGlH = (float) (this.lastGlH + circleGlH + distance);
        GLPoint glPoint;
        glPoint = allRenderPoints.get(size - 1);
        VertexUtils.updateVertexByDirection(vertexArray, vertexIndex,
                glPoint.getX() - lastGlH * Math.cos(glPoint.dir),
                glPoint.getY() - lastGlH * Math.sin(glPoint.dir),
                tailTexture.getRegionWidth() * gameTextureWHRatio,
                tailTexture.getRegionHeight() * gameTextureWHRatio,
                glPoint.dir, tailTexture.getzOrder());
        VertexUtils.updateTextureCoord(textureArray, uvIndex, tailTexture.getU(), tailTexture.getV(),
                tailTexture.getU2(), tailTexture.getV2(), tailTexture.isRotate());
        vertexIndex += 12;
        uvIndex += 8;

        //身体
        int startIndex = (hasSecondNode() ? 2 : 1);
        // Number of body nodes. The scratch buffer is filled from its last slot backward, so the
        // first node written, nearest the head, ends up last.
        int index = size - startIndex;
        tempPoints.alloc(index);
        int vertexRemainLen = index * 12 - 12;
        int uvRemainLen = index * 8 - 8;

        int level;
        int bodyIndex;
        int arrayIndex = 1;
        int pointNum = 0;
        int endIndex = this.bodyTextures.length;
        // Walks the nodes in groups of one per body texture; indexLevel maps texture k to its
        // position inside the group, and bodyIndex is that node's index in the list.
        for (int i = startIndex; i < size; i += endIndex) {
            for (int k = 0; k < endIndex; k++) {
                level = renderTexture.indexLevel(k);
                if (level < 0) {
                    //防bug，原则上不会进入这里
                    continue;
                }
                //正确的索引实际是倒排
                bodyIndex = renderTexture.bodyFrameSize() - 1 - level + i;
                if (bodyIndex >= size) {
                    continue;
                }

                GLTextureRegion bodyTextureRegion = this.bodyTextures[k];
                GLPoint point = allRenderPoints.get(bodyIndex);

                double bodyGlHWidth = bodyTextureRegion.getRegionWidth() * gameTextureWHRatio;
                // Clipped nodes leave no gap: the backward write offset only moves when a quad is
                // written.
                if(MathUtils.clipPoint(point, bodyGlHWidth)){
                    continue;
                }

                VertexUtils.updateVertexByDirection(tempPoints.getVertexs(), vertexRemainLen,
                        point.getX(), point.getY(),
                        bodyGlHWidth,
                        bodyTextureRegion.getRegionHeight() * gameTextureWHRatio,
                        point.dir,
                        bodyTextureRegion.getzOrder());

                VertexUtils.updateTextureCoord(tempPoints.getUvs(), uvRemainLen, bodyTextureRegion.getU(),
                        bodyTextureRegion.getV(), bodyTextureRegion.getU2(), bodyTextureRegion.getV2(),
                        bodyTextureRegion.isRotate());
                vertexRemainLen -= 12;
                uvRemainLen -= 8;

                vertexIndex += 12;
                uvIndex += 8;
                ++arrayIndex;
                ++pointNum;
            }
        }
        if(index > 0) {
            // The filled part starts one quad after the final write offset and is copied right
            // after the tail quad, in slot 1 onward.
            System.arraycopy(tempPoints.getVertexs(), vertexRemainLen + 12, vertexArray, 12, pointNum * 12);
            System.arraycopy(tempPoints.getUvs(), uvRemainLen + 8, textureArray, 8, pointNum * 8);
        }

        //加上头
        sprite.setSpriteCount(renderHeadPoint(allRenderPoints, gameConfigDis, isSpeed,
                posController, skinModel, vertexArray, textureArray, vertexIndex, uvIndex, arrayIndex));

        sprite.refreshVertexBuffer();
        sprite.refreshTextureBuffer();
        sprite.drawSelf(snakeTextures);
    }

    /**
     * Overload without the corner-smoothing step for the second node.
     */
    int renderHeadPoint(ArrayList<? extends GLPoint> allRenderPoints, double gameConfigDis, boolean isSpeed,
                                PosController posController, SkinModel skinModel,
                                float[] vertexArray, float[] textureArray,
                                int vertexIndex, int uvIndex, int arrayIndex){
        return renderHeadPoint(allRenderPoints, gameConfigDis, isSpeed,
            posController, skinModel,
            vertexArray, textureArray,
            vertexIndex, uvIndex, arrayIndex, false);
    }

    /**
     * Writes the head, second node and nickname quads at the given offsets and returns the updated
     * sprite count. allRenderPoints here is the skin node list; the head direction is taken from
     * the full list at index step.
     */
    int renderHeadPoint(ArrayList<? extends GLPoint> allRenderPoints, double gameConfigDis, boolean isSpeed,
                                PosController posController, SkinModel skinModel,
                                float[] vertexArray, float[] textureArray,
                                int vertexIndex, int uvIndex, int arrayIndex, boolean smooth){
        //头 直接取第一个点, 皮肤配置大小跟第一个点绑定，长宽比固定
        double gameTextureWHRatio = gameConfigDis / getTagBodyTexture().getRegionWidth();
        boolean onlyHead = false;
        //第二节层级不高于0时，头部在第二节之后绘制
        if (hasSecondNode() && secondTexture != null) {
            // When the second node's frame level is 0 or below, the head is written after it, so
            // it comes later in the sprite than the second node.
            onlyHead = skinModel.getFrameInfoModel(skinModel.secondFrame, skinModel.secondSpeedFrame, isSpeed).level <= 0;
        }
        GLPoint head = allRenderPoints.get(0);
        GLPoint next;
        double angle;
        if(!onlyHead) {
            next = this.allRenderPoints.get(step);
            //取第一个点跟下标为step的点计算角度
            if (MathUtils.distance(head, next) != 0) {
                angle = getFirstTwoPointAngle(head, next);
            } else {
                angle = head.dir;
            }
            SnakeRenderTexture renderTexture = getRenderTexture(isSpeed);
            float headAnchorY = skinModel.getSnakeHeadAnchorY(isSpeed);
            // Shifts the head back along its angle by headGlH * (0.5 - anchorY); an anchor of 0.5
            // gives no shift, and 0.3 shifts by 0.2 of the head height.
            double yOffset = renderTexture.headGlH * (0.5 - headAnchorY);
            VertexUtils.updateVertexByDirection(vertexArray, vertexIndex,
                    head.getX() - yOffset * Math.cos(angle),
                    head.getY() - yOffset * Math.sin(angle),
                    headTextures.getRegionWidth() * gameTextureWHRatio,
                    headTextures.getRegionHeight() * gameTextureWHRatio,
                    angle, headTextures.getzOrder());
            vertexIndex += 12;

            VertexUtils.updateTextureCoord(textureArray, uvIndex, headTextures.getU(),
                    headTextures.getV(), headTextures.getU2(), headTextures.getV2(), headTextures.isRotate());
            uvIndex += 8;

            ++arrayIndex;
        }

        //蛇第二个节点
        if (hasSecondNode()) {
            if (secondTexture != null) {
                GLPoint secondHead = allRenderPoints.get(1);
                // The second node is turned to face the head, falling back to its own direction
                // when both points coincide.
                if (MathUtils.distance(head, secondHead) != 0) {
                    angle = getFirstTwoPointAngle(head, secondHead);
                } else {
                    angle = secondHead.dir;
                }
                double x = secondHead.getX();
                double y = secondHead.getY();
                VertexUtils.updateVertexByDirection(vertexArray, vertexIndex,
                        x, y,
                        secondTexture.getRegionWidth() * gameTextureWHRatio,
                        secondTexture.getRegionHeight() * gameTextureWHRatio,
                        angle, secondTexture.getzOrder());
                vertexIndex += 12;

                VertexUtils.updateTextureCoord(textureArray, uvIndex, secondTexture.getU(), secondTexture.getV(),
                        secondTexture.getU2(), secondTexture.getV2(), secondTexture.isRotate());
                uvIndex += 8;

                ++arrayIndex;

                // With smoothing, the second node's quad takes two corners, the x and y at float
                // offsets 3,4 and 6,7, from a smooth segment between skin nodes 1 and 2, so that
                // edge meets the first body node. This needs at least three skin nodes.
                if(smooth) {
                    //修正平滑
                    float[] tempV = new float[12];
                    head = allRenderPoints.get(1);
                    next = allRenderPoints.get(2);
                    //先生成端点位置position0,1   3,4   6,7   9,10
                    VertexUtils.updateBodyVertexBySmooth(tempV, 0,
                            head.getX(), head.getY(), head.dir,
                            next.getX(), next.getY(), next.dir,
                            secondTexture.getRegionWidth() * gameTextureWHRatio, 1);
                    int preVertexIndex = vertexIndex - 12;
                    vertexArray[preVertexIndex + 3] = tempV[3];
                    vertexArray[preVertexIndex + 4] = tempV[4];
                    vertexArray[preVertexIndex + 6] = tempV[6];
                    vertexArray[preVertexIndex + 7] = tempV[7];
                }
            }
        }
        if(onlyHead) {
            head = allRenderPoints.get(0);
            next = this.allRenderPoints.get(step);
            //取第一个点跟下标为step的点计算角度
            if (MathUtils.distance(head, next) != 0) {
                angle = getFirstTwoPointAngle(head, next);
            } else {
                angle = head.dir;
            }
            SnakeRenderTexture renderTexture = getRenderTexture(isSpeed);
            float headAnchorY = skinModel.getSnakeHeadAnchorY(isSpeed);
            double yOffset = renderTexture.headGlH * (0.5 - headAnchorY);
            VertexUtils.updateVertexByDirection(vertexArray, vertexIndex,
                    head.getX() - yOffset * Math.cos(angle),
                    head.getY() - yOffset * Math.sin(angle),
                    headTextures.getRegionWidth() * gameTextureWHRatio,
                    headTextures.getRegionHeight() * gameTextureWHRatio,
                    angle, headTextures.getzOrder());
            vertexIndex += 12;

            VertexUtils.updateTextureCoord(textureArray, uvIndex, headTextures.getU(),
                    headTextures.getV(), headTextures.getU2(), headTextures.getV2(), headTextures.isRotate());
            uvIndex += 8;

            ++arrayIndex;
        }

        /**昵称*/
        head = allRenderPoints.get(0);
        // The gameConfigDis passed in is the body width, config distance times
        // bodyRenderWidthRate, so dividing by the rate again places the label 2.5 config distances
        // above the head.
        double nickHeight = gameConfigDis / skinModel.bodyRenderWidthRate * 2.5;
        double x = head.getX();
        double y = head.getY() + nickHeight;
        double[] size = getNickSize(posController);
        // The last argument is the nickname's slot in snakeTextures; the label uses the full 0..1
        // UV range of its own texture and is always the final quad.
        VertexUtils.updateVertexBySize(vertexArray, vertexIndex, x, y, size[0] / 2, size[1] / 2, snakeTextures.length - 1);
        VertexUtils.updateTextureCoord(textureArray, uvIndex, 0, 0, 1, 1);
        ++arrayIndex;
        return arrayIndex;
    }

    void drawSpeed(MultiSprite sprite, double gameConfigDis, boolean isSpeed, boolean snakeUp) {
        // Speed effects draw only while speeding. A custom effect is drawn as a decoration on its
        // configured layer; otherwise the fallback effect is drawn on the upper pass only, over
        // the thinned points.
        if(speedInterrupted){
            return;
        }
        if(!isSpeed){
            //游戏中不加速，不绘制加速光晕
            return;
        }
        if (snakeResModel.speedEffectModel.isAvailable()) {
            //绘制自定义加速装饰
            if (snakeResModel.speedEffectModel.isSnakeUp() == snakeUp) {
                drawOrnament(snakeResModel.speedEffectModel, sprite, gameConfigDis, allRenderPoints, isSpeed);
            }
        } else {
            if (snakeUp) {
                drawDefaultSpeed(sprite, gameConfigDis, tempRenderPoints);
            }
        }
    }

    @Override
    public double[] getHeadSize(double gameConfigDis) {
        // Head size in GL units for a raw config distance: the body width is derived first, and
        // the tag head texture is scaled by the same pixel ratio as the body.
        double[] data = new double[2];
        //头 直接取第一个点, 皮肤配置大小跟第一个点绑定，长宽比固定
        double bodyWidth = getBodyGlWidth(gameConfigDis);
        double gameTextureWHRatio = bodyWidth / getTagBodyTexture().getRegionWidth();
        GLTextureRegion tagHeadTexture = skinFrameTexture.getTagHeadTexture();
        data[0] = tagHeadTexture.getRegionWidth() * gameTextureWHRatio;
        data[1] = tagHeadTexture.getRegionHeight() * gameTextureWHRatio;
        return data;
    }

    @Override
    public ArrayList<GLPoint> getRenderPoints(double gameConfigDis, ArrayList<? extends GLPoint> allRenderPoints, double buffLen, int step) {
        // Stores step and a full copy of the points for later head-angle lookups, then fills the
        // reused thinned list; a step of 1 returns every point.
        this.step = step;
        tempRenderPoints.clear();
        this.allRenderPoints.clear();
        this.allRenderPoints.addAll(allRenderPoints);

        if(step == 1){
            tempRenderPoints.addAll(allRenderPoints);
            return tempRenderPoints;
        }
        int len = allRenderPoints.size();
        int j = 0;
        // Points per body width. With a second node, the first two jumps cover step * pointLen
        // points, truncated: step 3, body width 0.2 and buffLen 0.05 give jumps of 12, and then 3
        // each.
        double pointLen = getBodyGlWidth(gameConfigDis) / buffLen;
        for (int i = 0; i < len;) {
            tempRenderPoints.add(allRenderPoints.get(i));
            ++j;
            if (j == 1 && hasSecondNode()) {
                //头部渲染，跳跃范围较大
                i = i + (int)(step * pointLen);
            } else if (j == 2 && hasSecondNode() ){
                //头部渲染，跳跃范围较大
                i = i + (int)(step * pointLen);
            }else {
                i = i + step;
            }
        }
        return tempRenderPoints;
    }

    // 组帧算法可以直接把每张转成三角形，计算Uvs索引的时候，比默认draw简单
    // v0--v1
    // |v5/|
    // |/v4|
    // v2--v3
    // u0,v0———u1,v1
    //  |          |
    // u2,v2———u3,v3
    float getTextureCoordDis(GLTextureRegion ornamentFrameTexture) {
        // Length of the texture along the axis that is sliced into strips: the U span when the
        // region is stored rotated, otherwise the V span.
        float textureCoordDis;
        // 转换后更容易理解，先计算坐标轴方向的距离
        if (ornamentFrameTexture.isRotate()) {
            textureCoordDis = ornamentFrameTexture.getU2() - ornamentFrameTexture.getU();
        } else {
            textureCoordDis = ornamentFrameTexture.getV2() - ornamentFrameTexture.getV();
        }
        return textureCoordDis;
    }

    /**
     * Sets the UVs for strip index of a sliced decoration frame. Unrotated strips advance from V
     * forward; rotated strips count back from U2, so with U2 0.6 and a strip width of 0.1, strip 0
     * covers U 0.5 to 0.6.
     */
    void refreshTextureCoord(float[] uvs, int uvIndex, GLTextureRegion ornamentFrameTexture, float textureCoordDis, int index) {
        float u, v, u2, v2;
        if (!ornamentFrameTexture.isRotate()) {
            //原始贴图
            u = ornamentFrameTexture.getU();
            u2 = ornamentFrameTexture.getU2();
            //从前往后索引增加
            v = ornamentFrameTexture.getV() + textureCoordDis * index;
            v2 = v + textureCoordDis;
        } else {
            //旋转90
            u = ornamentFrameTexture.getU2() - textureCoordDis * (index + 1);
            u2 = u + textureCoordDis;
            v = ornamentFrameTexture.getV();
            v2 = ornamentFrameTexture.getV2();
        }
        VertexUtils.updateTextureCoord(uvs, uvIndex, u, v, u2, v2, ornamentFrameTexture.isRotate());
    }

    @Override
    public void render(MultiSprite sprite, double gameConfigDis, boolean isSpeed) {
        this.render(sprite, gameConfigDis, isSpeed, false);
    }

    @Override
    public void render(MultiSprite sprite, double gameConfigDis, boolean isSpeed, boolean needRefreshDis) {
        // Any exception during a frame is printed and logged with the skin id and spacing, so that
        // frame is dropped instead of propagating.
        try {
            this.isSpeed = isSpeed;
            int size = allRenderPoints.size();
            // Needs more than three points; the spacing and the decoration pass both rely on that.
            if (size <= 3) {
                return;
            }

            double bodyGlWidth = getBodyGlWidth(gameConfigDis);
            if (dis <= 0 || needRefreshDis) {
                // Spacing is taken from the last two points, on the assumption that points are
                // evenly spaced along the body.
                dis = MathUtils.distance(allRenderPoints.get(size - 1), allRenderPoints.get(size - 2));
            }
            if (dis <= 0) {
                return;
            }

            // 绘制蛇，生成临时点数据
            buildSnakeRenderPoints(sprite, allRenderPoints, bodyGlWidth, isSpeed);
            // 绘制皮肤装饰
            drawDecorate(sprite, bodyGlWidth, isSpeed, false);
            // 加速时的蛇身效果
            drawSpeed(sprite, bodyGlWidth, isSpeed, false);
            drawSnake(sprite, bodyGlWidth, skinRenderPoints, isSpeed);
            // 绘制皮肤装饰
            drawDecorate(sprite, bodyGlWidth, isSpeed, true);
            // 加速时的蛇身效果
            drawSpeed(sprite, bodyGlWidth, isSpeed, true);
        } catch (Exception e) {
            e.printStackTrace();
            CrashLog.logException(new Exception("snake render error :skinId = " + snakeComponent.getHeadSkinId() + " dis = " + dis + " e=  " + e.getMessage()));
        }
    }

    @Override
    public void drawSnakeSpeedState(MultiSprite sprite, double gameConfigDis, boolean isSpeed) {
        // Uses the thinned points from the latest getRenderPoints call.
        getBufRender().draw(sprite, gameConfigDis, tempRenderPoints, 1, isSpeed);
    }

    /**
     * Body width in GL units, scaled from the config distance by the skin's width rate.
     */
    double getBodyGlWidth(double gameConfigDis) {
        return gameConfigDis * snakeResModel.skinModel.bodyRenderWidthRate;
    }

    /**
     * 将逻辑长度转换为渲染长度
     *
     * @param gameConfigWidth  配置长度
     * @param distance  逻辑长度
     * @return 渲染长度
     */
    double getConfigDis(double gameConfigWidth, double distance) {
        // Scales a config length by the same pixel-to-GL factor as getTextureGlH; for example,
        // distance 10, width 0.2 and tag width 100 give 0.04.
        return 2 * distance * gameConfigWidth / getTagBodyTexture().getRegionWidth();
    }

    @Override
    public double getHeadAnchorDy(double gameConfigDis) {
        // Reads the isSpeed value stored by the last render call, not a passed value.
        SnakeRenderTexture renderTexture = getRenderTexture(isSpeed);
        float headAnchorY = snakeResModel.skinModel.getSnakeHeadAnchorY(isSpeed);
        return renderTexture.headGlH * (0.5 - headAnchorY);
    }

    protected SnakeRenderTexture getRenderTexture(boolean isSpeed) {
        // Chooses which of the two frame states is read and advanced.
        return isSpeed ? speedRenderTexture : defaultRenderTexture;
    }

    @Override
    public GLTextureRegion getTagBodyTexture() {
        return skinFrameTexture.getTagBodyTexture();
    }

    double getTextureGlH(GLTextureRegion body, double gameConfigDis) {
        // Twice the region height scaled by gameConfigDis over the tag body width; height 50, dis
        // 0.2 and width 100 give 0.2.
        return 2 * body.getRegionHeight() * gameConfigDis / getTagBodyTexture().getRegionWidth();
    }

    @Override
    public boolean hasSecondNode() {
        return skinFrameTexture.hasSecondNode();
    }
}
