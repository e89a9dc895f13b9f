/*
 * Loads images from drawable resources, assets or files into GL textures and caches each result in
 * a static map. The map key combines the source kind, the source and all six upload settings. Each
 * public load checks the cache first, then decodes a bitmap and passes it to upload. upload
 * creates the texture, recycles the bitmap and caches only a texture with a non-zero id. Cache
 * entries marked invalid count as misses, so the next load uploads again and replaces them.
 * releaseTextureDelete frees the GL names, while clearTextureSource only forgets them; both mark
 * the dropped textures invalid.
 */
package com.talvavia.libgl.texture;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talvavia.libgl.factory.GLEngineFactory;
import com.talvavia.libgl.factory.LogHandler;
import com.talvavia.libgl.graphics.format.AtlasFilter;
import com.talvavia.libgl.graphics.format.AtlasFormat;
import com.talvavia.libgl.graphics.format.AtlasWrap;
import com.talvavia.libgl.utils.TextureUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads textures from drawable resources, assets and files (GL thread only) and keeps one texture
 * per source and settings, so a source is uploaded once per GL context.
 */
public class ResourceTextureLoader {

    /**
     * The map is shared by all loaders and guarded by synchronizing on the map itself. GL work
     * happens outside that lock.
     */
    private static final HashMap<String, GLTexture> textureCache = new HashMap<>();

    /**
     * The same source with different settings gets its own texture. For example, drawable 42 with
     * the defaults gives a key starting res:42:NONE:Linear:Linear: followed by the two wrap
     * values.
     */
    private static String key(String from, Object src, AtlasFormat format, AtlasFilter minFilter, AtlasFilter magFilter, AtlasWrap wrapS, AtlasWrap wrapT) {
        return from + ":" + src + ":" + format + ":" + minFilter + ":" + magFilter + ":" + wrapS + ":" + wrapT;
    }

    private static GLTexture fromCache(String key) {
        synchronized (textureCache) {
            GLTexture texture = textureCache.get(key);
            // An entry counts as cached only while it is still valid and holds a non-zero GL name.
            if (texture != null && !texture.isInvalid() && texture.getTextureId() != 0) {
                return texture;
            }
            return null;
        }
    }

    private static GLTexture upload(String key, Bitmap bitmap, AtlasFormat format, AtlasFilter minFilter, AtlasFilter magFilter, AtlasWrap wrapS, AtlasWrap wrapT) {
        if (bitmap == null) {
            return null;
        }
        GLTexture texture = TextureUtils.initGlTexture(bitmap, format, minFilter, magFilter, wrapS, wrapT);
        // The bitmap is recycled whether or not the upload worked, so callers must not use it
        // after this call.
        bitmap.recycle();
        // A zero id means no GL texture was created. Such a texture is not cached, and the caller
        // gets null.
        if (texture.getTextureId() == 0) {
            return null;
        }
        synchronized (textureCache) {
            textureCache.put(key, texture);
        }
        return texture;
    }

    // ---------------- resources ----------------

    public static GLTexture loadNullableTextureFromRes(int drawableId) {
        return loadNullableTextureFromRes(drawableId, AtlasFormat.NONE, AtlasFilter.Linear, AtlasFilter.Linear, AtlasWrap.ClampToEdge, AtlasWrap.ClampToEdge);
    }

    public static GLTexture loadNullableTextureFromRes(int drawableId, AtlasFormat format, AtlasFilter minFilter, AtlasFilter magFilter, AtlasWrap wrapS, AtlasWrap wrapT) {
        Application app = GLEngineFactory.getAppContext();
        if (drawableId == 0 || app == null) {
            return null;
        }
        String key = key("res", drawableId, format, minFilter, magFilter, wrapS, wrapT);
        GLTexture cached = fromCache(key);
        if (cached != null) {
            return cached;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inScaled false, the drawable keeps its stored pixel size instead of being scaled to
        // the screen density. The texture size then matches the image itself.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(app.getResources(), drawableId, options);
        return upload(key, bitmap, format, minFilter, magFilter, wrapS, wrapT);
    }

    public static GLTexture loadTextureFromRes(int drawableId) {
        return loadTextureFromRes(drawableId, AtlasFormat.NONE, AtlasFilter.Linear, AtlasFilter.Linear, AtlasWrap.ClampToEdge, AtlasWrap.ClampToEdge);
    }

    public static GLTexture loadTextureFromRes(int drawableId, AtlasFormat format, AtlasFilter minFilter, AtlasFilter magFilter, AtlasWrap wrapS, AtlasWrap wrapT) {
        GLTexture texture = loadNullableTextureFromRes(drawableId, format, minFilter, magFilter, wrapS, wrapT);
        // Replaces null with the shared empty texture (id 0, size 0), so this variant never
        // returns null.
        return texture == null ? TextureUtils.getEmptyTexture() : texture;
    }

    // ---------------- assets ----------------

    public static GLTexture loadTextureFromAsset(String path) {
        return loadTextureFromAsset(path, AtlasFormat.NONE, AtlasFilter.Linear, AtlasFilter.Linear, AtlasWrap.ClampToEdge, AtlasWrap.ClampToEdge);
    }

    public static GLTexture loadTextureFromAsset(String path, AtlasFormat format, AtlasFilter minFilter, AtlasFilter magFilter, AtlasWrap wrapS, AtlasWrap wrapT) {
        Application app = GLEngineFactory.getAppContext();
        if (path == null || app == null) {
            return null;
        }
        String key = key("asset", path, format, minFilter, magFilter, wrapS, wrapT);
        GLTexture cached = fromCache(key);
        if (cached != null) {
            return cached;
        }
        Bitmap bitmap = null;
        try (InputStream in = app.getAssets().open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // A missing or unreadable asset leaves bitmap null, which upload turns into a null
            // result after the log line.
            LogHandler.onLog("load asset texture fail: " + path + " " + e);
        }
        return upload(key, bitmap, format, minFilter, magFilter, wrapS, wrapT);
    }

    // ---------------- files ----------------

    public static GLTexture loadTextureFromFile(String path) {
        return loadTextureFromFile(path, AtlasFormat.NONE, AtlasFilter.Linear, AtlasFilter.Linear, AtlasWrap.ClampToEdge, AtlasWrap.ClampToEdge);
    }

    public static GLTexture loadTextureFromFile(String path, AtlasFormat format, AtlasFilter minFilter, AtlasFilter magFilter, AtlasWrap wrapS, AtlasWrap wrapT) {
        if (path == null) {
            return null;
        }
        String key = key("file", path, format, minFilter, magFilter, wrapS, wrapT);
        GLTexture cached = fromCache(key);
        if (cached != null) {
            return cached;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            LogHandler.onLog("load file texture fail: " + path);
        }
        return upload(key, bitmap, format, minFilter, magFilter, wrapS, wrapT);
    }

    // ---------------- release ----------------

    /**
     * Deletes the GL textures of every cached source (call on the GL thread) and forgets them.
     */
    public static void releaseTextureDelete() {
        ArrayList<GLTexture> textures;
        synchronized (textureCache) {
            // The values are copied and the map is cleared under the lock. Each GL name is then
            // deleted outside it, and textures already marked invalid are skipped.
            textures = new ArrayList<>(textureCache.values());
            textureCache.clear();
        }
        for (GLTexture texture : textures) {
            if (!texture.isInvalid()) {
                TextureUtils.deleteTexture(texture.getTextureId());
                texture.setInvalid(true);
            }
        }
    }

    /**
     * Forgets every cached source without touching GL (the context that owned them is gone).
     */
    public static void clearTextureSource() {
        synchronized (textureCache) {
            for (GLTexture texture : textureCache.values()) {
                // Marking them invalid lets anything still holding one of these textures see that
                // it is no longer usable.
                texture.setInvalid(true);
            }
            textureCache.clear();
        }
    }
}
