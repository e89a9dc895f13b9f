/*
 * Draws every shield sprite with one texture, which is loaded once from a drawable resource and
 * then drawn from renderBuffer each frame.
 */
package com.talvavia.snake.module.gameSingle.gameObject.protectionOld;

import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.R;
import com.talvavia.snake.module.gameSingle.gameObject.implGObj.GameRenderObject;
import com.talvavia.snake.resource.loader.TextureLoader;

public class ProtectionOldRenderObject extends GameRenderObject<ProtectionOldObject> {
    /**
     * Marked volatile so the write in loadRenderData is visible to whichever thread calls
     * doGameRender.
     */
    private volatile boolean textureBinded;
    private GLTexture texture;


    @Override
    public boolean doGameRender(ProtectionOldObject object) {
        if(!textureBinded) {
            return false;
        }

        // If loading gave null, textureBinded is still true, so loadRenderData never retries and
        // no shield is ever drawn.
        if(texture == null) {
            return false;
        }

        gameObject.getGlEngine().createCacheSprite(false).drawSelf(texture, renderBuffer);

        return true;
    }

    @Override
    public boolean loadRenderData(ProtectionOldObject object) {
        if (textureBinded) {
            return true;
        }
        texture = TextureLoader.getNullableGlTextureFromRes(R.drawable.snake_protection_icon);
        textureBinded = true;
        return true;
    }

    public ProtectionOldRenderObject(ProtectionOldObject gameObject) {
        super(gameObject);
    }
}
