/*
 * A map that keeps keys in insertion order by storing them in a list parallel to a list of values,
 * so entry i is keys[i] paired with values[i]. Lookups scan the key list, so get, put and remove
 * take time proportional to size. Mutators lock on the map itself, and keyAt and valueAt let
 * callers walk the entries in order.
 */
package com.talvavia.snake.arithmetic;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class OrderMap<K, V> implements Cloneable, Serializable {
    /**
     * Invariant: keys and values always have equal length and matching positions, and a key
     * appears at most once. Every mutator changes both lists together.
     */
    final List<K> keys;
    final List<V> values;

    public OrderMap() {
        keys = new ArrayList<>();
        values = new ArrayList<>();
    }

    public OrderMap(int initialCapacity) {
        keys = new ArrayList<>(initialCapacity);
        values = new ArrayList<>(initialCapacity);
    }

    public void clear() {
        synchronized (this) {
            keys.clear();
            values.clear();
        }
    }

    public @Nullable
    V put(@NonNull K key, @NonNull V value) {
        synchronized (this) {
            // An existing key keeps its position and only its value is replaced, while a new key
            // goes to the end. The return is the value just stored, not the previous one.
            if (containsKey(key)) {
                values.set(indexOfKey(key), value);
            } else {
                keys.add(key);
                values.add(value);
            }
            return value;
        }
    }

    public V put(int index, @NonNull K key, @NonNull V value) {
        synchronized (this) {
            // If the key already sits at index, only the value changes. Otherwise any old entry is
            // removed first and the pair is inserted at index in the shortened list, e.g. keys
            // [a,b,c] with put(0, c, v) give [c,a,b]. index must not exceed the size after that
            // removal.
            if (containsKey(key) && indexOfKey(key) == index) {
                values.set(index, value);
            } else {
                removeKey(key);
                keys.add(index, key);
                values.add(index, value);
            }
            return value;
        }
    }

    /**
     * Copies entries in from's order through put, so keys already present here keep their
     * positions. A null key or value in from throws NullPointerException, and entries copied
     * before it stay.
     */
    public void putAll(@NonNull OrderMap<? extends K, ? extends V> from) {
        synchronized (this) {
            for (int i = 0; i < from.size(); i++) {
                Objects.requireNonNull(from.keyAt(i));
                Objects.requireNonNull(from.valueAt(i));
                put(from.keyAt(i), from.valueAt(i));
            }
        }
    }

    public void removeAt(int index) {
        synchronized (this) {
            keys.remove(index);
            values.remove(index);
        }
    }
    public @Nullable
    V removeKey(@Nullable K key) {
        synchronized (this) {
            if (containsKey(key)) {
                final int index = keys.indexOf(key);
                keys.remove(index);
                return values.remove(index);
            }
            return null;
        }
    }

    /**
     * Removes only the first entry whose value equals the argument, together with its key.
     */
    public V removeValue(@Nullable V key) {
        synchronized (this) {
            if (containsValue(key)) {
                final int index = values.indexOf(key);
                keys.remove(index);
                return values.remove(index);
            }
            return null;
        }
    }

    public boolean containsKey(@Nullable K key) {
        if (key == null) {
            return false;
        }
        return keys.contains(key);
    }

    public boolean containsValue(@Nullable V key) {
        if (key == null) {
            return false;
        }
        return values.contains(key);
    }

    public @Nullable
    V get(@Nullable K key) {
        if (containsKey(key)) {
            return values.get(keys.indexOf(key));
        }
        return null;
    }

    public int indexOfKey(K key) {
        if (containsKey(key)) {
            return keys.indexOf(key);
        }
        return -1;
    }

    public int indexOfValue(V key) {
        if (containsValue(key)) {
            return values.indexOf(key);
        }
        return -1;
    }

    public boolean isEmpty() {
        return keys.isEmpty();
    }

    public @Nullable
    K keyAt(int index) {
        return keys.get(index);
    }

    public @NonNull Collection<K> keySet() {
        return new ArrayList<>(keys);
    }


    public int size() {
        return keys.size();
    }

    public @Nullable V valueAt(int index) {
        return values.get(index);
    }

    public @NonNull Collection<V> values() {
        return new ArrayList<>(values);
    }
}
