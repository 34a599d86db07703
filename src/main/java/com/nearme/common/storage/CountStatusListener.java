/*
 * Turns every single-entry and batch insert, change or delete callback into one onCountChange
 * call, ignoring the keys and values passed.
 */
package com.nearme.common.storage;

import java.util.Map;

public abstract class CountStatusListener<K, V> implements IStatusListener<K, V> {

    @Override
    public void onInsert(K key, V value) {
        onCountChange();
    }

    @Override
    public void onInsert(Map<K, V> map) {
        onCountChange();
    }

    @Override
    public void onChange(K key, V value) {
        onCountChange();
    }

    @Override
    public void onChange(Map<K, V> map) {
        onCountChange();
    }

    @Override
    public void onDelete(K key, V value) {
        onCountChange();
    }

    @Override
    public void onDelete(Map<K, V> map) {
        onCountChange();
    }

    /**
     * Subclasses react here to any mutation; nothing tells them which operation ran or how many
     * entries it touched.
     */
    public abstract void onCountChange();
}
