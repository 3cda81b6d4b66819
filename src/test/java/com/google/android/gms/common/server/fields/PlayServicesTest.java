/*
 * Exercises three separate helpers under Robolectric. The first is Logger's eliding of values and
 * its level gate, checked by reading back what ShadowLog recorded for each tag. The second is the
 * pair of field writers, one writing into a given ContentValues and one into a map, each made
 * concrete with an empty anonymous subclass. The third is StatusExceptionConverter, whose
 * exception class depends on the status code. Each test builds its own objects, and only the
 * log-level setting is shared with Robolectric.
 */
package com.google.android.gms.common.server.fields;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.util.Log;

import app.status.ApiException;
import app.status.StatusException;
import app.status.StatusExceptionConverter;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.logging.Logger;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The play-services pieces: Logger's log gate and eliding, the field writers, the status converter. */
@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest {

    @Test
    public void loggerElidesValuesAndDropsDebugLinesWhileTheGateIsShut() {
        // With the tag loggable from INFO, debug and verbose calls are expected to be dropped,
        // while info and warn lines reach the log.
        ShadowLog.setLoggable("Shut", Log.INFO);
        // The extra names become the "[Net,Io]" prefix seen in the expected lines.
        Logger shut = new Logger("Shut", "Net", "Io");
        // The value is trimmed before hashing: "  secret " must come out as the hash of "secret",
        // and the text itself is not shown.
        assertEquals("<ELLIDED:" + "secret".hashCode() + ">", shut.elidePii("  secret "));
        assertEquals("<NULL>", shut.elidePii(null));
        // A blank string trims to empty and gets its own marker instead of a hash.
        assertEquals("<EMPTY>", shut.elidePii("   "));
        assertFalse(shut.canLogPii());
        shut.d("debug %d", 1);
        shut.v("verbose %d", 2);
        shut.i("info %d", 3);
        // The test expects the lone "%" to be logged as written when no arguments are given.
        shut.w("100%");
        assertEquals(Arrays.asList("I [Net,Io] info 3", "W [Net,Io] 100%"), lines("Shut"));

        ShadowLog.setLoggable("Open", Log.DEBUG);
        // With no extra names, the expected "D debug x" carries no bracket prefix.
        Logger open = new Logger("Open");
        // The library's GmsLogger never allows PII, so values stay elided at DEBUG too.
        assertEquals("<ELLIDED:" + "secret".hashCode() + ">", open.elidePii("  secret "));
        assertFalse(open.canLogPii());
        // At DEBUG the debug line passes, but the verbose line, which is below DEBUG, is still
        // dropped.
        open.d("debug %s", "x");
        open.v("verbose %s", "y");
        assertEquals(Collections.singletonList("D debug x"), lines("Open"));
    }

    /**
     * Turns each recorded entry into "<letter> <message>" so whole runs of log lines can be
     * compared at once.
     */
    private static List<String> lines(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // item.type is the android.util.Log priority. Indexing "??VDIWEA" with it turns 4
            // (INFO) into 'I' and 5 (WARN) into 'W'; the first two slots fill priorities 0 and 1,
            // which Log does not use.
            out.add("??VDIWEA".charAt(item.type) + " " + item.msg);
        }
        return out;
    }

    @Test
    public void contentValuesWriterStoresItsTypesInTheGivenValuesAndRefusesTheRest() {
        ContentValues values = new ContentValues();
        // An empty anonymous subclass gives a concrete writer over the ContentValues passed in.
        ContentValuesWriter w = new ContentValuesWriter(values) {};
        byte[] bytes = {1, 2};
        w.putBoolean("z", true);
        w.putByteArray("b", bytes);
        w.putDouble("d", 2.5);
        w.putFloat("f", 1.5f);
        w.putInt("i", 7);
        w.putLong("j", 1L << 40);
        w.putString("s", "text");
        assertEquals(Boolean.TRUE, w.getValue("z"));
        // assertSame: the test expects the byte array to be stored by reference.
        assertSame(bytes, w.getValue("b"));
        assertEquals(2.5, w.getValue("d"));
        assertEquals(1.5f, w.getValue("f"));
        assertEquals(7, w.getValue("i"));
        assertEquals(1L << 40, w.getValue("j"));
        // Reading through the ContentValues itself shows the writer stores into the instance it
        // was given.
        assertEquals("text", values.getAsString("s"));
        assertTrue(w.hasKey("s"));
        assertFalse(w.hasKey("none"));

        // None of these list, big-number or map types has a ContentValues counterpart, so each put
        // must throw UnsupportedOperationException.
        List<Runnable> refused = Arrays.asList(
                () -> w.putBigDecimal("x", BigDecimal.ONE), () -> w.putBigDecimalList("x", new ArrayList<>()),
                () -> w.putBigInteger("x", BigInteger.ONE), () -> w.putBigIntegerList("x", new ArrayList<>()),
                () -> w.putBooleanList("x", new ArrayList<>()), () -> w.putDoubleList("x", new ArrayList<>()),
                () -> w.putFloatList("x", new ArrayList<>()), () -> w.putIntegerList("x", new ArrayList<>()),
                () -> w.putLongList("x", new ArrayList<>()), () -> w.putStringList("x", new ArrayList<>()),
                () -> w.putStringMap("x", Collections.emptyMap()));
        for (Runnable put : refused) {
            try {
                put.run();
                // fail throws AssertionError, which the catch below does not take, so a put that
                // returns normally ends the test.
                fail("stored a type ContentValues cannot hold");
            } catch (UnsupportedOperationException expected) {
                // After each refusal "x" must still be absent, so a refused put may not leave a
                // partial entry.
                assertFalse(w.hasKey("x"));
            }
        }
    }

    @Test
    public void hashMapWriterStoresEveryType() {
        // Every put kind is used once under its own key, and the loop below checks each key and
        // value.
        HashMapWriter w = new HashMapWriter() {};
        ArrayList<BigDecimal> decimals = new ArrayList<>(Arrays.asList(BigDecimal.TEN));
        ArrayList<BigInteger> integers = new ArrayList<>(Arrays.asList(BigInteger.TEN));
        ArrayList<Boolean> booleans = new ArrayList<>(Arrays.asList(true));
        ArrayList<Double> doubles = new ArrayList<>(Arrays.asList(0.5));
        ArrayList<Float> floats = new ArrayList<>(Arrays.asList(0.25f));
        ArrayList<Integer> ints = new ArrayList<>(Arrays.asList(3));
        ArrayList<Long> longs = new ArrayList<>(Arrays.asList(4L));
        ArrayList<String> strings = new ArrayList<>(Arrays.asList("a"));
        Map<String, String> map = Collections.singletonMap("k", "v");
        byte[] bytes = {9};
        w.putBigDecimal("bd", BigDecimal.ONE);
        w.putBigDecimalList("bdl", decimals);
        w.putBigInteger("bi", BigInteger.ONE);
        w.putBigIntegerList("bil", integers);
        w.putBoolean("z", false);
        w.putBooleanList("zl", booleans);
        w.putByteArray("b", bytes);
        w.putDouble("d", 2.5);
        w.putDoubleList("dl", doubles);
        w.putFloat("f", 1.5f);
        w.putFloatList("fl", floats);
        w.putInt("i", 7);
        w.putIntegerList("il", ints);
        w.putLong("j", 8L);
        w.putLongList("jl", longs);
        w.putString("s", "text");
        w.putStringList("sl", strings);
        w.putStringMap("sm", map);
        // Each row holds a key and its expected value. Lists, the map and the bytes are compared
        // by equals against the same instances that were passed in.
        Object[][] expected = {{"bd", BigDecimal.ONE}, {"bdl", decimals}, {"bi", BigInteger.ONE}, {"bil", integers},
                {"z", false}, {"zl", booleans}, {"b", bytes}, {"d", 2.5}, {"dl", doubles}, {"f", 1.5f},
                {"fl", floats}, {"i", 7}, {"il", ints}, {"j", 8L}, {"jl", longs}, {"s", "text"},
                {"sl", strings}, {"sm", map}};
        for (Object[] e : expected) {
            assertTrue((String) e[0], w.hasKey((String) e[0]));
            assertEquals((String) e[0], e[1], w.getValue((String) e[0]));
        }
        // Matching the row count shows that no put added an entry under some other key.
        assertEquals(expected.length, w.getValues().size());
    }

    @Test
    public void statusConverterPicksTheExceptionByCodeAndRefusesAnEmptyMessage() {
        StatusExceptionConverter converter = new StatusExceptionConverter();
        // The test expects code 8 to give StatusException and code 7 to give ApiException, with
        // the message carried over unchanged.
        Exception busy = converter.getException(new Status(8, "internal error"));
        assertEquals(StatusException.class, busy.getClass());
        assertEquals("internal error", busy.getMessage());
        Exception other = converter.getException(new Status(7, "network error"));
        assertEquals(ApiException.class, other.getClass());
        assertEquals("network error", other.getMessage());
        // An empty message and a null message are both refused with the same
        // IllegalArgumentException text, whichever the code.
        for (Status empty : new Status[] {new Status(8, ""), new Status(7, null)}) {
            try {
                converter.getException(empty);
                fail("empty message accepted");
            } catch (IllegalArgumentException e) {
                assertEquals("Detail message must not be empty", e.getMessage());
            }
        }
    }
}
