/*
 * update copies the cache list's elements into the real list, creating an ArrayList when the real
 * list is null; a null cache leaves the real list empty.
 */
package com.talvavia.libgl.data;

import java.util.ArrayList;
import java.util.List;

public class DataListCacheByCopy<T> extends IDataCache<List<T>> {
    public DataListCacheByCopy(List<T> realObject, List<T> cacheObject) {
        super(realObject, cacheObject);
    }

    @Override
    public void update() {
        if (realData == null){
            realData = new ArrayList<>();
        }
        realData.clear();
        if (cacheData != null)realData.addAll(cacheData);
    }
}
