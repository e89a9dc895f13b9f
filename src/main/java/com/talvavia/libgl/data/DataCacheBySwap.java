/*
 * update swaps the cache and real references, so the previously real object becomes the next cache
 * to fill.
 */
package com.talvavia.libgl.data;

public class DataCacheBySwap<T> extends IDataCache<T>{
    public DataCacheBySwap(T realObject, T cacheObject) {
        super(realObject, cacheObject);
    }

    @Override
    public void update() {
        T temp = cacheData;
        cacheData = realData;
        realData  = temp;
    }
}
