package com.talvavia.libgl.sprite2d.Particle;

import java.util.HashMap;

/**
 * Emitter settings read from a particle plist: the plist keys with their values (numbers as
 * Float, text as String, booleans as Boolean).
 */
public class ParticleParams {
    private final HashMap<String, Object> values = new HashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }

    public float getFloat(String key, float def) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).floatValue() : def;
    }

    public int getInt(String key, int def) {
        Object v = values.get(key);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public String getString(String key) {
        Object v = values.get(key);
        return v == null ? null : String.valueOf(v);
    }
}
