/*
 * Drives the app in Robolectric from one test: start() parses the taps, sets the search address,
 * fakes connected Wi-Fi and registers the UPnP binder, then launches the launcher activity and
 * performs each tap. The list of activity controllers, stack, is the state every helper shares,
 * and top() reads its last entry. So open() must have run before any tap, screen read or save.
 * After a tap, settle() drives the main looper, pushes activities the app starts and pops those
 * that finish. roots() lists the dialog windows and the activity window, and tap(), texts() and
 * save() each work from that list.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavorio.remotecontrolcore.service.WireUpnpService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The start: Robolectric is the phone. It launches the app from its manifest with Wi-Fi up, the
 * UPnP search pointed at the device stand-in on 127.0.0.1, performs the taps of -Dstart.args
 * ("tap1|tap2|...": a view id name, a view text, or "back"; "tablet" as a word switches to sw600dp)
 * and saves the screen to target/start.png, printing its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static final String SEARCH = System.getProperty("upnp.search.address", "127.0.0.1:1900");

    /**
     * Controllers in launch order; open() pushes, settle() pops finishing ones but never the
     * first, so the list is not emptied once launched.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void start() throws Exception {
        // With no property, split gives one empty piece, which is skipped, so no taps are made.
        String args = System.getProperty("start.args", "").trim();
        List<String> taps = new ArrayList<>();
        for (String a : args.split("\\|")) {
            // "tablet|login|back" sets the qualifiers and leaves the taps [login, back];
            // qualifiers must be set before the activity is built to take effect.
            if (a.trim().equals("tablet")) {
                RuntimeEnvironment.setQualifiers("sw600dp-w960dp-h600dp-land");
            } else if (!a.trim().isEmpty()) {
                taps.add(a.trim());
            }
        }
        // Written back so the configuration, which reads this property at each search, sees the
        // same address.
        System.setProperty("upnp.search.address", SEARCH);
        wifiUp();
        bindUpnp();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context().getPackageName());
        // The launcher activity from the manifest; if none resolves, the null result throws and
        // the test fails.
        String launcher = context().getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        open(new Intent().setClassName(context(), launcher));
        for (String tap : taps) {
            System.out.println("== tap " + tap);
            tap(tap);
            // Each tap is followed by settle() so replies, dialogs and started activities are in
            // place before the next tap.
            settle();
        }
        File out = new File("target/start.png");
        save(out);
        System.out.println("== screen " + top().getClass().getSimpleName() + " saved to " + out.getAbsolutePath());
        for (String text : texts()) {
            System.out.println("  " + text);
        }
    }

    public static void wifiUp() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active network of type Wi-Fi, subtype 0, available and connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The host binds the UPnP service for the activity, as Android would. */
    public static void bindUpnp() {
        WireUpnpService service = Robolectric.buildService(WireUpnpService.class).create().get();
        // Registers the created service's binder for that component, so a bindService to it
        // receives this binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), WireUpnpService.class), service.onBind(new Intent()));
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    Activity top() {
        // Throws if called before open() has pushed anything.
        return stack.get(stack.size() - 1).get();
    }

    void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible.
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        settle();
    }

    /** Runs the main looper for a while, so that replies of the network threads arrive, and follows started activities. */
    void settle() throws Exception {
        // 30 rounds of 50 ms looper time plus 20 ms real sleep: 1.5 s on the looper's clock and at
        // least 0.6 s of wall time for the network threads.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            // Each call consumes one started intent, so at most one new activity is opened per
            // round.
            Intent next = shadowOf(top()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // open() calls settle() again, so a chain of started activities is followed in
                // nested rounds.
                open(next);
            }
            while (stack.size() > 1 && top().isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
            }
        }
    }

    void tap(String tap) {
        if (tap.equals("back")) {
            // Back closes the latest dialog if it still shows; otherwise it goes to the top
            // activity.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.onBackPressed();
            } else {
                top().onBackPressed();
            }
            return;
        }
        for (View root : roots()) {
            // getIdentifier gives 0 for a name with no id, and the text search is then tried.
            int id = root.getResources().getIdentifier(tap, "id", context().getPackageName());
            View v = id != 0 ? root.findViewById(id) : null;
            if (v == null) {
                v = findText(root, tap);
            }
            if (v != null && v.isShown()) {
                // Climbs to the nearest clickable ancestor, so a label inside a clickable row
                // clicks the row; if none is clickable, the click goes to the window's root view.
                while (!v.isClickable() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                v.performClick();
                return;
            }
        }
        // Fails with the visible texts, so the message shows what could have been tapped.
        throw new AssertionError("nothing to tap: " + tap + "; screen shows " + texts());
    }

    /** The windows on screen, topmost first: shown dialogs, then the activity. */
    List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                // Inserting at 0 reverses the order, so the last shown dialog comes first.
                roots.add(0, d.getWindow().getDecorView());
            }
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    public static View findText(View v, String text) {
        // Depth-first; the first visible TextView whose text matches exactly, case included, wins.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    List<String> texts() {
        List<String> out = new ArrayList<>();
        List<View> roots = roots();
        // Walks from the activity to the topmost dialog, so texts are printed in stacking order.
        for (int i = roots.size() - 1; i >= 0; i--) {
            collect(roots.get(i), out);
        }
        return out;
    }

    static void collect(View v, List<String> out) {
        // A hidden view hides its whole subtree.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    void save(File file) throws Exception {
        View screen = top().getWindow().getDecorView();
        int w = screen.getResources().getDisplayMetrics().widthPixels;
        int h = screen.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        List<View> roots = roots();
        // Draws the bottom window first, so dialogs paint over the activity.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            // A window that has not been laid out is measured at most screen size and placed at
            // the origin.
            if (root.getWidth() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
            canvas.save();
            // Centres each window: on a 480×800 screen a 400×300 dialog is shifted by (40, 250); a
            // full-screen window is not shifted.
            canvas.translate((w - root.getWidth()) / 2f, (h - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        // Creates target/ if needed.
        file.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
