package com.quavorio.remotecontrolcore.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.model.DeviceDetails2;
import app.remote.RemoteConstants;
import app.remote.core.R;
import app.ui.fragment.DevicePeer;
import com.quavorio.remotecontrolcore.ui.activity.No5805MainActivity;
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

/**
 * The volume knobs turned with MotionEvents: MLVolumeView on the No5805 remote, joined as No5805RemoteTest joins it
 * (a ServerSocket on 127.0.0.1:7701 plays the device), and VolumeView in the AVR amp's layout, wired as AmpFragment
 * wires it.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeKnobViewsTest {

    private ServerSocket device;
    private Socket peer;
    private ActivityController<No5805MainActivity> screen;

    @After
    public void tearDown() throws Exception {
        if (screen != null) screen.pause().stop().destroy();
        HandlerDispatcher.closeStreams().clearPending();
        DevicePeer.drainAndClose(peer);
        if (device != null) device.close();
        RemoteConstants.selectedDevice = null;
    }

    @Test
    public void no5805KnobSendsItsLevelWhenTheGestureIsCancelledAndAPressOnItIsNotOutside() throws Exception {
        AppStart.wifiUp();
        DeviceDetails2 no5805 = new DeviceDetails2();
        no5805.setFriendlyName("No5805");
        no5805.setModelName("NO5805");
        no5805.setModelNumber("NO5805");
        no5805.setHost("127.0.0.1");
        device = new ServerSocket();
        device.setReuseAddress(true);
        device.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 7701));
        device.setSoTimeout(5000);
        RemoteConstants.selectedDevice = no5805;
        CommandSender connection = CommandRouter.selectDispatcher(no5805);
        connection.setHandler(new Handler(Looper.getMainLooper()));
        connection.sendText(no5805.getHost2());
        peer = device.accept();
        peer.setSoTimeout(5000);
        BufferedReader commands = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.US_ASCII));
        screen = Robolectric.buildActivity(No5805MainActivity.class).setup();
        expect(commands, "!602E");
        status(0x50); // volume 40.0
        TextView volume = screen.get().findViewById(R.id.volume);
        MLVolumeView knob = screen.get().findViewById(R.id.volume_view);
        waitFor(() -> "40.0".contentEquals(volume.getText()));

        // three 30 degree turns clockwise, each a half step up, then a scrolling parent takes the gesture
        turn(knob, MotionEvent.ACTION_DOWN, 180);
        for (int angle = 210; angle <= 270; angle += 30) turn(knob, MotionEvent.ACTION_MOVE, angle);
        turn(knob, MotionEvent.ACTION_CANCEL, 270);
        expect(commands, "!2415");
        status(0x64);
        waitFor(() -> "50.0".contentEquals(volume.getText()));

        boolean[] out = {false};
        knob.setOnMoveListner(new MLVolumeView.VolumeMoveListener() {
            public void onVolumeMove(float volume) {
            }

            public void onVolumeRelease(float volume) {
            }

            public void onTouchOut() {
                out[0] = true;
            }
        });
        turn(knob, MotionEvent.ACTION_DOWN, 0);
        turn(knob, MotionEvent.ACTION_UP, 0);
        assertFalse("a press on the knob is not outside it", out[0]);
    }

    @Test
    public void ampKnobTurnedClockwiseAcrossThreeOClockRaisesTheVolumeAndACancelEndsTheGesture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.fragment_amp);
        VolumeView knob = activity.findViewById(R.id.volume_view);
        TextView volume = activity.findViewById(R.id.volume);
        View keys = activity.findViewById(R.id.remote_layout);
        knob.setTextView(volume);
        knob.setLayout(keys);
        knob.setVolume(50);
        idle(Duration.ofMillis(50));

        turn(knob, MotionEvent.ACTION_DOWN, 330);
        turn(knob, MotionEvent.ACTION_MOVE, 10);
        assertEquals("51", volume.getText().toString());

        turn(knob, MotionEvent.ACTION_CANCEL, 10);
        knob.setVolume(30); // the device's answer
        idle(Duration.ofMillis(900));
        assertEquals("30", volume.getText().toString());
        assertEquals(View.VISIBLE, keys.getVisibility());
    }

    /** A finger at this angle (degrees clockwise from 3 o'clock) on the knob, a sixth of its width from the centre. */
    private static void turn(View knob, int action, double angle) {
        float r = knob.getWidth() / 6f;
        float x = knob.getWidth() / 2f + (float) (r * Math.cos(Math.toRadians(angle)));
        float y = knob.getHeight() / 2f + (float) (r * Math.sin(Math.toRadians(angle)));
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        knob.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The device's status frame (power on, balance 0, not muted, input 0) with this volume, then the prompt. */
    private void status(int volume) throws IOException {
        String frame = String.format("2101602E0500%02X0000000D\r\nOK:No5805>", volume);
        peer.getOutputStream().write(frame.getBytes(StandardCharsets.US_ASCII));
        peer.getOutputStream().flush();
    }

    /** Reads the commands the device received until this one. */
    private static void expect(BufferedReader commands, String command) throws IOException {
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            if (command.equals(commands.readLine())) return;
        }
        fail("the device did not receive " + command);
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("not reached in 5 s");
            idle(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
