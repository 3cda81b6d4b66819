/*
 * Shows short toasts from text or from a string resource id, using the application context from
 * AppContext.
 */
package app.util;

import android.widget.Toast;

import app.remote.AppContext;

public class ToastUtils {
    public static void showToast(CharSequence message) {
        Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastById(int resourceId) {
        Toast.makeText(AppContext.getContext(), resourceId, Toast.LENGTH_SHORT).show();
    }

}
