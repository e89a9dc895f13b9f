/*
 * update makes the real reference point at the cache object, so both then share one object.
 */
package com.talvavia.libgl.data;

public class DataCacheByCopy <T> extends IDataCache<T>{

    public DataCacheByCopy(T realObject, T cacheObject) {
        super(realObject, cacheObject);
    }

    @Override
    public void update() {
        realData = cacheData;
    }
}
