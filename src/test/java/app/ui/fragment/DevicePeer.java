package app.ui.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model.DeviceDetails2;
import app.remote.RemoteConstants;
import device.command.CommandRouter;
import device.command.CommandSender;
import device.command.TimerPollService;
import start.AppStart;
import ui.ActivityIntentFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The device for the remote screen tests: a ServerSocket on the app's port 127.0.0.1:50000 that records the frames
 * the app sends and answers each one as "21 zone cc 00 len data 0D" (protocol.md) with the command's last value set
 * by the app or the test (power on and not muted until set, else 00). It joins a screen as DeviceListActivity does:
 * selects the device, connects through CommandRouter, and on 2019 opens the activity ActivityIntentFactory picks.
 */
public final class DevicePeer {

    /**
     * Command code (frame[2]) of the frames that next and expectNothing skip.
     */
    private static final byte HEARTBEAT = 0x25;

    private final ServerSocket server;
    /**
     * Written by the serve thread and read by the test thread, hence the concurrent collections
     * and the volatile fields below.
     */
    private final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
    private final Map<Integer, byte[]> answers = new ConcurrentHashMap<>();
    private final List<Integer> whats = new CopyOnWriteArrayList<>();
    private volatile Socket socket;
    private volatile boolean ended;
    private ActivityController<? extends Activity> screen;

    private DevicePeer(ServerSocket server) {
        this.server = server;
    }

    /** Listens on 127.0.0.1:50000, waiting (bounded) while another run holds the port. */
    public static DevicePeer listen() throws Exception {
        for (int i = 0; ; i++) {
            try {
                // Backlog 5. Retries every 500 ms for 61 tries, about 30 s in all, then rethrows
                // the BindException.
                return new DevicePeer(new ServerSocket(50000, 5, InetAddress.getByName("127.0.0.1")));
            } catch (BindException inUse) {
                if (i == 60) throw inUse;
                Thread.sleep(500);
            }
        }
    }

    /** The data the device answers for this command: cc in zone 1, 0x200 | cc in zone 2. */
    public DevicePeer answer(int cc, int... data) {
        // Each int keeps only its low 8 bits. A later set frame from the app for the same key
        // replaces this answer.
        answers.put(cc, bytes(data));
        return this;
    }

    /** Selects a device of this model, connects as the device list does and opens the screen picked for it. */
    public Activity open(String model, Class<? extends Activity> expected) throws Exception {
        AppStart.wifiUp();
        DeviceDetails2 device = new DeviceDetails2();
        device.setFriendlyName(model);
        device.setModelName(model);
        device.setModelNumber(model);
        device.setHost("127.0.0.1");
        RemoteConstants.selectedDevice = device;
        CommandSender connection = CommandRouter.selectDispatcher(device);
        connection.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
            }
        });
        connection.connect(device.getHost2());
        // accept waits at most 5 s for the app to connect, then throws SocketTimeoutException.
        server.setSoTimeout(5000);
        socket = server.accept();
        Thread serve = new Thread(this::serve, "device peer");
        // A daemon thread, so a test that never calls close does not keep the JVM alive.
        serve.setDaemon(true);
        serve.start();
        // The screen is opened only after the handler has seen what 2019.
        waitFor(() -> whats.contains(2019));
        Intent intent = ActivityIntentFactory.getActivityIntent(RuntimeEnvironment.getApplication());
        // Fails the test if the factory picks a different screen for this model.
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail(model + " opened " + intent.getComponent().getClassName());
        }
        screen = Robolectric.buildActivity(expected, intent).setup();
        idle();
        return screen.get();
    }

    private void serve() {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            byte[] head = new byte[4];
            while (readFully(in, head)) {
                // App frames are "21 zone cc len data 0D", so head[3] is the data length and the
                // frame totals len + 5 bytes. For example, len 2 gives 7 bytes.
                byte[] frame = Arrays.copyOf(head, (head[3] & 0xFF) + 5);
                if (!readFully(in, frame, 4)) return;
                frames.add(frame);
                // Zone 1 keys by cc alone, and zone 2 with cc 0x05 keys as 0x205, matching
                // answer().
                int key = frame[1] == 1 ? frame[2] & 0xFF : frame[1] << 8 | frame[2] & 0xFF;
                // Data whose first byte is not 0xF0 becomes the command's answer. A frame with no
                // data, or starting with 0xF0, leaves the stored answer unchanged.
                if (frame.length > 5 && frame[4] != (byte) 0xF0) answers.put(key, Arrays.copyOfRange(frame, 4, frame.length - 1));
                // Without a stored answer the reply is one byte: 1 for cc 0x00 or 0x0E, else 0.
                byte[] data = answers.getOrDefault(key, new byte[] {(byte) (frame[2] == 0x00 || frame[2] == 0x0E ? 1 : 0)});
                out.write(reply(frame[1], frame[2], data));
                out.flush();
            }
        } catch (IOException closed) {
            // the app or close() ended the connection
        }
        ended = true;
    }

    /** Sends a frame the app did not ask for, as the device does when its state changes. */
    public void push(int cc, int... data) throws IOException {
        // Always zone 1.
        socket.getOutputStream().write(reply((byte) 1, (byte) cc, bytes(data)));
        socket.getOutputStream().flush();
    }

    /** Sends these bytes as they are, as when the device's frames reach the app in one read. */
    void send(int... bytes) throws IOException {
        socket.getOutputStream().write(bytes(bytes));
        socket.getOutputStream().flush();
    }

    /** The next frame the app sent, heartbeats aside; the main looper runs while waiting. */
    byte[] next() throws InterruptedException {
        // Each call waits up to 5 s. Heartbeats are taken from the queue and discarded.
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            byte[] frame = frames.poll(20, TimeUnit.MILLISECONDS);
            if (frame != null && frame[2] != HEARTBEAT) return frame;
        }
        fail("the device received nothing more");
        return null;
    }

    /** The app sends these frames next, in this order. */
    public void expect(byte[]... expected) throws InterruptedException {
        for (byte[] frame : expected) assertArrayEquals(frame, next());
    }

    /** The app sends all these frames, in any order, among others. */
    void expectAll(byte[]... expected) throws InterruptedException {
        // removeIf drops every equal entry, so duplicates in expected are satisfied by one frame.
        // Frames matching nothing are discarded.
        List<byte[]> missing = new java.util.ArrayList<>(Arrays.asList(expected));
        while (!missing.isEmpty()) {
            byte[] frame = next();
            missing.removeIf(f -> Arrays.equals(f, frame));
        }
    }

    /** Nothing but heartbeats reaches the device for a while. */
    void expectNothing() throws InterruptedException {
        // Fails on any non-heartbeat frame within a 400 ms window.
        long until = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < until) {
            idle();
            byte[] frame = frames.poll(20, TimeUnit.MILLISECONDS);
            if (frame != null && frame[2] != HEARTBEAT) fail("sent " + Arrays.toString(frame));
        }
    }

    /** The app closes the connection (what it still sends aside). */
    void expectClosed() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        // ended is set by serve when the app's side closes or errors.
        while (!ended && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(20);
        }
        if (!ended) fail("the app kept the connection");
    }

    /** Drops what the app has sent until it has been quiet for a while. */
    void drain() throws InterruptedException {
        do {
            // Five 50 ms looper steps, then up to 300 ms for a frame. Returns only after 300 ms
            // pass with nothing arriving.
            for (int i = 0; i < 5; i++) idle();
        } while (frames.poll(300, TimeUnit.MILLISECONDS) != null);
    }

    /** Reads what the app still sends until it closes its end, so that the next test connects afresh. */
    public static void drainAndClose(Socket socket) throws IOException {
        if (socket == null) return;
        // If the app never closes, the 3 s timeout ends the loop and the socket is closed anyway.
        socket.setSoTimeout(3000);
        try {
            while (socket.getInputStream().read() >= 0) {
                // frames still under way
            }
        } catch (IOException ignored) {
        }
        socket.close();
    }

    /** Closes the screen and the connection as leaving it does, and waits for the app's side to close. */
    public void close() throws Exception {
        // The screen is torn down and the app disconnected first, so the app closes its end and
        // drainAndClose usually returns before its timeout.
        if (screen != null) screen.pause().stop().destroy();
        TimerPollService.getInstance().disconnect();
        drainAndClose(socket);
        server.close();
        // Cleared so the next test starts with no selected device.
        RemoteConstants.selectedDevice = null;
    }

    static void idle() {
        // Advances the paused main looper by 50 ms, running whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before each poll, so a condition that is never met fails
            // after about 5 s.
            if (System.currentTimeMillis() > deadline) fail("not reached in 5 s");
            idle();
            Thread.sleep(20);
        }
    }

    /** A finger at this angle (degrees clockwise from 3 o'clock) on the knob, a sixth of its width from the centre. */
    public static void turn(View knob, int action, double angle) {
        // Screen y grows downward, so 90° puts the finger below the centre. For example, a 300 ×
        // 300 knob gives r = 50, and angle 90 gives (150, 200).
        float r = knob.getWidth() / 6f;
        float x = knob.getWidth() / 2f + (float) (r * Math.cos(Math.toRadians(angle)));
        float y = knob.getHeight() / 2f + (float) (r * Math.sin(Math.toRadians(angle)));
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        knob.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A finger put down and lifted at x, y of the view. */
    static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp, so the pair is a tap with no movement.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The shown TextView with this text, or null. */
    static TextView shown(View root, String text) {
        return (TextView) AppStart.findText(root, text);
    }

    /** The texts shown under this view. */
    static String texts(View v) {
        // A hidden view contributes nothing, and neither does anything under it. Each text is
        // followed by '|', for example "A|B|".
        if (!v.isShown()) return "";
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    private static byte[] reply(byte zone, byte cc, byte[] data) {
        // Replies are "21 zone cc 00 len data 0D", one byte longer than the app's frames, and
        // frame[3] stays 0. For example, data {1} gives 21 01 cc 00 01 01 0D.
        byte[] frame = new byte[data.length + 6];
        frame[0] = 0x21;
        frame[1] = zone;
        frame[2] = cc;
        frame[4] = (byte) data.length;
        System.arraycopy(data, 0, frame, 5, data.length);
        frame[frame.length - 1] = 0x0D;
        return frame;
    }

    private static byte[] bytes(int... data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) out[i] = (byte) data[i];
        return out;
    }

    private static boolean readFully(InputStream in, byte[] into) throws IOException {
        return readFully(in, into, 0);
    }

    private static boolean readFully(InputStream in, byte[] into, int from) throws IOException {
        // Returns false when the stream ends before into is full. The bytes read so far stay in
        // into.
        for (int n = from; n < into.length; ) {
            int count = in.read(into, n, into.length - n);
            if (count < 0) return false;
            n += count;
        }
        return true;
    }
}
