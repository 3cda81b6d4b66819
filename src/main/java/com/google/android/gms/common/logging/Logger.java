/*
 * Wraps android.util.Log for one tag, putting a bracketed category prefix on each message and
 * filling format arguments with Locale.US. The constructor finds the lowest loggable level once
 * and stores it in minLevel, which gates debug and verbose output. It also builds a GmsLogger for
 * the tag, which decides whether elidePii shows a value or only its hash.
 */
package com.google.android.gms.common.logging;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.GmsLogger;

import java.util.Locale;

public class Logger {
    private final GmsLogger gmsLogger;
    private final String prefix;
    private final String tag;
    /**
     * Set once in the constructor, so any change to the tag's log property after the Logger is
     * built has no effect.
     */
    private final int minLevel;

    private Logger(String tag, String prefix) {
        this.prefix = prefix;
        this.tag=tag;
        gmsLogger = new GmsLogger(tag);
        // lowest level (VERBOSE..ASSERT) at which the tag is loggable
        int i=2;
        // Stops at the first loggable level; if none is loggable, i ends at 8, so isLoggable(level) is
        // false for every level up to ASSERT.
        for(;i<=7;i++) {
            if(Log.isLoggable(this.tag, i))
            {
                break;
            }
        }
        this.minLevel=i;
    }

    public Logger(String tag, String... categories) {
        this(tag, formatPrefix(categories));
    }

    /**
     * The first category gets no comma because the builder holds only "[" (length 1) at that
     * point. For example, {"Net","Auth"} gives "[Net,Auth] " and no categories give "". An empty
     * first category also adds no comma, so {"", "a"} gives "[a] ".
     */
    private static String formatPrefix(String[] categories) {
        String prefix;
        if (categories.length == 0) {
            prefix = "";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append('[');
            for (String category : categories) {
                if (sb.length() > 1) {
                    sb.append(",");
                }
                sb.append(category);
            }
            prefix = sb.append(']').append(' ').toString();
        }
        return prefix;
    }

    public String getTag() {
        return tag;
    }

    // hides the value behind its hash code unless the gate allows it
    public String elidePii(Object value) {
        // Read before the null and empty checks, so the gate is queried even when the result is a
        // placeholder.
        boolean canLogPii = gmsLogger.canLogPii();
        if (value == null) {
            return "<NULL>";
        }
        String trimmedValue = value.toString().trim();
        if (trimmedValue.isEmpty()) {
            return "<EMPTY>";
        }
        if (canLogPii) {
            return trimmedValue;
        }
        // The hash is taken of the trimmed text, so " ab " and "ab" give the same token and equal
        // values can still be matched in logs.
        return String.format("<ELLIDED:%s>", trimmedValue.hashCode());
    }

    protected String format(String message, @Nullable Object... params) {
        // Without params the message is left as is, so a literal '%' is safe. With params, a
        // format string that does not match them makes String.format throw.
        if (!(params == null || params.length <= 0)) {
            message = String.format(Locale.US, message, params);
        }
        return prefix.concat(message);
    }

    public void d(String message, @Nullable Object... params) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, format(message, params));
        }
    }

    public void v(String message, @Nullable Object... params) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(tag, format(message, params));
        }
    }

    public void d(String message, Throwable t, @Nullable Object... params) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, format(message, params), t);
        }
    }

    public void v(String message, Throwable t, @Nullable Object... params) {
        if(isLoggable(Log.VERBOSE)) {
            Log.v(tag, format(message, params), t);
        }
    }

    public boolean isLoggable(int level) {
        // For example, minLevel 3 (DEBUG) lets DEBUG (3) through but blocks VERBOSE (2). If
        // minLevel is 8, every level is blocked.
        return this.minLevel <= level;
    }

    /**
     * Info, warning, error and wtf messages are always sent; only debug and verbose check
     * isLoggable(level).
     */
    public void i(String message, @Nullable Object... params) {
        Log.i(tag, format(message, params));
    }

    public void w(String message, @Nullable Object... params) {
        Log.w(tag, format(message, params));
    }

    public void i(String message, Throwable t, @Nullable Object... params) {
        Log.i(tag, format(message, params), t);
    }

    public void w(String message, Throwable t, @Nullable Object... params) {
        Log.w(tag, format(message, params), t);
    }

    /**
     * No message is built here, so the category prefix is not added.
     */
    public void w(Throwable t) {
        Log.w(tag, t);
    }

    public void e(String message, @Nullable Object... params) {
        Log.e(tag, format(message, params));
    }

    public void e(String message, Throwable t, @Nullable Object... params) {
        Log.e(tag, format(message, params), t);
    }

    @SuppressLint({"WtfWithoutException"})
    public void wtf(String message, @Nullable Object... params) {
        Log.wtf(tag, format(message, params));
    }

    public void wtf(Throwable t) {
        Log.wtf(tag, t);
    }

    public void wtf(String message, Throwable t, @Nullable Object... params) {
        Log.wtf(tag, format(message, params), t);
    }

    public boolean canLogPii() {
        return this.gmsLogger.canLogPii();
    }
}
