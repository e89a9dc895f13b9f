package com.talvavia.ad.entity;

/**
 * A key with a value, e.g. an ad tag with its server grade.
 */
public class KeyValueParam<T> {
    public String key;
    public T value;

    public KeyValueParam(String key, T value) {
        this.key = key;
        this.value = value;
    }
}
