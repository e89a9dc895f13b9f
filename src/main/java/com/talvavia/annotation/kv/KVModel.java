/*
 * Holder for a storage type code, a default value and a class. All three are set in the
 * constructor and exposed only through getters, with no setters.
 */
package com.talvavia.annotation.kv;

public final class KVModel<T> {
    private int sp_type;
    private Class clazz;
    private T data;

    public KVModel(int sp_type, T data, Class clazz) {
        this.sp_type = sp_type;
        this.data = data;
        this.clazz = clazz;
    }
    public T defaultData() {
        return data;
    }

    public Class getClazz() {
        return clazz;
    }

    public int getSpType() {
        return sp_type;
    }
}
