/*
 * Draws the protection sprites with a texture, writing only to the alpha channel of the frame. The
 * texture is loaded once by loadRenderData; until then doGameRender draws nothing and returns
 * false.
 */
package com.talvavia.snake.module.gameSingle.gameObject.protection;

import android.opengl.GLES20;

import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.R;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;
import com.talvavia.snake.resource.loader.TextureLoader;

public class ProtectionRenderObject extends GameRenderObject<ProtectionObject> {
    public ProtectionRenderObject(ProtectionObject gameObject) {
        super(gameObject);
    }

    private GLTexture texture;
    /**
     * Volatile so that a change made on one thread is seen on another.
     */
    private volatile boolean textureBinded;

    @Override
    public boolean doGameRender(ProtectionObject gameObject) {
        if (!textureBinded) {
            return false;
        }

        // Only alpha is written, so the sprites leave colour untouched and mark coverage in
        // destination alpha. The full mask is restored right after the draw.
        GLES20.glColorMask(false, false, false, true);
        GLES20.glBlendFunc(GLES20.GL_ONE_MINUS_DST_ALPHA, GLES20.GL_ONE_MINUS_SRC_COLOR);
        this.gameObject.getGlEngine().createCacheSprite(false)
                .drawSelf(texture, renderBuffer);
        GLES20.glColorMask(true, true, true, true);
        return true;
    }

    @Override
    public boolean loadRenderData(ProtectionObject gameObject) {
        if (textureBinded) {
            return true;
        }
        // Runs once; later calls return early because the flag is already set.
        texture = TextureLoader.getNullableGlTextureFromRes(R.drawable.snake_protection);
        textureBinded = true;
        return true;
    }
}
