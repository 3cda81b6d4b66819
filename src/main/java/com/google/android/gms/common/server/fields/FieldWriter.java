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

    protected abstract Object getValue(String str);

    protected abstract boolean hasKey(String str);

    private static UnsupportedOperationException unsupported(String type) {
        return new UnsupportedOperationException(type + " fields are not supported by this writer");
    }

    protected void putBigDecimal(String str, BigDecimal bigDecimal) {
        throw unsupported("BigDecimal");
    }

    protected void putBigDecimalList(String str, ArrayList<BigDecimal> arrayList) {
        throw unsupported("BigDecimal list");
    }

    protected void putBigInteger(String str, BigInteger bigInteger) {
        throw unsupported("BigInteger");
    }

    protected void putBigIntegerList(String str, ArrayList<BigInteger> arrayList) {
        throw unsupported("BigInteger list");
    }

    protected void putBoolean(String str, boolean z) {
        throw unsupported("boolean");
    }

    protected void putBooleanList(String str, ArrayList<Boolean> arrayList) {
        throw unsupported("boolean list");
    }

    protected void putByteArray(String str, byte[] bArr) {
        throw unsupported("byte array");
    }

    protected void putDouble(String str, double d) {
        throw unsupported("double");
    }

    protected void putDoubleList(String str, ArrayList<Double> arrayList) {
        throw unsupported("double list");
    }

    protected void putFloat(String str, float f) {
        throw unsupported("float");
    }

    protected void putFloatList(String str, ArrayList<Float> arrayList) {
        throw unsupported("float list");
    }

    protected void putInt(String str, int i) {
        throw unsupported("int");
    }

    protected void putIntegerList(String str, ArrayList<Integer> arrayList) {
        throw unsupported("int list");
    }

    protected void putLong(String str, long j) {
        throw unsupported("long");
    }

    protected void putLongList(String str, ArrayList<Long> arrayList) {
        throw unsupported("long list");
    }

    protected void putString(String str, String str2) {
        throw unsupported("String");
    }

    protected void putStringList(String str, ArrayList<String> arrayList) {
        throw unsupported("String list");
    }

    protected void putStringMap(String str, Map<String, String> map) {
        throw unsupported("String map");
    }
}
