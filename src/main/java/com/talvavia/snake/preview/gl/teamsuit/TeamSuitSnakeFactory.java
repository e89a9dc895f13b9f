/*
 * Draws a team-suit snake preview into a GL engine from a TeamSuitBuilder. The first draw after a
 * builder is set loads the background texture, creates the sprites and builds one body, plus one
 * shadow body when shadows are on, per suit color; later draws reuse them. Each draw paints a
 * full-viewport background, then positions and scales only the snake at the builder's current
 * index, draws its shadow first so the snake lies on top, and finally calls the builder's extra
 * drawer. Replacing the builder clears the built snakes so the next draw rebuilds them.
 */
package com.talvavia.snake.preview.gl.teamsuit;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.glbase.GlViewPort;
import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.snake.TeamSuitSnakeComponent;
import com.talvavia.snake.preview.gl.skin.PSnakeInfo;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;

public class TeamSuitSnakeFactory {
    private TeamSuitBuilder builder;
    private ArrayList<PSnakeInfo> snakeInfos, snakeShadows;
    private GLTexture backgroundTexture;
    /**
     * Texture passed as the nickname for every snake component built here.
     */
    private GLTexture nickNull = new GLTexture(0, 0, 0);
    private MultiSprite multiSprite, multiShadowSprite;
    private Sprite sprite;

    /**
     * Covers the whole viewport with the background texture as a single quad; skipped when no
     * background id was set.
     */
    private void drawBackground() {
        if (backgroundTexture != null) {

            sprite.setSpriteCount(1);
            // Corners run top-left, bottom-left, bottom-right, top-right, spanning the viewport's
            // GL width and height rates, all at z 1.
            float[] vs = sprite.getVertexArray();
            GlViewPort viewPort = multiSprite.glEngine().getViewPort();

            //第一个点
            vs[0] = -viewPort.getGlRateW();
            vs[1] = viewPort.getGlRateH();
            vs[2] = 1;
            //第二个点
            vs[3] = -viewPort.getGlRateW();
            vs[4] = -viewPort.getGlRateH();
            vs[5] = 1;
            //第三个点
            vs[6] = viewPort.getGlRateW();
            vs[7] = -viewPort.getGlRateH();
            vs[8] = 1;
            //第四个点
            vs[9] = viewPort.getGlRateW();
            vs[10] = viewPort.getGlRateH();
            vs[11] = 1;

            // Texture coordinates are reset and the vertex buffer refreshed so drawSelf uses the
            // vertices just written.
            sprite.setDefaultTextureCood();
            sprite.refreshVertexBuffer();
            sprite.drawSelf(backgroundTexture);
        }
    }


    /**
     * Runs only while snakeInfos is null, and must follow sprite creation in draw because it
     * reaches the engine through multiSprite.
     */
    private void initSnake() {
        if (snakeInfos == null) {
            snakeInfos = new ArrayList<>();
            boolean showShadow = builder.isShowShadow();
            if (showShadow) {
                snakeShadows = new ArrayList<>();
            }
            int suitId = builder.getSuitId();
            for (int color : builder.getSuitColorIdList()) {

                TeamSuitSnakeComponent mSnakeComponent = new TeamSuitSnakeComponent(nickNull, suitId, color);
                PSnakeInfo psnakeInfo = new PSnakeInfo(mSnakeComponent);
                //gl中的蛇身半径。
                float bodyRadiusGl = multiSprite.glEngine().getPosController().toGlSize(builder.getBodyRadius());
                psnakeInfo.initBodyRadius(bodyRadiusGl);

                GlViewPort viewPort = multiSprite.glEngine().getViewPort();

                // lastPointY is a fraction of the view height; e.g. 0.8 on a 1000-pixel view
                // converts pixel y 800 into GL.
                float lastPointGlY = multiSprite.glEngine().getPosController().toGlY(builder.getLastPointY() * viewPort.getViewHeight());
                float pointDis = psnakeInfo.getPointDis();

                // E.g. body count 5, point spacing 0.1 and radius 0.05 give snakeY = lastPointGlY
                // + 0.05 + 4 * 0.1 = lastPointGlY + 0.45.
                float snakeY = lastPointGlY + bodyRadiusGl + (builder.getBodyCount() - 1) * pointDis;
                psnakeInfo.initBodyPoints(0, snakeY, builder.getBodyCount());

                snakeInfos.add(psnakeInfo);

                if (showShadow) {
                    // The shadow shares the snake's component and y but starts shadowOffsetX,
                    // converted to GL, away from x 0.
                    PSnakeInfo shadowSnake = new PSnakeInfo(mSnakeComponent);
                    shadowSnake.initBodyRadius(bodyRadiusGl);

                    shadowSnake.initBodyPoints(multiSprite.glEngine().getPosController().toGlSize(builder.getShadowOffsetX()),
                            snakeY, builder.getBodyCount());
                    snakeShadows.add(shadowSnake);
                }
            }
        }
    }

    /**
     * Does nothing without a builder; the setup block runs only on the first call after
     * setSnakeBuilder.
     */
    public void draw(GLEngine engine) {
        if (builder == null) {
            return;
        }
        if (snakeInfos == null) {
            int backgroundId = builder.getBackgroundDrawId();
            // Cleared first so a builder with background id 0 keeps no texture from an earlier
            // builder.
            backgroundTexture = null;
            if (backgroundId != 0) {
                backgroundTexture = TextureLoader.getGlTextureFromRes(backgroundId);
            }
            sprite = engine.createSprite(false);
            multiSprite = engine.createMultiSprite(false);
            if (builder.isShowShadow()) {
                multiShadowSprite = engine.createMultiShadowSprite();
            }
            initSnake();
        }
        drawBackground();
        int currentIndex = builder.getCurrentIndex();
        // An index at or past the number of colors draws only the background.
        if (snakeInfos != null && currentIndex < snakeInfos.size()) {
            PSnakeInfo current = snakeInfos.get(currentIndex);
            // Shrinks linearly with offsetX: 0 gives 1 and 1 gives minScale.
            float scale = 1 - (1 - builder.getMinScale()) * builder.getOffsetX();
            boolean canRotate = builder.getOffsetX() == 0;
            int distance = currentIndex - currentIndex;
            if (Math.abs(distance) > 1 || (distance == 1 && builder.getOffsetX() > 0)) {
                scale = builder.getMinScale();
            }
            float subWidth = multiSprite.glEngine().getPosController().toGlSize(builder.getSubWidth());
            float xOffsetGl = distance * subWidth - builder.getOffsetX() * subWidth;
            current.refreshBodyPoints(xOffsetGl, scale);
            // Drawn before the snake so the snake covers it; it gets the same scale and the
            // snake's x offset plus the shadow offset.
            if (builder.isShowShadow() && snakeShadows != null && multiShadowSprite != null) {
                PSnakeInfo shadowSnake = snakeShadows.get(currentIndex);
                float shadowXOffsetGl = xOffsetGl + multiSprite.glEngine().getPosController().toGlSize(builder.getShadowOffsetX());
                shadowSnake.refreshBodyPoints(shadowXOffsetGl, scale);
                shadowSnake.draw(multiShadowSprite, sprite, canRotate, builder.isShowStage(), builder.isShowSpeed());
            }
            current.draw(multiSprite, sprite, canRotate, builder.isShowStage(), builder.isShowSpeed());
            // Runs last, on top of the snake, and only when a snake was drawn.
            if (builder.getExtraDrawer() != null) {
                builder.getExtraDrawer().onDraw(engine);
            }
        }
    }

    /**
     * Dropping snakeInfos makes the next draw reload the background, recreate the sprites and
     * rebuild the snakes from the new builder.
     */
    public void setSnakeBuilder(TeamSuitBuilder builder) {
        if (this.builder != null) {
            this.builder = null;
            snakeInfos = null;
        }
        this.builder = builder;
    }

}
