/*
 * Parses texture atlas plist files from a fixed asset folder and caches each result by file name
 * in one lazily created shared instance, so each name is parsed once. The two public constants are
 * plist names callers can pass in.
 */
package com.talvavia.snake.agame.game.texture;

import com.talvavia.snake.game.source.plist.AtlasEntity;
import com.talvavia.snake.game.source.plist.PlistParse;
import com.talvavia.snake.resource.internal.PathType;

import java.util.HashMap;

public class ATextureManager {

    private static final String Texture_Folder = "game/agame";
    public static final String propFileName = "agame_prop.plist";
    public static final String propExpressionFileName = "agame_snake_expression_prop.plist";

    public static ATextureManager getInstance() {
        return SingleHolder.holder;
    }

    private static class SingleHolder {
        private static final ATextureManager holder = new ATextureManager();
    }

    private HashMap<String, AtlasEntity> atlasEntityCaches = new HashMap<>();

    public AtlasEntity getAtlasEntity(String fileName) {
        if (atlasEntityCaches.containsKey(fileName)) {
            return atlasEntityCaches.get(fileName);
        }
        AtlasEntity atlasEntity = PlistParse.parse(Texture_Folder, fileName, PathType.FROM_ASSET);
        // The result is cached even when null; containsKey still matches the key, so a null result
        // is returned later without a second parse.
        atlasEntityCaches.put(fileName, atlasEntity);
        return atlasEntity;
    }

}
