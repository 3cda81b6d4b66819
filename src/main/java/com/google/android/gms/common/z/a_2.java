package com.google.android.gms.common.z;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.y;

import java.util.Locale;

/**
 * Logger bound to one tag; every message gets the bracketed category prefix, and debug/verbose
 * output is gated by the lowest loggable level found at construction.
 */
public class a_2 {
    private final y c;
    private final String b;
    private final String a;
    private final int d;

    private a_2(String tag, String prefix) {
        this.b = prefix;
        this.a=tag;
        c = new y(tag);
        // lowest level (VERBOSE..ASSERT) at which the tag is loggable
        int i=2;
        // Stops at the first loggable level; if none is loggable, i ends at 8, so a(level) is
        // false for every level up to ASSERT.
        for(;i<=7;i++) {
            if(Log.isLoggable(this.a, i))
            {
                break;
            }
        }
        this.d=i;
    }

    public a_2(String tag, String... categories) {
        this(tag, formatPrefix(categories));
    }

    /**
     * Categories are comma-joined in brackets with a trailing space, e.g. {"Net","Io"} gives
     * "[Net,Io] "; none gives "".
     */
    private static String formatPrefix(String[] categories) {
        String prefix;
        if (categories.length == 0) {
            prefix = "";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append('[');
            for (String category : categories) {
                // Length above 1 means something follows the '[', so the comma goes only between
                // entries.
                if (sb.length() > 1) {
                    sb.append(",");
                }
                sb.append(category);
            }
            prefix = sb.append(']').append(' ').toString();
        }
        return prefix;
    }

    public String a() {
        return a;
    }

    // hides the value behind its hash code unless the gate allows it
    public String a(Object value) {
        // The gate is read before the null and empty checks, so it is queried even when the result
        // does not depend on it.
        boolean isDebug = c.a();
        if (value == null) {
            return "<NULL>";
        }
        String trimmedValue = value.toString().trim();
        if (trimmedValue.isEmpty()) {
            return "<EMPTY>";
        }
        if (isDebug) {
            return trimmedValue;
        }
        // Only the hash of the trimmed text is shown, so equal values stay recognisable in logs
        // without showing their content.
        return String.format("<ELLIDED:%s>", new Object[]{Integer.valueOf(trimmedValue.hashCode())});
    }

    /**
     * Formatting uses Locale.US so numbers look the same on every device; without params the
     * message is not passed through String.format, so a literal '%' is left as is.
     */
    protected String c(String message, @Nullable Object... params) {
        if (!(params == null || params.length <= 0)) {
            message = String.format(Locale.US, message, params);
        }
        return b.concat(message);
    }

    public void a(String message, @Nullable Object... params) {
        if (a(Log.DEBUG)) {
            Log.d(a, c(message, params));
        }
    }

    public void e(String message, @Nullable Object... params) {
        if (a(Log.VERBOSE)) {
            Log.v(a, c(message, params));
        }
    }

    public void a(String message, Throwable t, @Nullable Object... params) {
        if (a(Log.DEBUG)) {
            Log.d(a, c(message, params), t);
        }
    }

    public void d(String message, Throwable t, @Nullable Object... params) {
        if(a(Log.VERBOSE)) {
            Log.v(a, c(message, params), t);
        }
    }

    /**
     * True when level is at or above the lowest loggable level found in the constructor.
     */
    public boolean a(int level) {
        return this.d <= level;
    }

    /**
     * Info, warning, error and wtf messages are always sent; only debug and verbose check
     * a(level).
     */
    public void d(String message, @Nullable Object... params) {
        Log.i(a, c(message, params));
    }

    public void f(String message, @Nullable Object... params) {
        Log.w(a, c(message, params));
    }

    public void c(String message, Throwable t, @Nullable Object... params) {
        Log.i(a, c(message, params), t);
    }

    public void e(String message, Throwable t, @Nullable Object... params) {
        Log.w(a, c(message, params), t);
    }

    public void a(Throwable t) {
        Log.w(a, t);
    }

    public void b(String message, @Nullable Object... params) {
        Log.e(a, c(message, params));
    }

    public void b(String message, Throwable t, @Nullable Object... params) {
        Log.e(a, c(message, params), t);
    }

    @SuppressLint({"WtfWithoutException"})
    public void g(String message, @Nullable Object... params) {
        Log.wtf(a, c(message, params));
    }

    public void b(Throwable t) {
        Log.wtf(a, t);
    }

    public void f(String message, Throwable t, @Nullable Object... params) {
        Log.wtf(a, c(message, params), t);
    }

    public boolean b() {
        return this.c.a();
    }
}
