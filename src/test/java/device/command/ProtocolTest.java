package device.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.listener.ByteArrayCallback;
import app.model.DeviceDetails2;
import app.remote.RemoteConstants;
import app.ui.fragment.DevicePeer;
import start.AppStart;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The device protocol (device/command): CommandBuilder's binary frames and level codes, TextCommandBuilder's text
 * commands, and both connections against a ServerSocket on 127.0.0.1 standing for the device: SocketConnection
 * (port 50000: one frame on the wire, replies split and joined, heartbeat) and TextConnection/HandlerDispatcher
 * (port 7701: the reply check and the polling).
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    private static final String HEARTBEAT = "21 01 25 01 F0 0D";

    private final List<Integer> whats = new CopyOnWriteArrayList<>();
    private final List<byte[]> received = new CopyOnWriteArrayList<>();
    /** The handler the screens give the connection; records the codes it is sent. */
    private final Handler recorder = new Handler(Looper.getMainLooper()) {
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            whats.add(msg.what);
            return true;
        }
    };
    private ServerSocket device;
    private Socket peer;

    @Before
    public void setUp() {
        AppStart.wifiUp();
    }

    @After
    public void tearDown() throws Exception {
        TimerPollService.getInstance().disconnect();
        HandlerDispatcher.getInstance().disconnect();
        DevicePeer.drainAndClose(peer);
        if (device != null) device.close();
        RemoteConstants.selectedDevice = null;
    }

    @Test
    public void binaryFramesAndLevelCodes() {
        assertHex("21 02 08 02 10 7B 0D", CommandBuilder.buildFrame(CommandBuilder.ZONE_2, CommandBuilder.PREFIX_RC5, new byte[]{16, 123}));
        assertHex("21 01 08 00 0D", CommandBuilder.buildPrefixed(CommandBuilder.PREFIX_RC5, new byte[0]));
        assertHex("21 01 1D 01 F0 0D", CommandBuilder.buildQuery(CommandBuilder.PREFIX_SOURCE));
        assertHex("21 02 00 01 F0 0D", CommandBuilder.buildZone2PowerQuery());
        assertHex(HEARTBEAT, CommandBuilder.buildHeartbeat());
        // the queries the zone-1 screens send for volume, source, power and mute
        assertHex("21 01 0D 01 F0 0D", CommandBuilder.buildVolumeQuery());
        assertHex("21 01 1D 01 F0 0D", CommandBuilder.buildSourceQuery());
        assertHex("21 01 00 01 F0 0D", CommandBuilder.buildPowerQuery());
        assertHex("21 01 0E 01 F0 0D", CommandBuilder.buildMuteQuery());
        // setters
        assertHex("21 01 0D 01 2D 0D", CommandBuilder.buildSetVolume(45));
        assertHex("21 01 3F 01 83 0D", CommandBuilder.buildSetSubwoofer(-1.5));
        assertHex("21 01 3B 01 83 0D", CommandBuilder.buildSetBalance(-3));
        assertHex("21 01 53 03 4B 69 74 0D", CommandBuilder.buildSetFriendlyName("Kit"));
        assertHex("21 02 15 01 05 0D", CommandBuilder.buildPresetSelect(new byte[]{5}));

        // levels: whole steps up to 12, half steps up to 20 halves; below zero 128 + magnitude, read back signed or unsigned
        assertEquals(3, CommandBuilder.encodeLevel(3));
        assertEquals(3.0, CommandBuilder.decodeLevel(3), 0);
        for (double v = -12; v <= 12; v++) {
            assertEquals(v, CommandBuilder.decodeLevel(CommandBuilder.encodeLevel(v)), 0);
            assertEquals(v, CommandBuilder.decodeLevel(CommandBuilder.encodeLevel(v) & 0xFF), 0);
        }
        assertEquals(5, CommandBuilder.encodeHalfStep(2.5));
        assertEquals(10.0, CommandBuilder.decodeHalfStep(20), 0);
        for (double v = -10; v <= 10; v += 0.5) {
            assertEquals(v, CommandBuilder.decodeHalfStep(CommandBuilder.encodeHalfStep(v)), 0);
        }
    }

    @Test
    public void textCommandsAndLevels() {
        assertEquals("!1032\r\n", text(TextCommandBuilder.cmdMuteToggle()));
        assertEquals("!2005\r\n", text(TextCommandBuilder.buildVolume(5)));
        assertEquals("!2042\r\n", text(TextCommandBuilder.buildVolume(42)));
        assertEquals("!2800\r\n", text(TextCommandBuilder.buildVolume(800)));
        assertNull(TextCommandBuilder.buildVolume(-1));
        assertNull(TextCommandBuilder.buildVolume(801));
        assertEquals("!2123\r\n", text(TextCommandBuilder.buildFloatVolume(12.37f)));
        assertEquals("!3023\r\n", text(TextCommandBuilder.buildDoubleBalance(-3.57)));
        assertEquals("!3105\r\n", text(TextCommandBuilder.buildBalance(5)));
        assertEquals("!311a\r\n", text(TextCommandBuilder.buildBalance(26)));
        assertNull(TextCommandBuilder.buildBalance(-201));
        assertNull(TextCommandBuilder.buildBalance(201));
    }

    @Test
    public void binaryConnectionKeepsOneFrameOnTheWireAndSplitsAndJoinsReplies() throws Exception {
        TimerPollService connection = TimerPollService.getInstance();
        InputStream in = connect(connection, 50000);
        assertHex(HEARTBEAT, read(in, 6)); // the first beat, 100 ms after connecting
        byte[] volume = CommandBuilder.buildVolumeQuery();
        byte[] source = CommandBuilder.buildSourceQuery();
        connection.sendBytes(volume);
        connection.sendBytes(source);
        assertSilent(in);
        replyHex("21 01 25 00 01 00 0D"); // the heartbeat's answer: not passed on
        assertHex(volume, read(in, 6));
        replyHex("21 01 0D 00 01 2A 0D 21 01 1D 00 01 05 0D"); // two replies in one read
        assertHex(source, read(in, 6));
        waitFor(() -> received.size() == 2);
        assertHex("21 01 0D 00 01 2A 0D", received.get(0));
        assertHex("21 01 1D 00 01 05 0D", received.get(1));

        // a reply split over two reads is joined; each read moves the queue on
        byte[] power = CommandBuilder.buildPowerQuery();
        byte[] mute = CommandBuilder.buildMuteQuery();
        connection.sendBytes(power);
        connection.sendBytes(mute);
        replyHex("21 01 00 00");
        assertHex(power, read(in, 6));
        replyHex("01 01 0D");
        assertHex(mute, read(in, 6));
        waitFor(() -> received.size() == 3);
        assertHex("21 01 00 00 01 01 0D", received.get(2));

        // a reply whose answer code is not 00 and bytes that start no frame are dropped; the next reply gets through
        byte[] next = CommandBuilder.buildQuery(CommandBuilder.PREFIX_AUDIO_FORMAT);
        connection.sendBytes(next);
        replyHex("21 01 0D 01 01 2A 0D");
        assertHex(next, read(in, 6));
        connection.sendBytes(power);
        replyHex("0D 0A 00");
        assertHex(power, read(in, 6));
        connection.sendBytes(mute);
        replyHex("21 01 0E 00 01 00 0D");
        assertHex(mute, read(in, 6));
        waitFor(() -> received.size() == 4);
        assertHex("21 01 0E 00 01 00 0D", received.get(3));

        // a reply whose data holds 0D 21 (the time 13:33) stays whole
        connection.sendBytes(power);
        replyHex("21 01 28 00 03 0D 21 05 0D");
        assertHex(power, read(in, 6));
        waitFor(() -> received.size() == 5);
        assertHex("21 01 28 00 03 0D 21 05 0D", received.get(4));
    }

    @Test
    public void threeHeartbeatsWithoutAnyReplyDropTheConnection() throws Exception {
        TimerPollService connection = TimerPollService.getInstance();
        InputStream in = connect(connection, 50000);
        assertHex(HEARTBEAT, read(in, 6)); // the first beat, 100 ms after connecting: one missed
        connection.heartBeat(); // two
        replyHex("21 01 25 00 01 00 0D"); // any reply zeroes the count
        assertHex(HEARTBEAT, read(in, 6)); // the read has been made: the second beat goes out
        connection.heartBeat();
        connection.heartBeat();
        assertFalse(whats.contains(2021));
        connection.heartBeat(); // the third beat in a row with nothing read
        assertTrue(whats.contains(2021));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "HEART_BEAT_ERROR".equals(i.getAction())));
        peer.setSoTimeout(3000);
        assertEquals("the connection is closed, and nothing more is sent", -1, in.read());
    }

    @Test
    public void repliesReachTheListenersWhileScreensAddAndRemoveTheirs() throws Exception {
        TimerPollService connection = TimerPollService.getInstance();
        connect(connection, 50000);
        ByteArrayCallback screen = bytes -> { };
        Thread screens = new Thread(() -> { // screens opening and closing while the replies are passed on
            for (long end = System.currentTimeMillis() + 600; System.currentTimeMillis() < end; ) {
                connection.addListener(screen);
                connection.removeListener(screen);
            }
        });
        screens.start();
        for (int i = 0; i < 5; i++, Thread.sleep(100)) replyHex(String.join(" ", Collections.nCopies(10, "21 01 0D 00 01 2A 0D")));
        screens.join();
        waitFor(() -> received.size() == 50);
    }

    @Test
    public void textConnectionPassesOnOnlyWholeWellFormedReplies() throws Exception {
        assertSame(TimerPollService.getInstance(), CommandRouter.selectDispatcher(model("CDS27")));
        for (String model : new String[]{"No5802", "No5203", "No5206"}) {
            assertSame(HandlerDispatcher.getInstance(), CommandRouter.selectDispatcher(model(model)));
        }
        RemoteConstants.selectedDevice = model("No5805");
        CommandSender connection = CommandRouter.selectDispatcher(RemoteConstants.selectedDevice);
        assertSame(HandlerDispatcher.getInstance(), connection);
        InputStream in = connect(connection, 7701);

        // no queue: each command goes out at once
        connection.sendBytes(TextCommandBuilder.cmdHeartbeat());
        connection.sendBytes(TextCommandBuilder.cmdMuteToggle());
        assertEquals("!602E\r\n!1032\r\n", new String(read(in, 14), StandardCharsets.US_ASCII));

        // a reply is collected until the prompt, in any case, ends it
        reply("2101602E0500640001");
        Thread.sleep(200);
        assertTrue(received.isEmpty());
        reply("030d\r\nok:no5805>");
        waitFor(() -> received.size() == 1);
        assertEquals("2101602E0500640001030D", new String(received.get(0)));

        for (String refused : new String[]{
                "2101602E05006400010D", // count 05, four fields
                "2101602E0A00640001030D", // count not decimal
                "2201602E0500640001030D", // not 21 first
                "2101602E0500640001030E", // not 0D last
                "21010D"}) { // too short
            reply(refused + "\r\nOK:No5805>");
            Thread.sleep(150);
        }
        // a bare <NAME>> is stripped too; nothing of the refused replies is left in the buffer
        reply("No5805>2101602E0501640001030D\r\nOK:No5805>");
        waitFor(() -> received.size() == 2);
        assertEquals("2101602E0501640001030D", new String(received.get(1)));

        // a renamed device's prompt is plain text, brackets and all
        RemoteConstants.selectedDevice.setFriendlyName("No5805 (Den)");
        reply("2101602E0502640001030D\r\nOK:No5805 (Den)>");
        waitFor(() -> received.size() == 3);
        assertEquals("2101602E0502640001030D", new String(received.get(2)));
        RemoteConstants.selectedDevice.setFriendlyName("No5805");

        // the polling goes on only while Wi-Fi is up: the read under way ends, then no more
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        reply("!"); // ends the read under way
        Thread.sleep(200);
        reply("2101602E0500200001030D\r\nOK:No5805>");
        Thread.sleep(300);
        assertEquals(3, received.size());
    }

    // --- helpers

    /** Connects the app's connection to a ServerSocket on this port, as DeviceListActivity does. */
    private InputStream connect(CommandSender connection, int port) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (device == null || !device.isBound()) {
            device = new ServerSocket();
            device.setReuseAddress(true);
            try {
                device.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
            } catch (IOException inUse) {
                // a stand-in started by hand may hold the app's port for a while
                if (System.currentTimeMillis() > deadline) throw inUse;
                Thread.sleep(200);
            }
        }
        device.setSoTimeout(5000);
        whats.clear();
        connection.setHandler(recorder);
        connection.addListener(received::add);
        connection.connect("127.0.0.1");
        peer = device.accept();
        peer.setSoTimeout(3000);
        waitFor(() -> whats.contains(2019));
        return peer.getInputStream();
    }

    private static DeviceDetails2 model(String name) {
        DeviceDetails2 device = new DeviceDetails2();
        device.setFriendlyName(name);
        device.setModelName(name.toUpperCase());
        device.setModelNumber(name.toUpperCase());
        device.setHost("127.0.0.1");
        return device;
    }

    /** The device sends these bytes, given as hex pairs separated by spaces. */
    private void replyHex(String hex) throws IOException {
        String[] parts = hex.split(" ");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        peer.getOutputStream().write(bytes);
        peer.getOutputStream().flush();
    }

    /** The device sends this text. */
    private void reply(String text) throws IOException {
        peer.getOutputStream().write(text.getBytes(StandardCharsets.US_ASCII));
        peer.getOutputStream().flush();
    }

    private static byte[] read(InputStream in, int count) throws IOException {
        byte[] bytes = new byte[count];
        new DataInputStream(in).readFully(bytes);
        return bytes;
    }

    private void assertSilent(InputStream in) throws IOException {
        peer.setSoTimeout(300);
        try {
            int b = in.read();
            fail("sent before the head was answered: " + Integer.toHexString(b));
        } catch (SocketTimeoutException expected) {
            // only the head is on the wire
        } finally {
            peer.setSoTimeout(3000);
        }
    }

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    private static void assertHex(String expected, byte[] actual) {
        StringBuilder sb = new StringBuilder();
        for (byte b : actual) sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02X", b));
        assertEquals(expected, sb.toString());
    }

    private static void assertHex(byte[] expected, byte[] actual) {
        StringBuilder sb = new StringBuilder();
        for (byte b : expected) sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02X", b));
        assertHex(sb.toString(), actual);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("not reached in 5 s");
            Thread.sleep(20);
        }
    }
}
