/*
 * Gives fast repeated access to the regions of one atlas, either by a numeric id turned into a
 * frame name through a format string or by the frame name itself. Each lookup asks
 * AtlasTextureManager.getTextureRegionNoTxId once. The result is kept in an id-keyed map or a
 * name-keyed map, so later calls return the same GLTextureRegion object.
 */
package com.talvavia.snake.game.source.texture;

import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.collection.SparseArrayCompat;

import com.talvavia.snake.game.glbase.GLTextureRegion;
import com.talvavia.snake.game.source.plist.AtlasEntity;

public class AtlasTextureCache {
    private String mFormatStr;
    private AtlasEntity mAtlasEntity;
    private SparseArrayCompat<GLTextureRegion> mCache = new SparseArrayCompat<>();
    private ArrayMap<String, GLTextureRegion> mNameCache = new ArrayMap<>(0);

    public AtlasTextureCache(AtlasEntity atlasEntity) {
        this.mAtlasEntity = atlasEntity;
    }

    public AtlasTextureCache(AtlasEntity atlasEntity, String formatStr) {
        this.mAtlasEntity = atlasEntity;
        this.mFormatStr = formatStr;
    }

    /**
     * 根据索引查找图片，通过id在atlas数据中查找
     */
    public GLTextureRegion getByFormat(int id) {
        // Lookup by id needs a format string, which only the two-argument constructor sets.
        if (TextUtils.isEmpty(mFormatStr)) {
            throw new NullPointerException("format suffix is null");
        }
        GLTextureRegion region = mCache.get(id);
        if (region != null) {
            return region;
        }
        // With a format such as "body_%d", id 3 becomes "body_3". The result is cached under the
        // id even when it is the shared empty region for an unknown name.
        String regionName = String.format(mFormatStr, id);
        region = AtlasTextureManager.getInstance().getTextureRegionNoTxId(mAtlasEntity, regionName);
        mCache.put(id, region);
        return region;
    }

    /**
     * 根据名字查纹理
     */
    public GLTextureRegion getByName(String regionName) {
        if (mNameCache.containsKey(regionName)) {
            return mNameCache.get(regionName);
        }
        GLTextureRegion region = AtlasTextureManager.getInstance().getTextureRegionNoTxId(mAtlasEntity, regionName);
        mNameCache.put(regionName, region);
        return region;
    }

    public int getSize() {
        // Reports zero for an atlas without a name or without regions; otherwise it reports the
        // frame count.
        if (!mAtlasEntity.isAvailable()) {
            return 0;
        }
        return mAtlasEntity.treeAtlas.size();
    }
}
