package app.remote;

import android.app.Application;
import android.content.Context;

import com.quavorio.remotecontrol.BuildConfig;

/**
 * Holds the application context for code that has no Context of its own, and the app's version.
 * RemoteControlApplication.onCreate calls init before anything reads it.
 */
public class AppContext {

    /**
     * Null until init runs, so get and getContext return null before that. Both return this same
     * field.
     */
    private static Context context;

    public static void init(Application application) {
        // Holding the application context rather than an activity keeps no screen alive in this
        // static field.
        context = application.getApplicationContext();
    }

    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }
}
