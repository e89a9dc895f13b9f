/*
 * Holds one parsed atlas: the sheet size, the image file name, where the image is read from, and a
 * map from frame name to its region. findAtlasRegion returns null for an unknown name. isAvailable
 * is true only when a name was read and at least one region was added.
 */
package com.talvavia.snake.game.source.plist;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.talvavia.snake.interf.IAvailable;
import com.talvavia.snake.resource.internal.PathType;

import java.util.HashMap;

public class AtlasEntity implements IAvailable {

    public float width;

    public float height;

    public String name;

    public PathType pathType;

    //最终找到的文件路径信息，包含完整路径，比如 /sd/dir/xx.png
    public String pngPath;

    public HashMap<String, AtlasRegion> treeAtlas = new HashMap<String, AtlasRegion>();

    @Nullable
    public AtlasRegion findAtlasRegion(String regionName) {
        if (treeAtlas.containsKey(regionName)) {
            return treeAtlas.get(regionName);
        }
        return null;
    }

    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(name) && treeAtlas.size() > 0;
    }
}
