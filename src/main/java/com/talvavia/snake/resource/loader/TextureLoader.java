/*
 * Builds OpenGL textures from drawable resources, bitmaps or skin URLs and catches load failures
 * instead of passing them on. Most methods fall back to a transparent texture made from a 2x2
 * bitmap, or to the library's empty texture when even that fails. URL loads resolve the image
 * through GameResLoader from the disk cache or assets. A miss there starts a download and yields
 * the empty texture, which the variants that take a drawable id replace with that drawable.
 * Out-of-memory errors are saved through the crash handler before falling back.
 */
package com.talvavia.snake.resource.loader;

import android.graphics.Bitmap;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.talvavia.annotation.kv.KVPair;
import com.talvavia.libgl.graphics.format.AtlasFilter;
import com.talvavia.libgl.graphics.format.AtlasFormat;
import com.talvavia.libgl.graphics.format.AtlasWrap;
import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.libgl.texture.ResourceTextureLoader;
import com.talvavia.libgl.utils.TextureUtils;
import com.talvavia.snake.crash.CrashHandler;
import com.talvavia.snake.lib.crashlog.CrashLog;
import com.talvavia.snake.lib.util.resource.BitmapUtil;
import com.talvavia.snake.resource.internal.PathType;

import java.util.ArrayList;

public final class TextureLoader {

    public static GLTexture getAlphaEmptyTexture() {
        // Each call builds a new texture from the 2x2 bitmap. A null bitmap or any error falls
        // back to getEmptyTexture instead.
        try {
            Bitmap bitmap = getEmptyBitmap();
            if (bitmap == null) {
                return TextureLoader.getEmptyTexture();
            } else {
                return TextureUtils.initGlTexture(bitmap);
            }
        } catch (Throwable throwable) {
            return TextureLoader.getEmptyTexture();
        }
    }

    /**
     * Id 0, a null load and any error all give null rather than a fallback texture, so callers
     * must handle null.
     */
    @Nullable
    public static GLTexture getNullableGlTextureFromRes(@DrawableRes int drawableId) {
        if (drawableId == 0) {
            return null;
        }

        try {
            GLTexture texture = ResourceTextureLoader.loadNullableTextureFromRes(drawableId);
            return texture == null ? null : texture;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * gl纹理
     */
    public static GLTexture getGlTextureFromRes(@DrawableRes int drawableId) {
        // Id 0 stands for no resource. Id 0, a null load and any error all give the transparent
        // texture, and out-of-memory is also saved by the crash handler first.
        try {
            if (drawableId == 0) {
                return getAlphaEmptyTexture();
            }
            GLTexture texture = ResourceTextureLoader.loadTextureFromRes(drawableId);
            return texture == null ? getAlphaEmptyTexture() : texture;
        } catch (OutOfMemoryError e) {
            CrashHandler.getInstance().saveOOMError(e, "oom_image", "load texture");
        } catch (Throwable throwable) {

        }
        return getAlphaEmptyTexture();
    }

    /**
     * gl纹理
     */
    public static int getGlTextureIdFromRes(@DrawableRes int drawableId) {
        // Takes the id of whatever getGlTextureFromRes returns, fallback included.
        return getGlTextureFromRes(drawableId).getTextureId();
    }

    /**
     * Unlike the one-argument overload, id 0 reaches the loader. A null load returns null, but a
     * thrown error returns the transparent texture, not null.
     */
    @Nullable
    public static GLTexture getNullableGlTextureFromRes(@DrawableRes int drawableId, AtlasFormat format, AtlasFilter minFilter, AtlasFilter mapFilter, AtlasWrap wrapS, AtlasWrap wrapT) {
        try {
            GLTexture texture = ResourceTextureLoader.loadNullableTextureFromRes(drawableId, format, minFilter, mapFilter, wrapS, wrapT);
            return texture == null ? null : texture;
        } catch (OutOfMemoryError e) {
            CrashHandler.getInstance().saveOOMError(e, "oom_image", "load texture");
        } catch (Throwable throwable) {

        }
        return getAlphaEmptyTexture();
    }

    /**
     * gl纹理
     */
    public static GLTexture getGlTextureFromRes(@DrawableRes int drawableId, AtlasFormat format, AtlasFilter minFilter, AtlasFilter mapFilter, AtlasWrap wrapS, AtlasWrap wrapT) {
        // Same fallback rules as the one-argument version, using the given format, filters and
        // wrap modes. Id 0 is not handled separately here.
        try {
            GLTexture texture = ResourceTextureLoader.loadTextureFromRes(drawableId, format, minFilter, mapFilter, wrapS, wrapT);
            return texture == null ? getAlphaEmptyTexture() : texture;
        } catch (OutOfMemoryError e) {
            CrashHandler.getInstance().saveOOMError(e, "oom_image", "load texture");
        } catch (Throwable throwable) {

        }
        return getAlphaEmptyTexture();
    }

    public static GLTexture getGlTextureFromUrl(String url) {
        // Passing drawable id 0 means no resource fallback, so a non-null texture with id 0 from
        // the URL lookup is returned as is.
        return getGlTextureFromUrl(url, 0);
    }

    public static GLTexture[] getGlTexturesFromUrl(ArrayList<String> urls) {
        // Every URL is loaded without a drawable fallback, so uncached entries keep whatever the
        // URL lookup returned.
        return getGlTexturesFromUrl(urls, 0);
    }

    public static GLTexture getGlTextureFromUrl(String url, AtlasFormat format, AtlasFilter minFilter, AtlasFilter mapFilter, AtlasWrap wrapS, AtlasWrap wrapT) {
        return getGlTextureFromUrl(url, 0, format, minFilter, mapFilter, wrapS, wrapT);
    }

    public static GLTexture getEmptyTexture() {
        return TextureUtils.getEmptyTexture();
    }

    private static Bitmap getEmptyBitmap() {
        // Source bitmap for getAlphaEmptyTexture.
        return BitmapUtil.getEmptyBitmap(2, 2);
    }

    /**
     * gl纹理
     */
    public static GLTexture getGlTextureFromUrl(String url, @DrawableRes int drawableId) {
        // Example: an uncached URL starts a download and returns getEmptyTexture. If that texture
        // has id 0 and drawableId is 0, it is returned; any other drawableId loads the drawable
        // instead. A null texture always takes the drawable path, where id 0 yields the
        // transparent texture.
        GLTexture texture = getGLTextureByUrl(url);
        if (texture == null || texture.getTextureId() == 0) {
            // 没有找到或找到的是空的可以返回，
            if (texture != null && drawableId == 0) {
                return texture;
            }

            return getGlTextureFromRes(drawableId); //返回资源文件中的纹理
        }

        // 其他情况，返回下载成的纹理
        return texture;
    }

    public static GLTexture getGlTextureFromUrl(String url, @DrawableRes int drawableId, AtlasFormat format, AtlasFilter minFilter, AtlasFilter magFilter, AtlasWrap wrapS, AtlasWrap wrapT) {
        // Only the URL load uses the given format, filters and wrap modes. The drawable fallback
        // goes through the default one-argument overload.
        GLTexture texture = getGLTextureByUrl(url, format, minFilter,
                magFilter, wrapS, wrapT);
        if (texture == null || texture.getTextureId() == 0) {
            // 没有找到或找到的是空的可以返回，
            if (texture != null && drawableId == 0) {
                return texture;
            }

            return getGlTextureFromRes(drawableId); //返回资源文件中的纹理
        }

        // 其他情况，返回下载成的纹理
        return texture;
    }

    /**
     * 获取一个批量贴图的数组
     */
    public static GLTexture[] getGlTexturesFromUrl(ArrayList<String> urls, @DrawableRes int backDrawRes) {
        // A null list gives an empty array. Each URL is loaded in order and falls back to
        // backDrawRes on its own, so the array holds one texture per entry, duplicates included.
        if (urls == null) {
            return new GLTexture[0];
        }
        int size = urls.size();
        GLTexture[] glTextures = new GLTexture[size];
        for (int i = 0; i < size; i++) {
            glTextures[i] = TextureLoader.getGlTextureFromUrl(urls.get(i), backDrawRes);
        }
        return glTextures;
    }

    /**
     * gl纹理
     */
    public static GLTexture getGlTextureFromBmp(Bitmap bmp) {
        // Only Exception is caught here, so an Error thrown while creating the texture is not
        // turned into the fallback.
        try {
            if (bmp == null) {
                return getAlphaEmptyTexture();
            }
            return TextureUtils.initGlTexture(bmp);
        } catch (Exception ex) {
            return getAlphaEmptyTexture();
        }
    }

    /**
     * gl纹理
     */
    public static int getGlTextureIdFromBmp(Bitmap bmp) {
        // Returns a raw texture id instead of a GLTexture. The null and failure paths take the id
        // from a newly built transparent texture.
        try {
            if (bmp == null) {
                return getAlphaEmptyTexture().getTextureId();
            }
            return TextureUtils.initTexture(bmp);
        } catch (Exception ex) {
            return getAlphaEmptyTexture().getTextureId();
        }
    }

    /**
     * gl纹理
     */
    public static GLTexture getGlTextureFromBmp(Bitmap bmp, AtlasFormat format, AtlasFilter minFilter, AtlasFilter mapFilter, AtlasWrap wrapS, AtlasWrap wrapT) {
        // Same as the plain bitmap version, but the texture is created with the given format,
        // filters and wrap modes.
        try {
            if (bmp == null) {
                return getAlphaEmptyTexture();
            }
            return TextureUtils.initGlTexture(bmp, format, minFilter, mapFilter, wrapS, wrapT);
        } catch (Exception ex) {
            return getAlphaEmptyTexture();
        }
    }

    /**
     * gl纹理
     */
    public static int getGlTextureIdFromBmp(Bitmap bmp, AtlasFormat format,
                                            AtlasFilter minFilter, AtlasFilter mapFilter, AtlasWrap wrapS, AtlasWrap wrapT) {
        // Returns a raw id, with the given format, filters and wrap modes applied, and the same
        // fallback as the plain version.
        try {
            if (bmp == null) {
                return getAlphaEmptyTexture().getTextureId();
            }
            return TextureUtils.initTexture(bmp, format, minFilter, mapFilter, wrapS, wrapT);
        } catch (Exception ex) {
            return getAlphaEmptyTexture().getTextureId();
        }
    }

    /**
     * 根据url加载纹理，未缓存时返回空纹理
     */
    public static GLTexture getGLTextureByUrl(String url) {
        try {
            // getCachePathByUrl picks the source: cache paths load as files and asset paths load
            // as assets. A null result, from an empty or unresolvable URL or a download just
            // started, gives the empty texture, and so does any error. Errors are logged, and
            // out-of-memory is also saved by the crash handler.
            KVPair<PathType, String> cachePath = GameResLoader.getCachePathByUrl(url);
            if (cachePath != null) {
                if (cachePath.k == PathType.FROM_SDCARD) {
                    return ResourceTextureLoader.loadTextureFromFile(cachePath.v);
                }
                return ResourceTextureLoader.loadTextureFromAsset(cachePath.v);
            }
        } catch (OutOfMemoryError e) {
            CrashLog.logException(e);
            CrashHandler.getInstance().saveOOMError(e, "oom_image", "load texture");
        } catch (Throwable e) {
            CrashLog.logException(e);
        }

        return getEmptyTexture();
    }


    public static GLTexture getGLTextureByUrl(String url, AtlasFormat format, AtlasFilter minFilter, AtlasFilter mapFilter, AtlasWrap wrapS, AtlasWrap wrapT) {
        try {
            // Same lookup and fallbacks, with the format, filters and wrap modes applied to
            // whichever source is found.
            KVPair<PathType, String> cachePath = GameResLoader.getCachePathByUrl(url);
            if (cachePath != null) {
                if (cachePath.k == PathType.FROM_SDCARD) {
                    return ResourceTextureLoader.loadTextureFromFile(cachePath.v, format, minFilter, mapFilter, wrapS, wrapT);
                }
                return ResourceTextureLoader.loadTextureFromAsset(cachePath.v, format, minFilter, mapFilter, wrapS, wrapT);
            }
        } catch (OutOfMemoryError e) {
            CrashLog.logException(e);
            CrashHandler.getInstance().saveOOMError(e, "oom_image", "load texture");
        } catch (Throwable e) {
            CrashLog.logException(e);
        }

        return getEmptyTexture();
    }

}
