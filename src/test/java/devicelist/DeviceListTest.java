/*
 * Drives the device list screens in Robolectric against DeviceStandIn instances that answer UPnP
 * searches on their own SSDP port and can listen on a control port, with the system property
 * upnp.search.address steering each search of the app to one of them. setUp clears the DeviceCache
 * singleton and binds WireUpnpService to keep its AndroidUpnpService for registry listeners and
 * searches; tearDown stops every instance, disconnects both senders and destroys every screen
 * built. Screens are read through collect, which walks only shown views, and are acted on by row
 * clicks or by MotionEvents built by hand. waitFor alternates idling the main looper with real
 * sleeps because discovery and connecting run on other threads.
 */
package devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.model.DeviceDetails2;
import app.remote.DeviceCache;
import app.remote.RemoteConstants;
import com.quavorio.remotecontrol.ui.activity.RemoteControlDeviceListActivity;
import com.quavorio.remotecontrolcore.service.WireUpnpService;
import com.quavorio.remotecontrolcore.ui.activity.CDS27MainActivity;
import com.quavorio.remotecontrolcore.ui.activity.DeviceListActivity;
import com.quavorio.remotecontrolcore.ui.activity.No5805PadMainActivity;
import device.command.HandlerDispatcher;
import device.command.PrefsStore;
import device.command.TimerPollService;
import remote.ui.SwipeButtonCallback;
import standin.DeviceStandIn;
import start.AppStart;

import java.lang.reflect.Field;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The device list: discovery through the UPnP replacement, connecting, the cache of previous devices, demo mode. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    /**
     * Read once so tearDown can put the property back after tests overwrite it; when the run sets
     * none it is null and the property keeps the value the last test gave it.
     */
    private static final String SEARCH = System.getProperty("upnp.search.address");

    /**
     * Each DeviceStandIn started through standIn, stopped in tearDown so its ports are free for
     * the next test.
     */
    private final List<DeviceStandIn> standIns = new ArrayList<>();
    /**
     * Each activity built through open; tearDown takes each through pause, stop and destroy.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Set by the service connection in setUp once the looper runs the bind; if it stays null,
     * tearDown skips the control point shutdown.
     */
    private AndroidUpnpService upnp;
    /**
     * Used only by the demo test, to hold the app's port and prove nothing connects to it; closed
     * in tearDown.
     */
    private ServerSocket device;

    @Before
    public void setUp() throws Exception {
        // The cache is a singleton holding the files folder of the test that made it first.
        Field cache = DeviceCache.class.getDeclaredField("instance");
        // The private static field is cleared so the next getInstance builds a cache for this
        // test's files folder.
        cache.setAccessible(true);
        cache.set(null, null);
        PrefsStore.putBoolean(context(), "LEGAL_PERSIST", true);
        AppStart.wifiUp();
        AppStart.bindUpnp();
        // Binds the UPnP service here as well, so tests can add registry listeners and start
        // searches themselves.
        context().bindService(new Intent(context(), WireUpnpService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                upnp = (AndroidUpnpService) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Runs the main looper so the bind completes and upnp is set before the test body starts.
        idle();
    }

    @After
    public void tearDown() throws Exception {
        // DeviceStandIn instances and the socket are released first, then both senders are
        // disconnected, so no connection outlives the ports it used.
        for (DeviceStandIn standIn : standIns) standIn.stop();
        if (device != null) device.close();
        TimerPollService.getInstance().disconnect();
        HandlerDispatcher.getInstance().disconnect();
        if (upnp != null) upnp.getControlPoint().shutdown();
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        RemoteConstants.SIMULATE_MODE = false;
        RemoteConstants.selectedDevice = null;
        // Restores only when a value was read at class load.
        if (SEARCH != null) System.setProperty("upnp.search.address", SEARCH);
        Thread.sleep(200); // lets the senders' teardown finish before the next test connects
    }

    @Test
    public void discoveryListsKeptModelsAndForgetsThemOnByebyeAndNetworkLoss() throws Exception {
        // A concurrent set, since the registry may call its listeners off the test thread.
        Set<String> found = ConcurrentHashMap.newKeySet();
        DeviceStandIn avr = standIn("AVR390", 0);
        Activity list = launch(avr);
        // Records each model name the registry reports; an update counts as well, so a device that
        // was already registered is still recorded.
        upnp.getRegistry().addListener(new DefaultRegistryListener() {
            @Override
            public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
                found.add(device.getDetails().getModelDetails().getModelName());
            }

            @Override
            public void remoteDeviceUpdated(Registry registry, RemoteDevice device) {
                remoteDeviceAdded(registry, device);
            }
        });
        upnp.getControlPoint().search();
        waitFor(list, () -> found.contains("AVR390"));
        idle();
        // The registry has seen the AVR390, so its absence from the list shows the list filters by
        // model.
        assertFalse("an AVR390 is not a model this list keeps", texts(list).contains("AVR390"));
        assertTrue(texts(list).contains("Demo mode"));

        DeviceStandIn no5101 = standIn("No5101", 0);
        search(no5101);
        waitFor(list, () -> texts(list).contains("No5101"));
        assertTrue(texts(list).contains("127.0.0.1"));
        assertFalse("found devices take the place of the search and demo rows", texts(list).contains("Demo mode"));
        // Stopping the DeviceStandIn must remove the row and bring the demo row back.
        no5101.stop();
        waitFor(list, () -> !texts(list).contains("No5101"));
        assertTrue(texts(list).contains("Demo mode"));

        search(standIn("No5203", 0));
        waitFor(list, () -> texts(list).contains("No5203"));
        // Sent as a Wi-Fi state change reporting a disconnect; the list is expected to drop the
        // device it found.
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                0, 0, false, NetworkInfo.State.DISCONNECTED);
        list.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, down));
        waitFor(list, () -> !texts(list).contains("No5203"));
    }

    @Test
    public void tappedDeviceConnectsOpensItsScreenAndStaysAsPreviousDeviceUntilSwipedAway() throws Exception {
        DeviceStandIn no5101 = standIn("No5101", 50000);
        Activity list = launch(no5101);
        waitFor(list, () -> texts(list).contains("No5101"));
        tap(list, "No5101");
        // Only peeks, so the next line can still take the intent.
        waitFor(list, () -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(CDS27MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // The cache is keyed by the upper-case model name.
        waitFor(list, () -> cached().containsKey("NO5101"));
        no5101.stop();
        waitFor(list, () -> !texts(list).contains("No5101"));

        // After a restart the device is listed from the cache; nothing answers on its port now.
        Activity again = launch(no5101);
        waitFor(again, () -> texts(again).contains("Previously available") && texts(again).contains("No5101"));
        tap(again, "No5101");
        waitFor(again, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("The connection attempt timed out."));
        // A failed connect must open no screen.
        assertNull(shadowOf(again).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        // Found again, it leaves the previous devices; gone again (byebye), it returns to them.
        DeviceStandIn back = standIn("No5101", 50000);
        search(back);
        waitFor(again, () -> !texts(again).contains("Previously available") && texts(again).contains("No5101"));
        back.stop();
        waitFor(again, () -> texts(again).contains("Previously available") && texts(again).contains("No5101"));

        // Deleting the row must empty the cache, and a fresh list must then show nothing of it.
        swipeAndTapDelete(again, "No5101");
        waitFor(again, () -> !texts(again).contains("No5101") && !texts(again).contains("Previously available"));
        waitFor(again, () -> cached().isEmpty());
        Activity third = launch(back);
        idle();
        assertFalse(texts(third).contains("No5101"));
    }

    @Test
    public void previousDeviceBelowAFoundDeviceCanBeSwipedAway() throws Exception {
        DeviceDetails2 earlier = new DeviceDetails2();
        earlier.setFriendlyName("No5805");
        earlier.setModelName("NO5805");
        earlier.setModelNumber("NO5805");
        earlier.setHost("127.0.0.2");
        DeviceCache.getInstance(context()).addDevice("NO5805", earlier);
        // No screen is open yet, so a failure message reports nothing shown.
        waitFor(null, () -> !cached().isEmpty());
        Activity list = launch(standIn("No5101", 0));
        waitFor(list, () -> texts(list).contains("No5101") && texts(list).contains("No5805"));
        swipeAndTapDelete(list, "No5805");
        waitFor(list, () -> !texts(list).contains("No5805"));
        assertTrue(texts(list).contains("No5101"));
    }

    @Test
    public void slowDragsOpenOnePreviousDeviceRowAfterAnother() throws Exception {
        String[] names = {"No5805", "No5203"};
        for (String name : names) {
            DeviceDetails2 earlier = new DeviceDetails2();
            earlier.setFriendlyName(name);
            earlier.setModelName(name.toUpperCase());
            earlier.setModelNumber(name.toUpperCase());
            earlier.setHost("127.0.0.2");
            DeviceCache.getInstance(context()).addDevice(name.toUpperCase(), earlier);
        }
        waitFor(null, () -> cached().size() == 2);
        Activity list = launch(standIn("No5101", 0));
        waitFor(list, () -> texts(list).contains("No5805") && texts(list).contains("No5203"));
        // Each cached row is dragged to 70 percent of its width in turn; a negative translation
        // means it stayed open after release.
        for (String name : names) {
            View item = row(list, name);
            dragSlowly(item, 0.7f);
            assertTrue(name + " not left open on its button", item.getTranslationX() < 0);
        }
    }

    /**
     * A wide landscape tablet configuration, under which the tap is expected to open the pad
     * screen.
     */
    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void textModelConnectsOnItsTelnetPortAndOpensTheTabletScreen() throws Exception {
        DeviceStandIn no5805 = standIn("No5805", 7701);
        Activity list = launch(no5805);
        waitFor(list, () -> texts(list).contains("No5805"));
        tap(list, "No5805");
        waitFor(list, () -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(No5805PadMainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void demoModeOpensTheDemoScreenWithoutConnecting() throws Exception {
        // Holds the app's port so a connection made by demo mode would be accepted; the 300 ms
        // timeout makes accept throw when nothing arrives.
        device = bound(() -> new ServerSocket(50000, 5, InetAddress.getByName("127.0.0.1")));
        device.setSoTimeout(300);
        // Points searches at a local address where no DeviceStandIn listens, so the list finds no
        // device.
        System.setProperty("upnp.search.address", "127.0.0.1:9");
        Activity list = open(RemoteControlDeviceListActivity.class, null);
        tap(list, "Demo mode");
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CDS27MainActivity.class.getName(), next.getComponent().getClassName());
        Activity demo = open(CDS27MainActivity.class, next);
        // Ten idles give the demo screen 500 ms of looper time before the checks.
        for (int i = 0; i < 10; i++) idle();
        assertFalse(demo.isFinishing());
        try {
            device.accept().close();
            fail("demo mode connected to the device port");
        } catch (SocketTimeoutException expected) {
            // nothing connected
        }
    }

    // --- helpers

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private DeviceStandIn standIn(String model, int controlPort) throws Exception {
        // Goes through bound, because the ports used are fixed and may still be held.
        DeviceStandIn standIn = bound(() -> DeviceStandIn.start(model, 0, controlPort));
        standIns.add(standIn);
        return standIn;
    }

    /**
     * Like a Supplier, but allowed to throw IOException from binding.
     */
    interface Binding<T> {
        T bind() throws IOException;
    }

    /** The app's ports are fixed: waits (bounded) while another run on this machine holds one. */
    private static <T> T bound(Binding<T> binding) throws Exception {
        // Only BindException is retried, up to 121 tries 500 ms apart, so about 60 s; the 121st
        // failure is rethrown, and any other exception propagates at once.
        for (int i = 0; ; i++) {
            try {
                return binding.bind();
            } catch (BindException e) {
                if (i == 120) throw e;
                Thread.sleep(500);
            }
        }
    }

    private Activity launch(DeviceStandIn searched) {
        // The property is set before the activity is built, so the list's first search goes to
        // this SSDP port.
        System.setProperty("upnp.search.address", "127.0.0.1:" + searched.getSsdpPort());
        return open(RemoteControlDeviceListActivity.class, null);
    }

    private void search(DeviceStandIn searched) {
        System.setProperty("upnp.search.address", "127.0.0.1:" + searched.getSsdpPort());
        upnp.getControlPoint().search();
    }

    private <T extends Activity> Activity open(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume; it is kept for tearDown.
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        screens.add(screen);
        idle();
        return screen.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Gives up after 15 s of real time; each pass runs 50 ms of looper time, checks, then sleeps
     * 20 ms so other threads can progress.
     */
    private static void waitFor(Activity shown, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        // The failure message lists the texts shown, or says nothing when no screen is given.
        fail("not reached; the screen shows " + (shown == null ? "nothing" : texts(shown)));
    }

    /** The cache as the app reads it. */
    private Map<String, DeviceDetails2> cached() {
        // fetchDevices may answer later or on another thread; done marks either callback.
        AtomicInteger done = new AtomicInteger();
        Map<String, DeviceDetails2> result = new ConcurrentHashMap<>();
        DeviceCache.getInstance(context()).fetchDevices(new DeviceCache.DeviceCacheCallback() {
            @Override
            public void onLoaded(Map<String, DeviceDetails2> devices) {
                result.putAll(devices);
                done.set(1);
            }

            @Override
            public void onEmpty() {
                done.set(1);
            }
        });
        // Waits at most 250 rounds of 20 ms; if neither callback comes, it returns an empty map,
        // the same result onEmpty gives.
        for (int i = 0; i < 250 && done.get() == 0; i++) SystemClock.sleep(20);
        return result;
    }

    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out, null);
        return out;
    }

    /** Collects the shown texts; returns the first shown TextView whose text is {@code wanted}. */
    private static TextView collect(View v, List<String> out, String wanted) {
        // A view that is not shown is skipped with all its children, so hidden rows never count.
        if (!v.isShown()) return null;
        // TextViews with empty text are not listed.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
            // The search is depth first and stops at the first match, so texts after it are not
            // collected.
            if (((TextView) v).getText().toString().equals(wanted)) return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView hit = collect(((ViewGroup) v).getChildAt(i), out, wanted);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** The list row showing this text. */
    private static View row(Activity activity, String text) {
        View v = collect(activity.getWindow().getDecorView(), new ArrayList<>(), text);
        assertTrue("no row " + text + " in " + texts(activity), v != null);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static void tap(Activity activity, String text) {
        // Clicks the whole row, then runs 50 ms of looper time for the click's effects.
        row(activity, text).performClick();
        idle();
    }

    /** Drags the row left by this share of its width in slow steps, holds it still, lifts it (no fling) and lets the list settle. */
    private static void dragSlowly(View item, float share) {
        RecyclerView rv = (RecyclerView) item.getParent();
        // Drawing the list after each event lets ItemTouchHelper, which draws as an item
        // decoration, apply the row's translation.
        Canvas canvas = new Canvas(Bitmap.createBitmap(rv.getWidth(), rv.getHeight(), Bitmap.Config.ARGB_8888));
        Rect onScreen = new Rect();
        item.getGlobalVisibleRect(onScreen);
        long start = SystemClock.uptimeMillis();
        // Twenty-one events 50 ms apart: a down, moves, and an up at step 20.
        for (int i = 0; i <= 20; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 20 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // x moves left over steps 1 to 15 and then stays put, so the finger is still before
            // lifting; for a 1000-pixel row and share 0.7, step 15 sits 700 pixels left of the
            // start.
            float x = onScreen.right - 5 - share * item.getWidth() * Math.min(i, 15) / 15;
            MotionEvent e = MotionEvent.obtain(start, start + 50 * i, action, x, onScreen.centerY(), 0);
            // Built at the screen point, then shifted into the list's own coordinates: x to the
            // row's right end and y to the row's middle.
            e.offsetLocation(item.getRight() - onScreen.right, (item.getTop() + item.getBottom()) / 2f - onScreen.centerY());
            rv.dispatchTouchEvent(e);
            e.recycle();
            rv.draw(canvas);
        }
        // Twenty idles with a draw each give 1 s of looper time for any settling animation to
        // finish.
        for (int i = 0; i < 20; i++) {
            idle();
            rv.draw(canvas);
        }
    }

    /** Swipes the row left as ItemTouchHelper reports it to the list's callback, then taps the button it shows. */
    private static void swipeAndTapDelete(Activity activity, String text) throws Exception {
        View item = row(activity, text);
        RecyclerView rv = (RecyclerView) item.getParent();
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(item);
        // Reads the activity's private swipeHelper so the swipe can be reported straight to its
        // callbacks.
        Field field = DeviceListActivity.class.getDeclaredField("swipeHelper");
        field.setAccessible(true);
        SwipeButtonCallback swipe = (SwipeButtonCallback) field.get(activity);
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, rv.getWidth()), Math.max(1, rv.getHeight()), Bitmap.Config.ARGB_8888));
        // Draws the row as fully swiped left, by its whole width, then reports the finished left
        // swipe.
        swipe.onChildDraw(canvas, rv, holder, -item.getWidth(), 0, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        swipe.onSwiped(holder, ItemTouchHelper.LEFT);
        // The button sits at the row's right end; the callback matches the raw y against the row on screen.
        Rect onScreen = new Rect();
        item.getGlobalVisibleRect(onScreen);
        float x = item.getRight() - 5;
        float y = (item.getTop() + item.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Obtained at the screen point so the raw coordinates match the row on screen; the
            // offset then moves only the list-relative point onto the button.
            MotionEvent e = MotionEvent.obtain(now, now, action, onScreen.right - 5, onScreen.centerY(), 0);
            e.offsetLocation(x - e.getX(), y - e.getY());
            rv.dispatchTouchEvent(e);
            e.recycle();
        }
        // Idles past the double-tap timeout so a handler waiting out a possible second tap gets to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
    }
}
