/*
 * Backs the FieldWriter storage hooks with one ContentValues. Each put method stores its value
 * under the key through the matching ContentValues.put overload, and getValue and hasKey read from
 * that same object, so a repeated key replaces its earlier value.
 */
package com.google.android.gms.common.server.fields;

import android.content.ContentValues;

import com.google.android.gms.common.util.VisibleForTesting;

public abstract class ContentValuesWriter extends FieldWriter {
    /**
     * Every put and read goes through this object, and getValues returns this same reference, not
     * a copy.
     */
    private final ContentValues values;

    public ContentValuesWriter() {
        this.values = new ContentValues();
    }

    @VisibleForTesting
    public ContentValuesWriter(ContentValues contentValues) {
        // Keeps the caller's ContentValues as is, so entries already in it show through hasKey and
        // getValue, and new writes land in the caller's object.
        this.values = contentValues;
    }

    @Override
    protected Object getValue(String key) {
        return this.values.get(key);
    }

    @Override
    protected boolean hasKey(String key) {
        return this.values.containsKey(key);
    }

    @Override
    protected void putBoolean(String key, boolean value) {
        this.values.put(key, value);
    }

    @Override
    protected void putByteArray(String key, byte[] value) {
        this.values.put(key, value);
    }

    @Override
    protected void putDouble(String key, double value) {
        this.values.put(key, value);
    }

    @Override
    protected void putFloat(String key, float value) {
        this.values.put(key, value);
    }

    @Override
    protected void putInt(String key, int value) {
        this.values.put(key, value);
    }

    @Override
    protected void putLong(String key, long value) {
        this.values.put(key, value);
    }

    @Override
    protected void putString(String key, String value) {
        this.values.put(key, value);
    }

    public ContentValues getValues() {
        return this.values;
    }
}
