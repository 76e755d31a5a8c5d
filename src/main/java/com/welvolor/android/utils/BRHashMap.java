/*
 * Keeps entries in insertion order, lets put calls be chained, and offers a typed get with a
 * default value.
 */
package com.welvolor.android.utils;

import java.util.LinkedHashMap;

public class BRHashMap extends LinkedHashMap<String, Object> {
    public BRHashMap() {
        super();
    }

    public BRHashMap(String key, Object value) {
        super();

        put(key, value);
    }

    @Override
    public BRHashMap put(String key, Object value) {
        super.put(key, value);

        return this;
    }

    /**
     * Returns def only when the key is absent; a key mapped to null returns null, and because of
     * erasure a wrong type fails at the caller, not here.
     */
    public <T> T get(String key, T def) {
        try {
            if (containsKey(key)) {
                return (T) super.get(key);
            }
        } catch (Throwable e) {
        }

        return def;
    }
}
