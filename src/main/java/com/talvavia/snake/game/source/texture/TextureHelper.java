/*
 * Loads whole atlas sheet images as GL textures, one per atlas, and releases texture state across
 * the loader and both texture managers. A failed or out-of-memory load is not passed to the
 * caller; the transparent empty texture is returned in its place.
 */
package com.talvavia.snake.game.source.texture;

import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.libgl.texture.ResourceTextureLoader;
import com.talvavia.snake.crash.CrashHandler;
import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.resource.internal.PathType;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;

public class TextureHelper {

    public static GLTexture[] getGlTextureFromAtlas(ArrayList<AtlasEntity> atlasArray) {
        int size = atlasArray.size();
        GLTexture[] array = new GLTexture[size];
        // The result keeps the list order, and an atlas that fails to load gets the empty texture
        // in its slot.
        for (int i = 0; i < size; ++i) {
            array[i] = getGlTextureFromAtlas(atlasArray.get(i));
        }
        return array;
    }

    public static void releaseTexture() {
        // After the loader's release, both manager caches are emptied, so later region lookups
        // build their regions again.
        ResourceTextureLoader.releaseTextureDelete();
        AtlasTextureManager.clear();
        ExtraTextureManager.clear();
    }

    public static GLTexture getGlTextureFromAtlas(AtlasEntity atlas) {
        GLTexture glTexture = null;
        try {
            if (atlas.pathType == PathType.FROM_ASSET) {
                glTexture = ResourceTextureLoader.loadTextureFromAsset(atlas.pngPath);
            } else {
                glTexture = ResourceTextureLoader.loadTextureFromFile(atlas.pngPath);
            }
        } catch (OutOfMemoryError e) {
            CrashHandler.getInstance().saveOOMError(e, "oom_image", "load texture");
        } catch (Throwable e) {
        }
        if (glTexture == null) {
            glTexture = TextureLoader.getAlphaEmptyTexture();
        }
        return glTexture;
    }


}
