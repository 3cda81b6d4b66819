package com.google.android.gms.common.server.fields;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores written fields in a HashMap, covering scalars, big numbers, typed lists and string maps.
 */
public abstract class HashMapWriter extends FieldWriter {
    /**
     * Insertion order is not kept, and writing an existing key replaces its earlier value.
     */
    private final HashMap<String, Object> values = new HashMap<>();

    @Override
    public Object getValue(String str) {
        // A null result means either no entry or an entry holding null; hasKey separates the two
        // cases.
        return this.values.get(str);
    }

    @Override
    protected boolean hasKey(String str) {
        return this.values.containsKey(str);
    }

    @Override
    public void putBigDecimal(String str, BigDecimal bigDecimal) {
        this.values.put(str, bigDecimal);
    }

    @Override
    public void putBigDecimalList(String str, ArrayList<BigDecimal> arrayList) {
        // Lists and maps are stored by reference, so changing the caller's list afterwards also
        // changes the stored value.
        this.values.put(str, arrayList);
    }

    @Override
    public void putBigInteger(String str, BigInteger bigInteger) {
        this.values.put(str, bigInteger);
    }

    @Override
    public void putBigIntegerList(String str, ArrayList<BigInteger> arrayList) {
        this.values.put(str, arrayList);
    }

    @Override
    public void putBoolean(String str, boolean z) {
        this.values.put(str, Boolean.valueOf(z));
    }

    @Override
    public void putBooleanList(String str, ArrayList<Boolean> arrayList) {
        this.values.put(str, arrayList);
    }

    @Override
    public void putByteArray(String str, byte[] bArr) {
        // The array is kept as is, not cloned; later edits to it show up here.
        this.values.put(str, bArr);
    }

    @Override
    public void putDouble(String str, double d) {
        this.values.put(str, Double.valueOf(d));
    }

    @Override
    public void putDoubleList(String str, ArrayList<Double> arrayList) {
        this.values.put(str, arrayList);
    }

    @Override
    protected void putFloat(String str, float f) {
        // Floats stay boxed as Float and are not widened to Double, so readers must expect Float.
        this.values.put(str, Float.valueOf(f));
    }

    @Override
    protected void putFloatList(String str, ArrayList<Float> arrayList) {
        this.values.put(str, arrayList);
    }

    @Override
    public void putInt(String str, int i) {
        this.values.put(str, Integer.valueOf(i));
    }

    @Override
    public void putIntegerList(String str, ArrayList<Integer> arrayList) {
        this.values.put(str, arrayList);
    }

    @Override
    public void putLong(String str, long j) {
        this.values.put(str, Long.valueOf(j));
    }

    @Override
    public void putLongList(String str, ArrayList<Long> arrayList) {
        this.values.put(str, arrayList);
    }

    @Override
    public void putString(String str, String str2) {
        this.values.put(str, str2);
    }

    @Override
    public void putStringList(String str, ArrayList<String> arrayList) {
        this.values.put(str, arrayList);
    }

    @Override
    public void putStringMap(String str, Map<String, String> map) {
        this.values.put(str, map);
    }

    public HashMap<String, Object> getValues() {
        // Hands out the internal map itself; callers that modify it change this writer's state.
        return this.values;
    }
}
