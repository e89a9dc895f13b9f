/*
 * Draws all floater sprites from the render buffer in one call, using a texture fetched from the
 * config URL with the bundled drawable id also passed to the loader.
 */
package com.talvavia.snake.module.gameSingle.gameObject.floater;

import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.R;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;
import com.talvavia.snake.resource.loader.TextureLoader;

public class FloaterRenderObj extends GameRenderObject<FloaterObj> {
    private static final int floaterResId = R.drawable.off_game_floater_icon;
    private GLTexture floaterTexture;

    public FloaterRenderObj(FloaterObj floaterObj) {
        super(floaterObj);
    }

    @Override
    public boolean doGameRender(FloaterObj floaterObj) {
        if (floaterTexture != null && floaterTexture.getTextureId() != 0)
            floaterObj.getGlEngine().createCacheSprite(false).drawSelf(floaterTexture, renderBuffer);
        return super.doGameRender(floaterObj);
    }

    @Override
    public boolean loadRenderData(FloaterObj floaterObj) {
        // A texture id of 0 counts as not loaded, so loading is retried on every call until a
        // nonzero id comes back. doGameRender draws nothing until then.
        if (floaterTexture == null || floaterTexture.getTextureId() == 0) {
            floaterTexture = TextureLoader.getGlTextureFromUrl(floaterObj.getFloaterUrl(), floaterResId);
        }
        return super.loadRenderData(floaterObj);
    }
}
