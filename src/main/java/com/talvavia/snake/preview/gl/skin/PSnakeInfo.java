/*
 * Holds the body points of one preview snake and draws it through a lazily created SnakeAppear.
 * initBodyRadius comes first, then initBodyPoints lays out a vertical column of points;
 * refreshBodyPoints derives scaled render points around a middle y and records the tail position
 * for the stage icon. draw then optionally draws that icon, advances the speed-effect timer and
 * hands the render points and scaled radius to SnakeAppear.
 */
package com.talvavia.snake.preview.gl.skin;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.R;
import com.talvavia.snake.game.glbase.NodePoint;
import com.talvavia.snake.game.snake.SnakeAppear;
import com.talvavia.snake.game.snake.SnakeComponent;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;

/**
 * 皮肤模拟预览绘制类
 * 可控的参数有：
 * 皮肤
 * 显示位置：元点坐标 & point间的距离
 * 缩放比例：缩放是以 center_point 为中心点的
 */
public class PSnakeInfo {
    /**
     * Points generated per body segment; also passed to SnakeAppear when building render points.
     */
    private static final int ol_snake_node_point_count = 5;
    /**
     * Draws between toggles, so the speed effect flips on and off every 100 calls while speed is
     * shown.
     */
    private static final int speedFrameStep = 100;

    private SnakeComponent snakeComponent;
    private SnakeAppear snakeAppear;
    private float gl_radius;

    /**
     * Starts at 0 so the first refreshBodyPoints with any nonzero scale always rebuilds; until
     * then the rendered radius is 0.
     */
    private float scale = 0;
    private boolean isSpeedUp = false;
    private int speedFrame = 0;

    /**
     * Unscaled layout from initBodyPoints; renderPoints holds the per-scale copy used when
     * drawing.
     */
    private ArrayList<NodePoint> allPoints = new ArrayList<>();
    private ArrayList<NodePoint> renderPoints = new ArrayList<>();

    private GLTexture stageTexture;
    /**
     * Tail position from the last refresh; the stage icon is placed relative to it.
     */
    private float stageX;
    private float stageY;

    public PSnakeInfo (SnakeComponent component) {
        this.snakeComponent = component;
    }
    /**
     * Creates the SnakeAppear on first draw and reuses it afterwards.
     */
    private void checkNode() {
        if (this.snakeAppear != null) {
            return;
        }
        this.snakeAppear = new SnakeAppear(this.snakeComponent);
    }

    private void refreshSpeedFrame() {
        this.speedFrame++;
        if (speedFrame >= speedFrameStep) {
            speedFrame = 0;
            isSpeedUp = !isSpeedUp;
        }
    }

    private void refreshStageVec(Sprite sprite, GLTexture texture) {
        // Loaded once and cached; a null texture argument falls back to it.
        if (stageTexture == null) {
            stageTexture = TextureLoader.getGlTextureFromRes(R.drawable.skin_stage_icon);
        }
        if (texture == null) {
            texture = stageTexture;
        }
        // 设置顶点
        sprite.setSpriteCount(1);
        float vecArray[] = sprite.getVertexArray();
        int i = 0;
        GLEngine glEngine = sprite.glEngine();

        // The icon shrinks with the snake: at scale 0.8 both sides are 0.8 of the texture's GL
        // size.
        float box_width = glEngine.getPosController().toGlSize(texture.getWidth()) * scale;
        float box_height = glEngine.getPosController().toGlSize(texture.getHeight()) * scale;

        // Draws two thirds of the box height below the tail; the field stays at the tail.
        float stageY = this.stageY - 2 * box_height / 3;
        vecArray[i++] = stageX - box_width / 2;
        vecArray[i++] = stageY + box_height / 2;
        vecArray[i++] = 1.0f;

        vecArray[i++] = stageX - box_width / 2;
        vecArray[i++] = stageY - box_height / 2;
        vecArray[i++] = 1.0f;

        vecArray[i++] = stageX + box_width / 2;
        vecArray[i++] = stageY - box_height / 2;
        vecArray[i++] = 1.0f;

        vecArray[i++] = stageX + box_width / 2;
        vecArray[i++] = stageY + box_height / 2;
        vecArray[i] = 1.0f;

        sprite.setDefaultTextureCood();
        sprite.refreshVertexBuffer();
        sprite.drawSelf(texture);
    }

    public void draw(MultiSprite multiSprite, Sprite sprite, boolean isCenterSkin, boolean isShowStage, boolean isShowSpeed) {
        checkNode();

        // Passing stageTexture, which is null on first use, lets refreshStageVec load it.
        if (isShowStage && !isCenterSkin) {
            refreshStageVec(sprite, stageTexture);
        }

        if (isShowSpeed) {
            refreshSpeedFrame();
        }

        // Render points must already be filled by refreshBodyPoints; the factory calls it before
        // draw each frame.
        snakeAppear.getRenderPoints(gl_radius * scale, renderPoints, gl_radius * scale, ol_snake_node_point_count);
        // The speed-up look applies only to the centred snake during the on half of the toggle
        // cycle.
        snakeAppear.render(multiSprite, gl_radius * scale, isCenterSkin && isSpeedUp, true);
    }

    /**
     * Appends to allPoints, so call once. Example: bodyCount 3 gives 15 points, each pointDis / 5
     * below the previous, starting at point_y.
     */
    public void initBodyPoints(float offset_x, float point_y, int bodyCount) {
        float first_point_y = point_y;
        float pointDis = getPointDis();
        float oneStepDis = pointDis / ol_snake_node_point_count;
        int pointCount = bodyCount * ol_snake_node_point_count;
        for (int i = 0; i < pointCount; i++) {
            NodePoint node = new NodePoint();
            node.x = offset_x;
            node.y = first_point_y - i * oneStepDis;
            // Every point gets the same direction, the float nearest pi / 2.
            node.dir = 1.5707964f;
            allPoints.add(node);
        }
    }

    public void refreshBodyPoints(float offset_x, float scale) {
        // Rebuilds only when scale changes, so a new offset with an unchanged scale keeps the
        // previous x positions.
        if (this.scale == scale) {
            return;
        }
        this.scale = scale;
        this.renderPoints.clear();

        int pointCount = allPoints.size();
        // With two or fewer points renderPoints stays empty and the stage position keeps its old
        // value.
        if (pointCount <= 2) {
            return;
        }

        if (scale == 1) {
            // Shares the NodePoint objects with allPoints; their x is the offset given to
            // initBodyPoints, not offset_x.
            this.renderPoints.addAll(allPoints);
        } else {
            float mid_y = 0f;
            // Pivot y: 10 points average points 5 and 6; 15 points use point 8.
            if (pointCount % 2 == 0) {
                mid_y = (float) (allPoints.get(pointCount / 2).y + allPoints.get(pointCount / 2 + 1).y) / 2;
            } else {
                mid_y = (float) allPoints.get(pointCount / 2 + 1).y;
            }

            for (NodePoint oriNode : allPoints) {
                NodePoint node = new NodePoint();
                node.x = offset_x;
                // Pulls y toward the pivot: pivot 0.5, y 0.9, scale 0.8 give 0.5 + 0.4 * 0.8 =
                // 0.82.
                node.y = mid_y + (oriNode.y - mid_y) * scale;
                node.dir = oriNode.dir;
                this.renderPoints.add(node);
            }
        }

        this.stageX = offset_x;
        // The last point is the lowest, since y falls with each index.
        this.stageY = (float) this.renderPoints.get(this.renderPoints.size() - 1).y;
    }

    public float getPointDis() {
        // Spacing is 70% of the diameter: radius 0.05 gives 0.07.
        return gl_radius * 2 * 7 / 10;
    }

    public void initBodyRadius(float radius) {
        this.gl_radius = radius;
    }
}
