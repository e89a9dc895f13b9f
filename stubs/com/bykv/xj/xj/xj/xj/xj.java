/* Stand-in for an obfuscated GroMore (ByteDance ad mediation) SDK helper (com.bykv...), which is not available: a small key-value builder that yields a SparseArray; only the members the app calls. */
package com.bykv.xj.xj.xj.xj;

import android.util.SparseArray;

public class xj {
    private final SparseArray<Object> values = new SparseArray<>();

    /** A new, empty builder. */
    public static xj xj() {
        return new xj();
    }

    public xj xj(int key, Object value) {
        values.put(key, value);
        return this;
    }

    /** The finished value set. */
    public xj hf() {
        return this;
    }

    public SparseArray<Object> sparseArray() {
        return values;
    }
}
