/*
 * Draws a skin preview: a background stretched over the viewport, then one snake, optionally with
 * a shadow, chosen by the builder's current index, then an optional extra drawer. The first draw
 * after a builder is set creates the background texture, the sprites and one PSnakeInfo per skin
 * id, in skin-id order; later draws reuse them. Each frame the builder's offsetX sets both the
 * snake's scale and its horizontal shift, which are pushed into PSnakeInfo.refreshBodyPoints
 * before PSnakeInfo.draw. setSnakeBuilder clears the cached snakes so the next draw rebuilds them.
 */
package com.talvavia.snake.preview.gl.skin;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.glbase.GlViewPort;
import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.snake.SnakeComponent;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;

/**
 * 皮肤模拟预览绘制类
 * 约束：
 * 1、皮肤的背景，是在待绘制的屏幕范围内，居中显示
 * 2、蛇的偏移，会导致处于偏移状态下的蛇，进行比例的缩放，以此制造出偏移的效果
 */
public class PSnakeFactory {
    /**
     * Source of every setting; read on each draw, though skin ids, body size, shadow flag and
     * background are used only when the caches are built.
     */
    private SkinBuilder builder;

    /**
     * One entry per skin id in the same order, so builder.getCurrentIndex() indexes it; null means
     * the caches are not built yet.
     */
    private ArrayList<PSnakeInfo> snakeInfos;
    /**
     * Created only when shadows are enabled at build time; entries pair by index with snakeInfos.
     */
    private ArrayList<PSnakeInfo> snakeShadows;
    private GLTexture backgroundTexture;
    private Sprite sprite;
    private MultiSprite multiSprite;
    private MultiSprite multiShadowSprite;
    /**
     * Shared by every SnakeComponent built here as its first constructor argument.
     */
    private GLTexture nickNull = new GLTexture(0, 0, 0);

    /**
     * Needs multiSprite, so it works only after draw has created the sprites. Vertices are x, y, z
     * for top-left, bottom-left, bottom-right, top-right at plus or minus the GL rate, so the
     * texture covers the whole viewport.
     */
    private void drawBackground() {
        if (backgroundTexture != null) {
            sprite.setSpriteCount(1);
            float vertexArray[] = sprite.getVertexArray();
            GlViewPort vport = multiSprite.glEngine().getViewPort();

            int i = 0;
            vertexArray[i++] = -vport.getGlRateW();
            vertexArray[i++] = vport.getGlRateH();
            vertexArray[i++] = 1.0f;

            vertexArray[i++] = -vport.getGlRateW();
            vertexArray[i++] = -vport.getGlRateH();
            vertexArray[i++] = 1.0f;

            vertexArray[i++] = vport.getGlRateW();
            vertexArray[i++] = -vport.getGlRateH();
            vertexArray[i++] = 1.0f;

            vertexArray[i++] = vport.getGlRateW();
            vertexArray[i++] = vport.getGlRateH();
            vertexArray[i] = 1.0f;

            sprite.setDefaultTextureCood();
            sprite.refreshVertexBuffer();
            sprite.drawSelf(backgroundTexture);
        }
    }

    // 按皮肤id的顺序初始化，索引依次为：0 - 1 - 2 - 3 ...
    private void initSnake() {
        // Built once; later calls do nothing until setSnakeBuilder clears snakeInfos.
        if (snakeInfos != null) {
            return;
        }

        snakeInfos = new ArrayList<>();
        boolean isShowShadow = builder.isShowShadow();
        if (isShowShadow) {
            snakeShadows = new ArrayList<>();
        }
        for (int skinId : builder.getSkinIds()) {
            SnakeComponent component = new SnakeComponent(nickNull, skinId);
            PSnakeInfo info = new PSnakeInfo(component);
            float radius_gl = multiSprite.glEngine().getPosController().toGlSize(builder.getBodyRadius());
            // Must run before getPointDis, because the point spacing is derived from this radius.
            info.initBodyRadius(radius_gl);
            GlViewPort glViewPort = multiSprite.glEngine().getViewPort();
            // Last point Y is a fraction of view height, e.g. 0.8 on a 1000-pixel view gives pixel
            // 800 before GL conversion.
            float gl_y = multiSprite.glEngine().getPosController().toGlY(builder.getLastPointY() * glViewPort.getViewHeight());
            float pointDis = info.getPointDis();
            // Places the first point above the anchor: with bodyCount 3 and pointDis 0.07 it sits
            // radius + 0.14 above gl_y.
            float point_y = gl_y + radius_gl + (builder.getBodyCount() - 1) * pointDis;
            info.initBodyPoints(0, point_y, builder.getBodyCount());
            snakeInfos.add(info);

            // 需要显示影子
            if (isShowShadow) {
                // Shares the component with the main snake, so both use the same skin; only x
                // differs, by the shadow offset.
                PSnakeInfo shadowInfo = new PSnakeInfo(component);
                shadowInfo.initBodyRadius(radius_gl);
                float shadow_offset = multiSprite.glEngine().getPosController().toGlSize(builder.getShadowOffsetX());
                shadowInfo.initBodyPoints(shadow_offset, point_y, builder.getBodyCount());
                snakeShadows.add(shadowInfo);
            }
        }
    }

    /**
     * 皮肤模拟预览展示绘制
     */
    public void draw(GLEngine glEngine) {
        if (builder == null) {
            return;
        }

        // First draw after a builder change creates resources before building snakes, because
        // initSnake reads multiSprite.
        if (snakeInfos == null) {
            int resId = builder.getBackgroundDrawId();
            // Id 0 means no background, and drawBackground then draws nothing.
            if (resId != 0) {
                backgroundTexture = TextureLoader.getGlTextureFromRes(resId);
            }
            sprite = glEngine.createSprite(false);
            multiSprite = glEngine.createMultiSprite(false);
            if (builder.isShowShadow()) {
                multiShadowSprite = glEngine.createMultiShadowSprite();
            }

            initSnake();
        }

        // 绘制背景
        drawBackground();

        // 绘制蛇
        int centerIndex = builder.getCurrentIndex();
        // Throws if the current index is outside the skin id list.
        PSnakeInfo centerSnakeInfo = snakeInfos.get(centerIndex);
        // Scale falls linearly with offset: min scale 0.6 and offsetX 0.5 give 1 - 0.4 * 0.5 =
        // 0.8; offsetX 1 gives the min scale.
        float targetScale = 1 - (1 - builder.getMinScale()) * builder.getOffsetX();
        // Only an unshifted snake counts as centred, which enables the speed effect and hides the
        // stage icon.
        boolean isCenterSkin = (builder.getOffsetX() == 0);

        int indexOffset = centerIndex - centerIndex;
        if (Math.abs(indexOffset) > 1 || (indexOffset == 1 && builder.getOffsetX() > 0) ) {
            targetScale = builder.getMinScale();
        }

        float subWidth_gl = multiSprite.glEngine().getPosController().toGlSize(builder.getSubWidth());
        // Shift in GL units: subWidth 0.4 and offsetX 0.5 move the snake by -0.2 on top of the
        // index term.
        float global_offsetX = indexOffset * subWidth_gl - builder.getOffsetX() * subWidth_gl;

        centerSnakeInfo.refreshBodyPoints(global_offsetX, targetScale);
        // Shadow is drawn first so the snake covers it; the null checks cover a builder whose
        // shadow flag was turned on after the caches were built.
        if (builder.isShowShadow() && snakeShadows != null && multiShadowSprite != null) {
            PSnakeInfo shadowInfo = snakeShadows.get(centerIndex);
            float shadowOffset_x = global_offsetX + multiSprite.glEngine().getPosController().toGlSize(builder.getShadowOffsetX());
            shadowInfo.refreshBodyPoints(shadowOffset_x, targetScale);
            shadowInfo.draw(multiShadowSprite, sprite, isCenterSkin, builder.isShowStage(), builder.isShowSpeed());
        }
        centerSnakeInfo.draw(multiSprite, sprite, isCenterSkin, builder.isShowStage(), builder.isShowSpeed());

        // Runs last, so whatever it draws lands above the snake.
        if (builder.getExtraDrawer() != null) {
            builder.getExtraDrawer().onDraw(glEngine);
        }
    }

    /**
     * Dropping snakeInfos forces the next draw to recreate sprites, background and snakes for the
     * new builder; nothing is cleared when no builder was set before.
     */
    public void setSnakeBuilder(SkinBuilder builder) {
        if (this.builder != null) {
            this.builder = null;
            this.snakeInfos = null;
            this.backgroundTexture = null;
        }
        this.builder = builder;
    }
}
