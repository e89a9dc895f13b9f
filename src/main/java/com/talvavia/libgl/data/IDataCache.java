/*
 * Two-buffer data holder: writers fill the cache object, and update, defined by each subclass,
 * moves it into the real object that readers take. Both references are volatile fields.
 */
package com.talvavia.libgl.data;

public abstract class IDataCache<T> {
      protected volatile T cacheData;
      protected volatile T realData;

    public IDataCache(T realObject, T cacheObject) {
        this.realData = realObject;
        this.cacheData = cacheObject;
    }

    public T getCacheObject() {
        return cacheData;
    }

    public T getRealObject() {
        return realData;
    }

    public void setCacheObject(T cacheObject) {
        this.cacheData = cacheObject;
    }

    public void setRealObject(T realObject) {
        this.realData = realObject;
    }

    public abstract void update();
}
