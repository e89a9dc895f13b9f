/*
 * Draws a horizontal strip of kill effect previews, one quad per id in a KillEffectBuilder, over
 * an optional full-view background. draw must run on the GL thread; the first call after a builder
 * is set creates the sprites and the background texture, and later calls reuse them. The first
 * frame texture of each effect is cached in killEffectFrames once it has a nonzero texture id.
 * While any effect in the list is still unloaded, the strip is not drawn for that frame. reset
 * asks each cached effect to reset its textures.
 */
package com.talvavia.snake.preview.gl.killeffect;

import android.opengl.GLES20;

import com.talvavia.libgl.factory.GLEngine;
import com.talvavia.libgl.glbase.GlViewPort;
import com.talvavia.libgl.sprite2d.MultiSprite;
import com.talvavia.libgl.sprite2d.Sprite;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.game.source.texture.frame.FrameRuleTexture;
import com.talvavia.snake.online.main.effect.KillManager;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class KillEffectFactory {

    private GLTexture backgroundTexture;
    private Sprite backgroundSprite;
    private MultiSprite multiSprite;

    private HashMap<Integer, FrameRuleTexture> killEffectFrames = new HashMap<>();

    private KillEffectBuilder builder;

    private void drawBackground() {
        if (backgroundSprite != null) {
            GLES20.glClearColor(1, 1, 1, 1.0f); // 背景色
            backgroundSprite.setSpriteCount(1);
            float[] background_vs = backgroundSprite.getVertexArray();
            GlViewPort viewPort = backgroundSprite.glEngine().getViewPort();

            // Four corners of x, y, z in the order top-left, bottom-left, bottom-right, top-right,
            // spanning the whole view from -glRateW to glRateW and -glRateH to glRateH at depth 1.
            background_vs[0] = -viewPort.getGlRateW();
            background_vs[1] = viewPort.getGlRateH();
            background_vs[2] = 1;

            background_vs[3] = -viewPort.getGlRateW();
            background_vs[4] = -viewPort.getGlRateH();
            background_vs[5] = 1;

            background_vs[6] = viewPort.getGlRateW();
            background_vs[7] = -viewPort.getGlRateH();
            background_vs[8] = 1;

            background_vs[9] = viewPort.getGlRateW();
            background_vs[10] = viewPort.getGlRateH();
            background_vs[11] = 1;

            backgroundSprite.setDefaultTextureCood();
            backgroundSprite.refreshVertexBuffer();
            backgroundSprite.drawSelf(backgroundTexture);
        }

    }

    public void draw(GLEngine engine) {
        if (builder == null)
            return;

        if (multiSprite == null) {
            multiSprite = engine.createMultiSprite(false);

            // A new map drops any frames cached earlier, so each effect is looked up again for the
            // new sprites.
            killEffectFrames = new HashMap<>(); // 重新加载
            if (builder.getBackgroundDrawId() != 0) {
                backgroundTexture = TextureLoader.getGlTextureFromRes(builder.getBackgroundDrawId());
                backgroundSprite = engine.createSprite(false);
            }
        }

        // The background is drawn before the effect loop, so it still shows on frames where the
        // loop returns early.
        drawBackground();


        // Sizes are converted from the builder on every frame, so changes to the builder take
        // effect on the next draw.
        float spriteWidth = engine.getPosController().toGlSize(builder.getWidth());
        float spriteHeight = engine.getPosController().toGlSize(builder.getHeight());

        ArrayList<Integer> kill_effect_ids = builder.getKill_effect_ids();
        int len = kill_effect_ids.size();
        multiSprite.setSpriteCount(len);

        GLTexture[] textures = new GLTexture[len];
        float[] vs = multiSprite.getVertexArray();

        for (int i = 0; i < len; i++) {
            Integer kill_effect_id = kill_effect_ids.get(i);

            // An effect is cached only once its first frame has a nonzero texture id; until then
            // KillManager is asked again on each frame.
            if (!killEffectFrames.containsKey(kill_effect_id)) {
                FrameRuleTexture texture = KillManager.getKillEffectFrame(kill_effect_id);
                GLTexture[] tmpTextures = texture.getFrameTextures();
                if (tmpTextures.length > 0 && tmpTextures[0].getTextureId() != 0) {
                    killEffectFrames.put(kill_effect_id, texture);
                }
            }

            // One unloaded effect ends the whole frame before drawSelf, so no effect quad is drawn
            // until all have loaded.
            if (!killEffectFrames.containsKey(kill_effect_id)) {
                // 这些资源还未加载 就提前退出
                return;
            }

            FrameRuleTexture texture = killEffectFrames.get(kill_effect_id);
            if (texture == null)
                return;

            textures[i] = texture.getFrameTextures()[0];

            float x = 0;

            // Slots are one view width (2 * glRateW) apart, centred when i equals currentIndex and
            // shifted left by offsetX widths; e.g. glRateW 0.5, currentIndex 1, offsetX 0.25 and i
            // 2 give -0.25 + 1 = 0.75.
            x += -builder.getOffsetX() * engine.getViewPort().getGlRateW() * 2 + (i - builder.getCurrentIndex()) * engine.getViewPort().getGlRateW() * 2;

            float drawWidth = spriteWidth;
            float drawHeight = spriteHeight;
            // A texture with id zero gets a zero-size quad, collapsing all four corners onto (x,
            // 0).
            if (textures[i].getTextureId() == 0) {
                drawWidth = 0;
                drawHeight = 0;
            }

            // Twelve floats per sprite in the same corner order as the background, centred
            // vertically on 0.
            vs[12 * i + 0] = x - drawWidth / 2;
            vs[12 * i + 1] = drawHeight / 2;
            // Depth is i + 1, so each quad gets its own z, starting at 1 for the first id.
            vs[12 * i + 2] = i + 1;

            vs[12 * i + 3] = x - drawWidth / 2;
            vs[12 * i + 4] = -drawHeight / 2;
            vs[12 * i + 5] = i + 1;

            vs[12 * i + 6] = x + drawWidth / 2;
            vs[12 * i + 7] = -drawHeight / 2;
            vs[12 * i + 8] = i + 1;

            vs[12 * i + 9] = x + drawWidth / 2;
            vs[12 * i + 10] = drawHeight / 2;
            vs[12 * i + 11] = i + 1;

        }

        multiSprite.setDefaultTextureCood();
        multiSprite.refreshVertexBuffer();
        multiSprite.drawSelf(textures);

    }

    public void setKillEffectBuilder(KillEffectBuilder builder) {
        this.builder = builder;
    }

    /**
     * Only the cached textures are reset; the map and sprites stay, and the map is rebuilt only
     * when multiSprite is null.
     */
    public void reset() {
        for (FrameRuleTexture frameRuleTexture : killEffectFrames.values()) {
            frameRuleTexture.resetTexture();
        }
    }

}
