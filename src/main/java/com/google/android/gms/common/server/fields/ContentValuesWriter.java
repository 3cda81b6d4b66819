package com.google.android.gms.common.server.fields;

import android.content.ContentValues;

import com.google.android.gms.common.util.VisibleForTesting;

/**
 * Stores written fields in an android ContentValues, so only the scalar, string and byte array
 * types it can hold are overridden here.
 */
public abstract class ContentValuesWriter extends FieldWriter {
    private final ContentValues values;

    public ContentValuesWriter() {
        this.values = new ContentValues();
    }

    @VisibleForTesting
    public ContentValuesWriter(ContentValues contentValues) {
        // Keeps the given instance rather than copying it, so writes land in the caller's
        // ContentValues.
        this.values = contentValues;
    }

    @Override
    protected Object getValue(String str) {
        // Returns null both for a missing key and for a key stored with a null value; use hasKey
        // to tell them apart.
        return this.values.get(str);
    }

    @Override
    protected boolean hasKey(String str) {
        return this.values.containsKey(str);
    }

    @Override
    protected void putBoolean(String str, boolean z) {
        this.values.put(str, Boolean.valueOf(z));
    }

    @Override
    protected void putByteArray(String str, byte[] bArr) {
        this.values.put(str, bArr);
    }

    @Override
    protected void putDouble(String str, double d) {
        this.values.put(str, Double.valueOf(d));
    }

    @Override
    protected void putFloat(String str, float f) {
        this.values.put(str, Float.valueOf(f));
    }

    @Override
    protected void putInt(String str, int i) {
        this.values.put(str, Integer.valueOf(i));
    }

    @Override
    protected void putLong(String str, long j) {
        this.values.put(str, Long.valueOf(j));
    }

    @Override
    protected void putString(String str, String str2) {
        this.values.put(str, str2);
    }

    public ContentValues getValues() {
        // Returns the live backing object, not a snapshot; later puts remain visible to the
        // holder.
        return this.values;
    }
}
