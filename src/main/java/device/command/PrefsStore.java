/*
 * Reads and writes single values in one private SharedPreferences file named by PREFS_NAME.
 * Methods taking a Context use that context, while the ...Default methods use AppContext.get() and
 * so need it set before use. Each put writes through commit(), which writes synchronously on the
 * calling thread. Each get falls back when the key is absent: null for strings, false for booleans
 * and the given default for ints.
 */
package device.command;

import android.content.Context;
import android.content.SharedPreferences;

import app.remote.AppContext;

public class PrefsStore {
    /**
     * Declares no methods, so implementing it adds no behavior here.
     */
    public interface PrefsListener {
    }

    /**
     * The one file name for every value; changing it would leave all stored values in the old file
     * unread.
     */
    private static final String PREFS_NAME = "RemoteControl";

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(key, value);
        // commit() blocks until the write is done, unlike apply(); its boolean result is not
        // checked.
        prefsEditor.commit();
    }

    public static void putIntDefault(String key, int value) {
        SharedPreferences.Editor prefsEditor = AppContext.get().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).edit();
        prefsEditor.putInt(key, value);
        prefsEditor.commit();
    }

    public static void putBooleanDefault(String key, boolean value) {
        SharedPreferences.Editor prefsEditor = AppContext.get().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    public static String getStringDefault(String key) {
        SharedPreferences sp = AppContext.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp == null) {
            return null;
        }
        return sp.getString(key, null);
    }

    public static String getString(Context c, String key) {
        SharedPreferences sp = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp == null) {
            return null;
        }
        return sp.getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    public static void putStringDefault(String key, String value) {
        SharedPreferences.Editor prefsEditor = AppContext.get().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE).edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    public static int getInt(Context c, String key, int defalutValue) {
        SharedPreferences sp = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // If no preferences object comes back, -1 is returned rather than defalutValue;
        // defalutValue is used only when the key is absent.
        if (sp == null) {
            return -1;
        }
        return sp.getInt(key, defalutValue);
    }

    public static int getIntDefault(String key, int defalutValue) {
        SharedPreferences sp = AppContext.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp == null) {
            return -1;
        }
        return sp.getInt(key, defalutValue);
    }

    public static boolean getBoolean(Context c, String key) {
        SharedPreferences sp = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp == null) {
            return false;
        }
        // An absent key reads as false, so a stored false and a missing key look the same to
        // callers.
        return sp.getBoolean(key, false);
    }

    public static boolean getBooleanDefault(String key) {
        SharedPreferences sp = AppContext.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp == null) {
            return false;
        }
        return sp.getBoolean(key, false);
    }
}
