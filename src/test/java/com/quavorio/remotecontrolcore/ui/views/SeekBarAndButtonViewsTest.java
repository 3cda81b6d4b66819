package com.quavorio.remotecontrolcore.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.remote.core.R;
import app.ui.fragment.DevicePeer;
import com.quavorio.remotecontrolcore.ui.activity.AVR390MainActivity;
import com.quavorio.remotecontrolcore.ui.activity.BaseActivity;
import device.command.CommandBuilder;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

/**
 * The subwoofer bar on the AVR phone amp screen (joined through DevicePeer), the connection dialog across a
 * recreation of its screen, and the pressed-colour image and the light ring touched with MotionEvents.
 */
@RunWith(RobolectricTestRunner.class)
public class SeekBarAndButtonViewsTest {

    private DevicePeer device;
    private ActivityController<? extends Activity> screen;

    @After
    public void tearDown() throws Exception {
        if (screen != null) screen.pause().stop().destroy();
        if (device != null) device.close();
    }

    @Test
    public void subwooferBarFollowsTheDeviceFromTheStartAndAfterACancelledDrag() throws Exception {
        device = DevicePeer.listen(); // subwoofer 0 dB
        Activity amp = device.open("AVR390", AVR390MainActivity.class);
        device.expect(CommandBuilder.buildVolumeQuery(), CommandBuilder.buildSubwooferQuery(),
                CommandBuilder.buildMuteQuery(), CommandBuilder.buildPowerQuery(), CommandBuilder.buildSourceQuery());
        View bar = amp.findViewById(R.id.subwoofer);
        float middle = bar.getWidth() / 2f, end = bar.getWidth() - 1;
        float y = bar.getHeight() - 30 * bar.getResources().getDisplayMetrics().density; // the thumb's line
        // the answer came before the layout: the 0 dB thumb is in the middle, and dragged to the end it sends +10 dB
        gesture(bar, y, MotionEvent.ACTION_UP, middle, end);
        device.expect(CommandBuilder.buildSetSubwoofer(10));

        // a drag back that the parent cancels sends nothing and lets the device's +10 dB move the thumb again
        gesture(bar, y, MotionEvent.ACTION_CANCEL, end, middle);
        device.push(0x3F, 20);
        device.push(0x0D, 42);
        DevicePeer.waitFor(() -> "42".contentEquals(((TextView) amp.findViewById(R.id.volume)).getText()));
        gesture(bar, y, MotionEvent.ACTION_UP, end);
        device.expect(CommandBuilder.buildSetSubwoofer(10));
    }

    @Test
    public void connectionDialogKeepsItsMessageWhenItsScreenIsRecreated() {
        screen = Robolectric.buildActivity(BaseActivity.class).setup();
        ConnectionExceptionDialog dialog = new ConnectionExceptionDialog();
        dialog.setMessageResId(R.string.socket_closed);
        dialog.show(screen.get().getFragmentManager(), ConnectionExceptionDialog.TAG);
        idle();
        screen.recreate(); // as after a rotation: the fragment comes back through its no-argument constructor
        idle();
        dialog = (ConnectionExceptionDialog) screen.get().getFragmentManager().findFragmentByTag(ConnectionExceptionDialog.TAG);
        TextView message = dialog.getDialog().findViewById(R.id.rename_dialog_rules);
        assertEquals(screen.get().getString(R.string.socket_closed), message.getText().toString());
    }

    @Test
    public void imageWithAPressedColourClicksAndDropsTheTintOnRelease() {
        Activity activity = started();
        HarmanImageView image = new HarmanImageView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.pressed_color, "#ff357384").build());
        shows(activity, image);
        boolean[] clicked = {false};
        image.setOnClickListener(v -> clicked[0] = true);
        gesture(image, 5, MotionEvent.ACTION_UP, 5);
        idle();
        assertTrue("the click listener ran", clicked[0]);
        assertNull("the pressed tint is dropped", image.getColorFilter());
    }

    @Test
    public void lightRingDrawsItsThumbOnTheRingWhereTouched() {
        Activity activity = started();
        LightView light = new LightView(activity);
        shows(activity, light);
        float d = (float) (300 / Math.sqrt(2)); // the ring's radius is 300; touched at 135 degrees, lower left
        gesture(light, light.getHeight() / 2f + d, MotionEvent.ACTION_UP, light.getWidth() / 2f - d);
        Canvas canvas = new Canvas(Bitmap.createBitmap(light.getWidth(), light.getHeight(), Bitmap.Config.ARGB_8888));
        light.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        ShadowCanvas.CirclePaintHistoryEvent ring = drawn.getDrawnCircle(0), thumb = drawn.getDrawnCircle(1);
        assertEquals(ring.centerX - d, thumb.centerX, 1);
        assertEquals(ring.centerY + d, thumb.centerY, 1);
    }

    private Activity started() {
        screen = Robolectric.buildActivity(Activity.class).setup();
        return screen.get();
    }

    /** Shows the view at the light ring's default size, 600 px square. */
    private static void shows(Activity activity, View view) {
        activity.setContentView(view, new ViewGroup.LayoutParams(600, 600));
        idle();
    }

    /** A finger put down at the first x, moved to each next x, and ended with this action at the last, at height y. */
    private static void gesture(View view, float y, int end, float... xs) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < xs.length ? MotionEvent.ACTION_MOVE : end;
            MotionEvent event = MotionEvent.obtain(now, now, action, xs[Math.min(i, xs.length - 1)], y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
