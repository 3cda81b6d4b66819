/*
 * Every put method throws an UnsupportedOperationException naming its value type, so a subclass
 * overrides only the put methods for the types it can store and inherits the refusal for the rest.
 * getValue and hasKey have no default and must always be supplied. The base class keeps no state,
 * so whatever a writer stores lives in the subclass.
 */
package com.google.android.gms.common.server.fields;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Map;

/**
 * Base of the field writers: a writer overrides the put methods for the types its store can hold;
 * the others refuse the value.
 */
public abstract class FieldWriter {

    protected abstract Object getValue(String key);

    protected abstract boolean hasKey(String key);

    /**
     * Builds the exception but does not throw it, so each caller writes "throw unsupported(...)"
     * and the compiler sees that the method ends there. For example, "int" gives the message "int
     * fields are not supported by this writer".
     */
    private static UnsupportedOperationException unsupported(String type) {
        return new UnsupportedOperationException(type + " fields are not supported by this writer");
    }

    protected void putBigDecimal(String key, BigDecimal value) {
        throw unsupported("BigDecimal");
    }

    /**
     * The list methods take ArrayList, not List. An override declared with a List parameter would
     * only overload this method, and this throwing version would still be called.
     */
    protected void putBigDecimalList(String key, ArrayList<BigDecimal> value) {
        throw unsupported("BigDecimal list");
    }

    protected void putBigInteger(String key, BigInteger value) {
        throw unsupported("BigInteger");
    }

    protected void putBigIntegerList(String key, ArrayList<BigInteger> value) {
        throw unsupported("BigInteger list");
    }

    protected void putBoolean(String key, boolean value) {
        throw unsupported("boolean");
    }

    protected void putBooleanList(String key, ArrayList<Boolean> value) {
        throw unsupported("boolean list");
    }

    /**
     * The array is not checked here; a null reaches the override as it is.
     */
    protected void putByteArray(String key, byte[] value) {
        throw unsupported("byte array");
    }

    protected void putDouble(String key, double value) {
        throw unsupported("double");
    }

    protected void putDoubleList(String key, ArrayList<Double> value) {
        throw unsupported("double list");
    }

    protected void putFloat(String key, float value) {
        throw unsupported("float");
    }

    protected void putFloatList(String key, ArrayList<Float> value) {
        throw unsupported("float list");
    }

    protected void putInt(String key, int value) {
        throw unsupported("int");
    }

    protected void putIntegerList(String key, ArrayList<Integer> value) {
        throw unsupported("int list");
    }

    protected void putLong(String key, long value) {
        throw unsupported("long");
    }

    protected void putLongList(String key, ArrayList<Long> value) {
        throw unsupported("long list");
    }

    protected void putString(String key, String value) {
        throw unsupported("String");
    }

    protected void putStringList(String key, ArrayList<String> value) {
        throw unsupported("String list");
    }

    /**
     * Unlike the list methods, this one takes the Map interface, so an override must declare
     * Map<String, String> to replace it.
     */
    protected void putStringMap(String key, Map<String, String> value) {
        throw unsupported("String map");
    }
}
