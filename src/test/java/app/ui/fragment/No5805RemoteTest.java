package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.model.DeviceDetails2;
import app.remote.RemoteConstants;
import app.remote.core.R;
import com.quavorio.remotecontrolcore.ui.activity.No5805MainActivity;
import com.quavorio.remotecontrolcore.ui.views.MLVolumeView;
import device.command.CommandRouter;
import device.command.CommandSender;
import device.command.HandlerDispatcher;
import start.AppStart;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The No5805 phone remote, joined as the device list joins it: the device selected, CommandRouter's text connection
 * opened to 127.0.0.1:7701, where a ServerSocket of the test plays the device (status frame and "OK:No5805>" prompt).
 */
@RunWith(RobolectricTestRunner.class)
public class No5805RemoteTest {

    private ServerSocket device;
    private Socket peer;
    private ActivityController<No5805MainActivity> screen;

    @After
    public void tearDown() throws Exception {
        // The screen goes first, then the connection, the device's socket and the listener. The
        // selected device is static, so it is reset for later tests.
        if (screen != null) screen.pause().stop().destroy();
        HandlerDispatcher.getInstance().disconnect();
        DevicePeer.drainAndClose(peer);
        if (device != null) device.close();
        RemoteConstants.selectedDevice = null;
    }

    @Test
    public void screenPollsShowsTheAnswersAndSendsItsButtonsCommands() throws Exception {
        AppStart.wifiUp();
        DeviceDetails2 no5805 = new DeviceDetails2();
        no5805.setFriendlyName("No5805");
        no5805.setModelName("NO5805");
        no5805.setModelNumber("NO5805");
        no5805.setHost("127.0.0.1");
        listen();
        RemoteConstants.selectedDevice = no5805;
        // The dispatcher is picked for the device as the device list picks it. Its handler posts
        // answers to the main looper, where waitFor's idle runs them.
        CommandSender connection = CommandRouter.selectDispatcher(no5805);
        connection.setHandler(new Handler(Looper.getMainLooper()));
        connection.connect(no5805.getHost2());
        // accept gives up after the 5 s timeout that listen sets.
        peer = device.accept();
        // A 5 s read timeout turns a missing command into an exception instead of a hang.
        peer.setSoTimeout(5000);
        BufferedReader commands = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.US_ASCII));

        // The screen is built after the connection is up, and its status poll on opening is the
        // first command expected.
        screen = Robolectric.buildActivity(No5805MainActivity.class).setup();
        Activity remote = screen.get();
        expect(commands, "!602E"); // the status poll
        status(0x00, 0x53, 0x03, 0x01, 0x03); // volume 41.5, balance +1.5 dB, in half steps
        TextView volume = remote.findViewById(R.id.volume);
        View mute = remote.findViewById(R.id.mute_remote);
        View standby = remote.findViewById(R.id.standby_remote);
        // 0x53 is 83 half steps, shown as 41.5. Mute 01 selects the mute key.
        waitFor(() -> "41.5".contentEquals(volume.getText()) && mute.isSelected());
        assertFalse("power 00 is on", standby.isSelected());
        // a tap on the balance bar away from its thumb keeps the level shown
        View balance = remote.findViewById(R.id.subwoofer);
        DevicePeer.touch(balance, 1, 1);
        expect(commands, "!310f");

        // the knob turned three half steps clockwise, then a scrolling parent takes the gesture:
        // it sends its level as on a release and shows the device's level again
        status(0x00, 0x50, 0x00, 0x01, 0x03);
        // 0x50 is 80 half steps, so 40.0.
        waitFor(() -> "40.0".contentEquals(volume.getText()));
        MLVolumeView knob = remote.findViewById(R.id.volume_view);
        DevicePeer.turn(knob, MotionEvent.ACTION_DOWN, 180);
        for (int angle = 210; angle <= 270; angle += 30) DevicePeer.turn(knob, MotionEvent.ACTION_MOVE, angle);
        DevicePeer.turn(knob, MotionEvent.ACTION_CANCEL, 270);
        // Other volume commands sent while turning, status polls and blank lines may come before
        // the command sent on the cancel.
        for (String line = commands.readLine(); !"!2415".equals(line); line = commands.readLine()) {
            assertTrue("unexpected " + line, line.startsWith("!24") || "!602E".equals(line) || line.isEmpty());
        }
        status(0x00, 0x64, 0x00, 0x01, 0x03);
        // 0x64 is 100 half steps, so 50.0.
        waitFor(() -> "50.0".contentEquals(volume.getText()));
        // This is an array so that the anonymous listener can set it.
        boolean[] out = {false};
        knob.setOnMoveListener(new MLVolumeView.VolumeMoveListener() {
            public void onVolumeMove(float volume) {
            }

            public void onVolumeRelease(float volume) {
            }

            public void onTouchOut() {
                out[0] = true;
            }
        });
        // A down and an up at one angle, with no move between them, must not count as leaving the
        // knob.
        DevicePeer.turn(knob, MotionEvent.ACTION_DOWN, 0);
        DevicePeer.turn(knob, MotionEvent.ACTION_UP, 0);
        assertFalse("a press on the knob is not outside it", out[0]);

        // the inputs popup marks the device's input (code 3 of the No5805 list: PHONO); a row sends its command
        remote.findViewById(R.id.inputs_remote).performClick();
        // Runs the main looper so the popup is up before the next status arrives.
        idle();
        status(0x00, 0x64, 0x00, 0x01, 0x03);
        waitFor(() -> checked(popup(), "PHONO"));
        row(popup(), "S1").performClick();
        expect(commands, "!103B");
        // closed, then opened again, it marks the input the device reported meanwhile (S2)
        ShadowDialog.getLatestDialog().cancel();
        // 0x54 is 84 half steps, so 42.0. Waiting for it proves this status, with input 02, was
        // read before the popup opens again.
        status(0x00, 0x54, 0x00, 0x01, 0x02);
        waitFor(() -> "42.0".contentEquals(volume.getText()));
        remote.findViewById(R.id.inputs_remote).performClick();
        idle();
        waitFor(() -> checked(popup(), "S2"));
        ShadowDialog.getLatestDialog().cancel();

        // sent to the background and brought back, the screen polls again and shows the status
        screen.pause().stop();
        // Polls sent before stopping are read off here, so the poll expected next is one sent
        // after the resume.
        Thread.sleep(300);
        while (commands.ready()) commands.readLine();
        screen.restart().resume();
        expect(commands, "!602E");
        status(0x00, 0x56, 0x00, 0x01, 0x02);
        waitFor(() -> "43.0".contentEquals(volume.getText()));

        mute.performClick();
        expect(commands, "!1032");
        // Power 01 is standby. 0x20 is 32 half steps, so 16.0.
        status(0x01, 0x20, 0x00, 0x00, 0x00);
        waitFor(() -> standby.isSelected() && "16.0".contentEquals(volume.getText()));

        // a No5203 in standby wakes from the overlay with the text models' wake-up
        screen.pause().stop().destroy();
        no5805.setModelName("NO5203");
        no5805.setModelNumber("NO5203");
        // The new screen reuses the open connection; only the model name has changed.
        screen = Robolectric.buildActivity(No5805MainActivity.class).setup();
        status(0x01, 0x20, 0x00, 0x00, 0x00);
        String overlay = screen.get().getString(R.string.standby);
        waitFor(() -> AppStart.findText(screen.get().getWindow().getDecorView(), overlay) != null);
        AppStart.findText(screen.get().getWindow().getDecorView(), overlay).performClick();
        expect(commands, "!1005");
    }

    private void listen() throws Exception {
        // Retries every 200 ms for up to 20 s while the port is held.
        long deadline = System.currentTimeMillis() + 20000;
        while (device == null || !device.isBound()) {
            device = new ServerSocket();
            // This is set before bind, so a port left in TIME_WAIT by an earlier run can be bound
            // again.
            device.setReuseAddress(true);
            try {
                device.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 7701));
            } catch (IOException inUse) {
                // a stand-in started by hand may hold the port for a while
                if (System.currentTimeMillis() > deadline) throw inUse;
                Thread.sleep(200);
            }
        }
        // accept gives up after 5 s instead of blocking the test.
        device.setSoTimeout(5000);
    }

    /** The device's status frame: power, volume, balance, mute, input, then the prompt. */
    private void status(int power, int volume, int balance, int mute, int source) throws IOException {
        // Two hex digits per field. For example, (0x00, 0x53, 0x03, 0x01, 0x03) gives
        // "2101602E050053030103", then "0D", a line break and the prompt, which has no line end.
        String frame = String.format("2101602E05%02X%02X%02X%02X%02X0D\r\nOK:No5805>", power, volume, balance, mute, source);
        peer.getOutputStream().write(frame.getBytes(StandardCharsets.US_ASCII));
        peer.getOutputStream().flush();
    }

    /** Reads the commands the device received, the periodic status polls aside, until this one. */
    private static void expect(BufferedReader commands, String command) throws IOException {
        // readLine may block for up to the 5 s socket timeout, so a wait can run past this
        // deadline. A closed stream gives null, which fails the assert.
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            String line = commands.readLine();
            if (command.equals(line)) return;
            assertTrue("unexpected " + line, "!602E".equals(line) || "".equals(line));
        }
        fail("the device did not receive " + command);
    }

    private static View popup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must still be showing; a cancelled dialog does not count.
        assertTrue("no inputs popup", dialog != null && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    private static boolean checked(View popup, String name) {
        View row = row(popup, name);
        // The check mark sits in the same row as the name.
        return row.findViewById(R.id.rc5_source_item_check_mark).getVisibility() == View.VISIBLE;
    }

    private static View row(View popup, String name) {
        View text = AppStart.findText(popup, name);
        assertTrue("no input " + name + " in the popup", text != null);
        // The name's parent is taken as the row.
        return (View) text.getParent();
    }

    private static void idle() {
        // Runs the main looper tasks that fall due within the next 50 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("not reached in 5 s");
            idle();
            // The real sleep lets the socket thread read and post the next answer between idles.
            Thread.sleep(20);
        }
    }
}
