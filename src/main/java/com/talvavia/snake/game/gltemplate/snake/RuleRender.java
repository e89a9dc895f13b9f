/*
 * Renders a snake whose look comes from head and body skin rule models. The constructor reads
 * anchor positions, the head scale and the tag textures that set all sizes. render() draws the
 * tail, body nodes, optional second node, head and nickname as quads in one MultiSprite call, then
 * adds the speed overlay when lit. render() reads the renderPoints list that getRenderPoints
 * fills, so getRenderPoints must run first each frame. Sizes are measured in body tag texture
 * widths, where one body width equals scale.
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
import com.talvavia.snake.game.source.config.skin.SkinRuleModel;
import com.talvavia.snake.game.source.texture.TextureContacts;
import com.talvavia.snake.game.source.texture.skin.SkinRuleTexture;
import com.talvavia.snake.lib.crashlog.CrashLog;

import java.util.ArrayList;

public class RuleRender extends SnakeRender {

    SkinRuleTexture headTexture;
    SkinRuleTexture bodyTexture;
    GLTexture[] snakeTextures;
    private GLTextureRegion bodyTextureRegion;
    private double snake_head_anchor_y_pos;
    private double snake_tail_anchor_y_pos;
    private double snake_second_node_anchor_y_pos;
    DefaultSpeedRender speedRender;
    private float head_adjust_scale = 1f;
    float bodyWHRate = 1f;
    ArrayList<GLPoint> renderPoints = new ArrayList<>();
    public int bodyTypeCount;
    GLTexture tagHeadTexture;
    GLTexture tagSecondTexture;
    GLTexture tagBodyTexture;
    GLTexture tagTailTexture;

    double[] headSizes = new double[2];
    double[] secondSizes = new double[2];
    double[] tailSizes = new double[2];
    private double[] nickSize;

    public RuleRender(SnakeComponent snakeComponent) {
        super(snakeComponent);

        SkinRuleModel headModel = snakeComponent.getHeadSkin().skinRuleModel;
        SkinRuleModel bodyModel = snakeComponent.getBodySkin().skinRuleModel;

        headTexture = headModel.initTextureInfo();
        bodyTexture = bodyModel.initTextureInfo();

        head_adjust_scale = bodyModel.team_head_adjust_scale;
        snake_head_anchor_y_pos = headModel.snake_head_anchor_y_pos;
        snake_tail_anchor_y_pos = bodyModel.snake_tail_anchor_y_pos;
        snake_second_node_anchor_y_pos = headModel.snake_second_node_anchor_y_pos;

        bodyTypeCount = bodyModel.bodyTypeCount;
        // Four fixed slots (nickname, head, tail, second node) followed by one slot per body type;
        // getFrameTextureIds fills them in that order.
        snakeTextures = new GLTexture[4 + bodyTypeCount];

        tagHeadTexture = headTexture.getTagHeadTexture();
        tagSecondTexture = headTexture.getTagSecondTexture();
        tagBodyTexture = bodyTexture.getTagBodyTexture();
        tagTailTexture = bodyTexture.getTagTailTexture();

        // Sets body node height as scale / bodyWHRate in refreshVertexArray.
        bodyWHRate = tagBodyTexture.getWidth() / tagBodyTexture.getHeight();
    }

    void checkDefaultSpeedNode() {
        // Created once and reused, so its animation counters carry over between frames.
        if (speedRender != null) return;
        speedRender = new DefaultSpeedRender();
    }

    @Override
    void drawDefaultSpeed(MultiSprite spirite, double scale, ArrayList<? extends GLPoint> renderPoints) {
        if (speedInterrupted) return;
        checkDefaultSpeedNode();
        speedRender.draw(spirite, scale, renderPoints);
    }

    @Override
    void drawSnake(MultiSprite spirit, double scale, ArrayList<? extends GLPoint> renderPoints, boolean isLight) {

        boolean hasSecondNode = hasSecondNode();
        // Upper bound of every point plus the tail and nickname; it is trimmed at the end once the
        // clipped nodes are known.
        spirit.setSpriteCount(renderPoints.size() + 1 + 1);
        float[] vertex = spirit.getVertexArray();

        // 尾巴
        {

            int vertexOffset = 0;

            GLPoint tailPoint = renderPoints.get(renderPoints.size() - 1);

            // The tail takes the first quad and is pushed behind the last point, against its
            // direction, by (tail height in body widths − tail anchor + 0.9) × scale; the final
            // argument 3 is one more than the tail's slot 2 in the texture array, as 1, 2 and 4
            // are for nickname, head and second node.
            double x = tailPoint.getX() - (getTailRatH() - getTailAnchorY() + 0.9f) * scale * Math.cos(tailPoint.dir);
            double y = tailPoint.getY() - (getTailRatH() - getTailAnchorY() + 0.9f) * scale * Math.sin(tailPoint.dir);
            double[] tailSize = getTailSize(scale);
            double tailW = tailSize[0];
            double tailH = tailSize[1];
            VertexUtils.updateVertexByDirection(vertex, vertexOffset, x, y, tailW, tailH, tailPoint.dir, 3);
        }

        int vertexOffset = 12;
        int referenceIndex = 1;

        // Body nodes run from the last point down to index 2 when there is a second node, else
        // down to index 1, since index 0 is the head; the returned count leaves out clipped
        // points.
        int bodyNodeCount = refreshVertexArray(vertex, scale, renderPoints, vertexOffset, hasSecondNode ? 2 : 1);

        // The tail quad comes first, then the drawn body quads; with 10 points, no second node and
        // nothing clipped there are 9 body quads, the head is at offset 120 and the nickname at
        // 132.
        vertexOffset = bodyNodeCount * 12 + 12;
        referenceIndex += bodyNodeCount;

        // 二节身体
        if (hasSecondNode) {
            GLPoint secondNodePoint = renderPoints.get(1);
            double tagX = secondNodePoint.getX();
            double tagY = secondNodePoint.getY();
            double dy = getSecondNodeAnchorDy(scale);

            GLPoint nextPoint = renderPoints.get(2);
            // This is the squared distance and is only tested for zero.
            double halfDIS = Math.pow(nextPoint.getX() - secondNodePoint.getX(), 2) + Math.pow(nextPoint.getY() - secondNodePoint.getY(), 2);
            double dir = 0;
            if (halfDIS == 0) {  // 两点重合时无法计算有效角度，改用该点自身的方向
                dir = secondNodePoint.dir;
            } else {
                dir = getFirstTwoPointAngle(renderPoints.get(1), renderPoints.get(2));
            }
            // Dot product of the head→second and second→third steps; a negative value means the
            // snake turns back on itself at the second node, so the direction is flipped by π.
            double head2SecondDot = (renderPoints.get(0).getX() - renderPoints.get(1).getX()) * (renderPoints.get(1).getX() - renderPoints.get(2).getX()) +
                    (renderPoints.get(0).getY() - renderPoints.get(1).getY()) * (renderPoints.get(1).getY() - renderPoints.get(2).getY());
            if (head2SecondDot < 0) {
                dir = dir + Math.PI;
            }

            // Moves the quad centre back along dir by the anchor offset.
            double x = tagX - Math.cos(dir) * dy;
            double y = tagY - dy * Math.sin(dir);

            double[] secondNodeSize = getSecondNodeSize(scale);
            double viewW = secondNodeSize[0];
            double viewH = secondNodeSize[1];

            VertexUtils.updateVertexByDirection(vertex, vertexOffset, x, y, viewW, viewH, dir, 4);
            vertexOffset += 12;
            referenceIndex += 1;
        }

        // 头部
        {
            GLPoint headPoint = renderPoints.get(0);
            double tagX = headPoint.getX();
            double tagY = headPoint.getY();
            double dy = getHeadAnchorDy(scale);

            double dir = getFirstTwoPointAngle(renderPoints.get(0), renderPoints.get(1));

            double x = tagX - Math.cos(dir) * dy;
            double y = tagY - dy * Math.sin(dir);

            double[] headSize = getHeadSize(scale);
            double viewW = headSize[0];
            double viewH = headSize[1];

            VertexUtils.updateVertexByDirection(vertex, vertexOffset, x, y, viewW, viewH, dir, 2);

            double[] nickSize = getNickSize(spirit);
            double nw = nickSize[0] / 2;
            double nh = nickSize[1] / 2;

            // The nickname sits 2.5 × scale above the head point, is not rotated, is given half
            // its GL size and takes the quad after the head.
            x = tagX;
            y = tagY + 2.5 * scale;

            VertexUtils.updateVertexBySize(vertex, vertexOffset + 12, x, y, nw, nh, 1);
        }

        // Counts the tail, body and optional second node held in referenceIndex, plus the head and
        // nickname; the 10-point example gives 12.
        spirit.setSpriteCount(referenceIndex + 1 + 1);

        spirit.setDefaultTextureCood();
        spirit.refreshVertexBuffer();

        spirit.drawSelf(getFrameTextureIds(isLight));
    }


    /**
     * Refills the shared snakeTextures array on each call, so the returned array changes with the
     * next call; System.arraycopy throws if there are more body frames than bodyTypeCount.
     */
    public GLTexture[] getFrameTextureIds(boolean isLight) {

        GLTexture[] headTextures = headTexture.getFrameHeadTextures(isLight);
        GLTexture[] secondTextures = headTexture.getFrameSecondNodeTextures(isLight);
        GLTexture[] tailTextures = bodyTexture.getFrameTailTextures(isLight);
        GLTexture[] bodyTextures = bodyTexture.getFrameBodyTextures(isLight);

        snakeTextures[0] = snakeComponent.getNickTexture();
        snakeTextures[1] = headTextures[0];
        snakeTextures[2] = tailTextures[0];
        snakeTextures[3] = secondTextures[0];
        System.arraycopy(bodyTextures, 0, snakeTextures, 4, bodyTextures.length);
        return snakeTextures;
    }

    private double getHeadAnchorY() {
        return snake_head_anchor_y_pos;
    }

    @Override
    public double getHeadAnchorDy(double scale) {
        // Computes pixelUnit × 2 × head height × adjust × (anchor − 0.5), so anchor 0.5 gives no
        // shift; scale 1, body width 100, head height 150, adjust 1 and anchor 0.7 give 0.6.
        return (scale / tagBodyTexture.getWidth() * 2) * tagHeadTexture.getHeight() * head_adjust_scale * (getHeadAnchorY() - 0.5);
    }

    @Override
    public double[] getHeadSize(double scale) {
        // Returns the reused headSizes array, so read it before the next call; the same holds for
        // the second-node and tail sizes.
        double pixelUnit = scale / tagBodyTexture.getWidth();
        headSizes[0] = pixelUnit * tagHeadTexture.getWidth() * head_adjust_scale;
        headSizes[1] = pixelUnit * tagHeadTexture.getHeight() * head_adjust_scale;
        return headSizes;
    }

    double[] getNickSize(MultiSprite spirit) {
        // needResetNick drops the cached size so the nickname texture is measured again; otherwise
        // its pixel size is converted to GL units only once.
        if (needResetNick) {
            nickSize = null;
            needResetNick = false;
        }
        if (nickSize == null) {
            nickSize = new double[2];
            GLTexture nickTexture = snakeComponent.getNickTexture();
            PosController posController = spirit.glEngine().getPosController();
            nickSize[0] = posController.toGlSize(nickTexture.getWidth());
            nickSize[1] = posController.toGlSize(nickTexture.getHeight());
        }
        return nickSize;
    }

    @Override
    public ArrayList<GLPoint> getRenderPoints(double gap, ArrayList<? extends GLPoint> allPoints, double dis, int step) {
        renderPoints.clear();
        if (step == 1) {
            renderPoints.addAll(allPoints);
            return renderPoints;
        }

        int pointSize = allPoints.size();
        ArrayList<GLPoint> needRenderPoints = renderPoints;

        int header2HeadCount = 0;
        int index = 0;
        // With a second node, the first two chosen points advance by (int)(step × gap / dis)
        // instead of step; step 4, gap 3 and dis 6 give 2, so indices 0, 2, 4, 8, 12 and so on;
        // without a second node every advance is step.
        double ratio = gap / dis;
        while (index < pointSize) {
            needRenderPoints.add(allPoints.get(index));
            header2HeadCount++;
            if (header2HeadCount == 1 && hasSecondNode()
                    || header2HeadCount == 2 && hasSecondNode()) {
//                每次绘制头/二节时，只有gap有效
                index += (int) (step * ratio);
            } else {
//                默认步数
                index += step;
            }
        }

        return renderPoints;
    }

    @Override
    public boolean hasSecondNode() {
        return headTexture.hasSecondNode;
    }

    private double getSecondNodeAnchorY() {
        return snake_second_node_anchor_y_pos;
    }

    double getSecondNodeAnchorDy(double scale) {
        return (scale / tagBodyTexture.getWidth() * 2) * tagSecondTexture.getHeight() * head_adjust_scale * (getSecondNodeAnchorY() - 0.5);
    }

    double[] getSecondNodeSize(double scale) {
        double pixelUnit = scale / tagBodyTexture.getWidth();
        secondSizes[0] = pixelUnit * tagSecondTexture.getWidth() * head_adjust_scale;
        secondSizes[1] = pixelUnit * tagSecondTexture.getHeight() * head_adjust_scale;
        return secondSizes;
    }

    @Override
    public GLTextureRegion getTagBodyTexture() {
        if (bodyTextureRegion == null) {
            bodyTextureRegion = new GLTextureRegion();
            bodyTextureRegion.setRegion(tagBodyTexture);
        }
        return bodyTextureRegion;
    }

    double getTailAnchorY() {
        return snake_tail_anchor_y_pos;
    }

    double getTailRatH() {
        // Tail height measured in body widths.
        return tagTailTexture.getHeight() / tagBodyTexture.getWidth();
    }

    public double[] getTailSize(double scale) {
        double pixelUnit = scale / tagBodyTexture.getWidth();
        tailSizes[0] = pixelUnit * tagTailTexture.getWidth();
        tailSizes[1] = pixelUnit * tagTailTexture.getHeight();
        return tailSizes;
    }

    public int refreshVertexArray(float[] vertex, double scale, ArrayList<? extends GLPoint> renderPoints, int vertexOffset, int max) {

        int pointOffset = 0;
        int index = renderPoints.size() - 1;

        // frameIndex equals i on every pass, clipped or not, so a point's body texture depends
        // only on its index and clipping does not shift the pattern.
        int frameIndex = index;
        int[] snakeBodyZIndex = TextureContacts.Snake.bodyZIndexArray;

        for (int i = index; i >= max; i--) {

            GLPoint point1 = renderPoints.get(i);
            double nodeScale = scale;
            float zOrder = snakeBodyZIndex[frameIndex % bodyTypeCount];
            frameIndex--;

            // Clipped points are skipped without taking a vertex slot, which is why the caller
            // needs the returned count.
            if (MathUtils.clipPoint(point1, nodeScale)) continue;

            // Body quads are scale wide and scale / bodyWHRate high.
            VertexUtils.updateVertexByDirection(vertex, vertexOffset, point1.getX(), point1.getY(), nodeScale, nodeScale / bodyWHRate, point1.dir, zOrder);
            pointOffset += 1;
            vertexOffset += 12;
        }

        return pointOffset;
    }

    @Override
    public void render(MultiSprite spirit, double scale, boolean isLight) {
        try {
            // drawSnake reads indices 0–2 with a second node and 0–1 without, so with fewer points
            // the frame is skipped.
            if (renderPoints.size() < (hasSecondNode() ? 3 : 2)) return;
            drawSnake(spirit, scale, renderPoints, isLight);

            if (isLight) {
                // The speed overlay is drawn after the snake and sets its own sprite count.
                drawDefaultSpeed(spirit, scale, renderPoints);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashLog.logException(e);
        }
    }

    @Override
    public void render(MultiSprite spirite, double scale, boolean isLight, boolean useDeath) {
        // useDeath has no effect here.
        render(spirite, scale, isLight);
    }

    @Override
    public void drawSnakeSpeedState(MultiSprite sprite, double scale, boolean needLight) {
        // Uses the renderPoints from the last getRenderPoints call, with step 1.
        getBufRender().draw(sprite, scale, renderPoints, 1, needLight);
    }
}
