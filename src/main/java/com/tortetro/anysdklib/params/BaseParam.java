package com.tortetro.anysdklib.params;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared by every param: each named value has a setter and a getter of one name (the setter
 * returns the param, so calls chain), free-form values go through param(key, value) / param(key),
 * and extra carries the game's pass-through string.
 */
@SuppressWarnings("unchecked")
public abstract class BaseParam<T extends BaseParam<T>> {
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, Object> params = new HashMap<>();
    private String extra;

    protected T set(String name, Object value) {
        values.put(name, value);
        return (T) this;
    }

    protected <V> V get(String name) {
        return (V) values.get(name);
    }

    public T param(String key, Object value) {
        params.put(key, value);
        return (T) this;
    }

    public Object param(String key) {
        return params.get(key);
    }

    public T extra(String extra) {
        this.extra = extra;
        return (T) this;
    }

    public String extra() {
        return extra;
    }
}
