/*
 * Inflates the amp layout into a bare Robolectric activity, hands its volume TextView and key
 * layout to the VolumeView, and turns the knob with touch events sent through DevicePeer.turn. The
 * main looper is paused, so the test moves its virtual time forward by hand to decide when posted
 * work runs.
 */
package com.quavorio.remotecontrolcore.ui.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.remote.core.R;
import app.ui.fragment.DevicePeer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * VolumeView in the AVR amp's layout, wired as AmpFragment wires it, turned with MotionEvents (the No5805 remote's
 * MLVolumeView is turned in No5805RemoteTest).
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeKnobViewsTest {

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
        // Lets work posted by the setup calls run before the gesture starts, so the first
        // assertion sees only what the turn changed.
        idle(Duration.ofMillis(50));

        DevicePeer.turn(knob, MotionEvent.ACTION_DOWN, 330);
        DevicePeer.turn(knob, MotionEvent.ACTION_MOVE, 10);
        // A down followed by a single move is expected to step the shown value from 50 to exactly
        // 51.
        assertEquals("51", volume.getText().toString());

        // After the cancel, a value set from outside must show once 900 ms of looper time have
        // passed, and the key layout must be visible.
        DevicePeer.turn(knob, MotionEvent.ACTION_CANCEL, 10);
        knob.setVolume(30); // the device's answer
        idle(Duration.ofMillis(900));
        assertEquals("30", volume.getText().toString());
        assertEquals(View.VISIBLE, keys.getVisibility());
    }

    /**
     * Moves the paused main looper's clock forward by this much and runs each task that falls due
     * within it; no real time passes.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
