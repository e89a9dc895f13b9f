/*
 * Generic pair whose two public fields can be reassigned after construction.
 */
package com.talvavia.annotation.kv;

/**
 * 键值对
 */
public class KVPair<K, V> {
    public K k;
    public V v;

    public KVPair(K k, V v) {
        this.k = k;
        this.v = v;
    }
}
