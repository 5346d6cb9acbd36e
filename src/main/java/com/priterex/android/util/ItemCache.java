/*
 * Caches values that a supplied ValueBuilder creates on demand, holding each through a
 * SoftReference so the garbage collector may reclaim it. get returns the cached value or, when it
 * is absent or was reclaimed, builds, stores and returns a fresh one.
 */
package com.priterex.android.util;

import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * ItemCache类
 */
public class ItemCache<K, V> {
    private final HashMap<K, SoftReference<V>> mCache = new HashMap<K, SoftReference<V>>();
    private final ValueBuilder<K, V> mBuilder;

    public interface ValueBuilder<K, V> {
        V build(K k);
    }

    public ItemCache(final ValueBuilder<K, V> builder) {
        this.mBuilder = builder;
    }

    public void put(final K key, final V value) {
        mCache.put(key, new SoftReference<V>(value));
    }

    public V get(K key) {
        SoftReference<V> ref = mCache.get(key);
        // A key whose value was reclaimed reads as null, just like a key that was never stored.
        V val = (ref == null) ? null : ref.get();
        // Not in the cache, build it
        if (val == null) {
            Log.d("ItemCache", "Cache miss for " + key);
            // If build returns null, that null is stored, and the next get for the key calls build
            // again.
            val = mBuilder.build(key);
            put(key, val);
        }

        return val;
    }

    public void clear() {
        mCache.clear();
    }
}
