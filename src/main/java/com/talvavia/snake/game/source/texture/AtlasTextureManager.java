/*
 * Turns atlas frame names into GLTextureRegions backed by loaded GL textures and caches them.
 * Lookups in a single atlas are cached by image path plus frame name. Lookups over a list of
 * atlases search the list in order, give the region a z-order from the atlas position, and keep a
 * per-list cache on top. A shared empty region made from the transparent empty texture is returned
 * whenever nothing matches. Texture loading is refused on threads whose name does not start with
 * GLThread, and both caches are emptied when the GL release listener fires.
 */
package com.talvavia.snake.game.source.texture;

import android.util.Log;

import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.libgl.texture.ResourceTextureLoader;
import com.talvavia.snake.crash.CrashHandler;
import com.talvavia.snake.game.glbase.GLObserver;
import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.game.source.plist.AtlasRegion;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.framework.LogUtils;
import com.talvavia.snake.resource.internal.PathType;
import com.talvavia.snake.resource.loader.TextureLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class AtlasTextureManager {

    /**
     * Keyed by image path + "_" + frame name; only regions whose texture actually loaded are
     * stored here.
     */
    private final HashMap<String, GLTextureRegion> textureRegions = new HashMap<>();
    /**
     * Maps each atlas list to its own frame-name cache. The key is the list itself, so lists with
     * equal contents share one entry, and a list changed after use hashes differently.
     */
    private final HashMap<ArrayList<AtlasEntity>, HashMap<String, GLTextureRegion>> textureCaches = new HashMap<>();

    /**
     * Returned for every miss and for null input; ExtraTextureManager compares against it by
     * identity.
     */
    private GLTextureRegion emptyTexture;

    AtlasTextureManager() {
        emptyTexture = new GLTextureRegion();
        emptyTexture.setRegion(TextureLoader.getAlphaEmptyTexture());
        // Cached regions point at GL textures, so the maps are dropped whenever the GL release
        // event fires.
        GLObserver.registerReleaseListener(AtlasTextureManager::clear);
    }


    /**
     * Returns false, logging the thread name and stack, when the current thread's name does not
     * start with GLThread.
     */
    private static boolean assertGlThread() {
        String tName = Thread.currentThread().getName();
        if (!tName.startsWith("GLThread")) {
            LogUtils.e("AtlasTextureManager", "checkThread fail, current thread: " + tName + " stack = " + Log.getStackTraceString(new Exception()));
            return false;
        }
        return true;
    }

    /**
     * Only records a null, invalid or zero-id texture; it never throws, so the caller still
     * receives that result.
     */
    private static void assertTexture(GLTexture texture, String strFile) {
        if (texture == null || texture.isInvalid() || texture.getTextureId() == 0) {
            int textureId = texture == null ? -1 : texture.getTextureId();
            LogUtils.e("AtlasTextureManager", "checkTexture id = " + textureId + " stack = " + Log.getStackTraceString(new Exception()));
            CrashLog.logException(new IllegalAccessError(" texture error path = " + strFile));
        }
    }

    /**
     * 从atlas配置中获取纹理
     */
    public GLTextureRegion getTextureRegion(ArrayList<AtlasEntity> atlasArray, String strKey) {
        if (atlasArray == null) {
            return emptyTexture;
        }
        HashMap<String, GLTextureRegion> textureRegionHashMap;
        // A list hit returns at once. Otherwise an empty map is registered for the list now, so
        // later finds can be stored in it.
        if (textureCaches.containsKey(atlasArray)) {
            textureRegionHashMap = textureCaches.get(atlasArray);
            if (textureRegionHashMap.containsKey(strKey)) {
                return textureRegionHashMap.get(strKey);
            }
        } else {
            textureRegionHashMap = new HashMap<>();
            textureCaches.put(atlasArray, textureRegionHashMap);
        }
        // search by atlas
        int size = atlasArray.size();
        // Earlier atlases win: the first one holding the frame supplies it, and its index plus one
        // becomes the z-order. For example, a frame found only in the second atlas gets z-order 2.
        for (int i = 0; i < size; ++i) {
            AtlasEntity entity = atlasArray.get(i);
            if (entity.findAtlasRegion(strKey) != null) {
                GLTextureRegion textureRegion = getTextureRegion(atlasArray.get(i), strKey);
                if (textureRegion != null) {
                    textureRegion.setzOrder(i + 1);
                    // The per-list cache takes the region only if the single-atlas call cached it,
                    // that is, its texture loaded. A region built after a failed load is returned
                    // but searched for again next time.
                    if (textureRegions.containsKey(buildKey(entity.pngPath, strKey))) {
                        textureRegionHashMap.put(strKey, textureRegion);
                    }
                    return textureRegion;
                }
            }
        }

        // No atlas has the frame; the miss is not cached, so the search repeats on every call.
        return emptyTexture;
    }

    /**
     * 从atlas中获取纹理
     */
    public GLTextureRegion getTextureRegionNoTxId(AtlasEntity atlasEntity, String strKey) {
        if (atlasEntity == null) {
            return emptyTexture;
        }
        AtlasRegion atlasRegion = atlasEntity.findAtlasRegion(strKey);
        if (atlasRegion == null) {
            return emptyTexture;
        }
        // No image is loaded and nothing is cached; the id-0 GLTexture only carries the sheet
        // width and height so the region can be sized.
        GLTextureRegion textureRegion = new GLTextureRegion();
        //通过texture region设置纹理信息，获取width和height，在渲染时控制渲染区域
        GLTexture texture = new GLTexture(0, atlasEntity.width, atlasEntity.height);
        textureRegion.setRegion(texture, atlasRegion);

        return textureRegion;
    }

    public GLTexture loadTexture(String path, PathType pathType) {
        // Off the GL thread, null is returned without trying to load.
        if (!assertGlThread()) {
            return null;
        }
        GLTexture result = null;
        try {
            result = pathType == PathType.FROM_ASSET
                    ? ResourceTextureLoader.loadTextureFromAsset(path)
                    : ResourceTextureLoader.loadTextureFromFile(path);
        } catch (OutOfMemoryError e) {
            // On out-of-memory the crash handler's gc is called, and null falls through to
            // assertTexture below.
            CrashHandler.getInstance().gc();
        } catch (Throwable e) {
            CrashLog.logException(e);
        }
        // A null or broken result is logged but still returned.
        assertTexture(result, path);
        return result;
    }

    /**
     * 预加载纹理
     */
    public void preloadTexture(ArrayList<AtlasEntity> atlasArray) {
        if (atlasArray == null) {
            return;
        }

        int size = atlasArray.size();
        for (int i = 0; i < size; ++i) {
            AtlasEntity entity = atlasArray.get(i);
            // The loaded textures are not kept here; only the loader call is made.
            loadTexture(entity.pngPath, entity.pathType);
        }
    }

    /**
     * 加载纹理
     * key是纹理图片+名字的组合
     */
    public GLTextureRegion getTextureRegion(AtlasEntity atlasEntity, String strKey) {
        if (atlasEntity == null) {
            return emptyTexture;
        }

        String key = buildKey(atlasEntity.pngPath, strKey);

        // A hit returns the same region object for every caller with this image and frame.
        if (textureRegions.containsKey(key)) {
            return textureRegions.get(key);
        }
        AtlasRegion atlasRegion = atlasEntity.findAtlasRegion(strKey);
        if (atlasRegion == null) {
            return emptyTexture;
        }
        GLTextureRegion textureRegion = new GLTextureRegion();
        GLTexture glTexture = loadTexture(atlasEntity.pngPath, atlasEntity.pathType);
        if (glTexture == null) {//load失败时，新建texture对象且具有宽高属性，主要是为了渲染时可以生效
            glTexture = new GLTexture(0, atlasEntity.width, atlasEntity.height);
            textureRegion.setRegion(glTexture, atlasRegion);
            return textureRegion;
        }
        textureRegion.setRegion(glTexture, atlasRegion);

        // Only a real load is stored. The fallback above returns an uncached region, so the next
        // call tries to load again.
        textureRegions.put(key, textureRegion);

        return textureRegion;
    }

    /**
     * For example, "/sd/dir/a.png" and "head" give "/sd/dir/a.png_head".
     */
    private static String buildKey(String path, String key) {
        return path + "_" + key;
    }

    public static AtlasTextureManager getInstance() {
        return SingleHolder.holder;
    }

    private static class SingleHolder {
        private static final AtlasTextureManager holder = new AtlasTextureManager();
    }

    public GLTextureRegion getEmptyTexture() {
        return emptyTexture;
    }

    /**
     * Static so it can be registered as the release listener; it only empties the two maps and
     * does not touch the textures.
     */
    public static void clear() {
        try {
            AtlasTextureManager textureHelper = getInstance();
            textureHelper.textureRegions.clear();
            textureHelper.textureCaches.clear();
        } catch (Throwable ignored) {
        }
    }
}
