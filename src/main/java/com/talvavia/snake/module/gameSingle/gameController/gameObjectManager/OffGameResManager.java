/*
 * Hands out one OffGameResManager through FetcherRegistry and post-processes loaded resources.
 * parse with a plist returns a parsed atlas and caches it by path type and path. parse with only a
 * path loads a texture through AtlasTextureManager and caches nothing here. register and
 * unregister add and release the registry entry.
 */
package com.talvavia.snake.module.gameSingle.gameController.gameObjectManager;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import com.talvavia.libgl.texture.GLTexture;
import com.talvavia.snake.fetcher.FetcherRegistry;
import com.talvavia.snake.fetcher.internal.SingletonFetcher;
import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.game.source.plist.PlistParse;
import com.talvavia.snake.game.source.texture.AtlasTextureManager;
import com.talvavia.snake.module.gameSingle.tools.RenderThread;
import com.talvavia.snake.resource.internal.PathType;

import java.util.Map;

/**
 * 资源取缓存取出来后需要的加工放在这里实现
 */
public final class OffGameResManager {

    /**
     * Two-level cache from path type, then from path and plist joined without a separator, to the
     * parsed atlas. ArrayMap is not synchronized, so access stays on the render thread, as parse
     * is marked.
     */
    private ArrayMap<PathType, Map<String, AtlasEntity>> mAtlasEntity = new ArrayMap<>();

    public static OffGameResManager get() {
        OffGameResManager manager = FetcherRegistry.getObj(OffGameResManager.class);
        // If the registry has no object yet, registers the singleton fetcher and asks again.
        if (manager == null) {
            register();
            manager = FetcherRegistry.getObj(OffGameResManager.class);
        }
        return manager;
    }

    /**
     * 加载plist资源，按路径类型缓存解析结果
     */
    @RenderThread
    public AtlasEntity parse(@NonNull String path, @NonNull String plist, @NonNull PathType pathType) {
        // For example, path "atlas/" and plist "food.plist" give the id "atlas/food.plist".
        String id = path + plist;
        if (mAtlasEntity.containsKey(pathType)) {
            Map<String, AtlasEntity> entities = mAtlasEntity.get(pathType);
            if (entities.containsKey(id)) {
                return entities.get(id);
            }
        }
        // On a miss, the atlas is parsed and stored, so a later call with the same arguments
        // returns the same object without parsing again.
        AtlasEntity entity = PlistParse.parse(path, plist, pathType);
        Map<String, AtlasEntity> entities = mAtlasEntity.get(pathType);
        if (entities == null) {
            entities = new ArrayMap<>();
            mAtlasEntity.put(pathType, entities);
        }
        entities.put(id, entity);
        return entity;
    }

    /**
     * 仅加载图片资源，不需要plist转换
     */
    public GLTexture parse(String path, PathType pathType) {
        return AtlasTextureManager.getInstance().loadTexture(path, pathType);
    }

    public static void register() {
        FetcherRegistry.registerFetcher(OffGameResManager.class, new SingletonFetcher<OffGameResManager>() {
            @Override
            public OffGameResManager createFetcher() {
                return new OffGameResManager();
            }
        });
    }

    public static void unregister() {
        FetcherRegistry.release(OffGameResManager.class);
    }
}
