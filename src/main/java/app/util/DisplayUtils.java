/*
 * Converts between pixel, dp and sp units, and reads screen size, density, status bar height and
 * the tablet flag. The screen sizes come from a fresh DisplayMetrics filled from the default
 * display on each call. The unit converters use the resources' DisplayMetrics instead.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import app.remote.R;

public class DisplayUtils {
    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static float getDensity(Context context) {
        return getDisplayMetrics(context).density;
    }

    public static float getScreenHeightDp(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        // Divides pixels by density; for example, 1920 px at density 3.0 gives 640 dp.
        return displayMetrics.heightPixels / displayMetrics.density;
    }

    public static int getScreenHeightPx(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        return displayMetrics.widthPixels / displayMetrics.density;
    }

    public static int getScreenWidthPx(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * Looks up the platform's status_bar_height dimension id by reflection and resolves it to
     * pixels. Any failure is printed and yields -1, so callers must treat -1 as unknown.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(
                    height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static boolean isTablet(Context context){
        // Reads a boolean resource, so resource qualifiers decide the answer for each
        // configuration.
        return context.getResources().getBoolean(R.bool.is_tablet);
    }
    public static float pxToDp(Context context, float pxVal) {
        return pxVal / context.getResources().getDisplayMetrics().density;
    }

    public static int spToPx(Context context, float spVal) {
        // The cast truncates, so 10.7 px becomes 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, context.getResources().getDisplayMetrics());
    }
    public static int dpToPx(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
    }

    public static float pxToSp(Context context, float pxValue) {
        // scaledDensity includes the user's font scale; for example, 32 px at scaledDensity 2.0
        // gives 16 sp.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return pxValue / scaledDensity;
    }
}
