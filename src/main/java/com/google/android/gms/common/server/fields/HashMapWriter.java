/*
 * Backs the FieldWriter storage hooks with one HashMap from key to Object. Each put method stores
 * its argument under the key, with primitives autoboxed and lists, maps, arrays and big numbers
 * kept as the same references. getValue and hasKey read from that map. A repeated key replaces its
 * earlier value, and getValues hands out the live map rather than a copy.
 */
package com.google.android.gms.common.server.fields;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class HashMapWriter extends FieldWriter {
    /**
     * Created once per instance and never reassigned. HashMap accepts a null value, so after
     * putString(key, null) hasKey returns true while getValue returns null.
     */
    private final HashMap<String, Object> values = new HashMap<>();

    @Override
    public Object getValue(String key) {
        return this.values.get(key);
    }

    @Override
    protected boolean hasKey(String key) {
        return this.values.containsKey(key);
    }

    @Override
    public void putBigDecimal(String key, BigDecimal value) {
        this.values.put(key, value);
    }

    @Override
    public void putBigDecimalList(String key, ArrayList<BigDecimal> value) {
        // The caller's list itself is stored, so changes made to it after this call show up in the
        // stored value.
        this.values.put(key, value);
    }

    @Override
    public void putBigInteger(String key, BigInteger value) {
        this.values.put(key, value);
    }

    @Override
    public void putBigIntegerList(String key, ArrayList<BigInteger> value) {
        this.values.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        this.values.put(key, value);
    }

    @Override
    public void putBooleanList(String key, ArrayList<Boolean> value) {
        this.values.put(key, value);
    }

    @Override
    public void putByteArray(String key, byte[] value) {
        this.values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        this.values.put(key, value);
    }

    @Override
    public void putDoubleList(String key, ArrayList<Double> value) {
        this.values.put(key, value);
    }

    @Override
    protected void putFloat(String key, float value) {
        this.values.put(key, value);
    }

    @Override
    protected void putFloatList(String key, ArrayList<Float> value) {
        this.values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        this.values.put(key, value);
    }

    @Override
    public void putIntegerList(String key, ArrayList<Integer> value) {
        this.values.put(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        this.values.put(key, value);
    }

    @Override
    public void putLongList(String key, ArrayList<Long> value) {
        this.values.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        this.values.put(key, value);
    }

    @Override
    public void putStringList(String key, ArrayList<String> value) {
        this.values.put(key, value);
    }

    @Override
    public void putStringMap(String key, Map<String, String> value) {
        // The map argument is stored as given, so entries added to it later are seen through
        // getValue.
        this.values.put(key, value);
    }

    /**
     * Changes a caller makes to the returned map also change what hasKey and getValue report.
     */
    public HashMap<String, Object> getValues() {
        return this.values;
    }
}
