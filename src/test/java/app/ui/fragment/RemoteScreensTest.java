package app.ui.fragment;

import static app.ui.fragment.DevicePeer.shown;
import static app.ui.fragment.DevicePeer.texts;
import static app.ui.fragment.DevicePeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.remote.core.R;
import com.quavorio.remotecontrolcore.ui.activity.AVR390MainActivity;
import com.quavorio.remotecontrolcore.ui.activity.AVR390PadMainActivity;
import device.command.CommandBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Each model family's remote screens, joined as the device list joins them (ActivityIntentFactory's pick for the
 * selected device, the connection to 127.0.0.1:50000): the queries sent on opening are answered and shown, the
 * standby overlay follows the power answers, and a button sends the frame CommandBuilder builds for it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteScreensTest {

    private static final String TABLET = "sw600dp-w960dp-h600dp-land";

    private DevicePeer device;
    private String standby;

    @Before
    public void setUp() throws Exception {
        device = DevicePeer.listen();
    }

    @After
    public void tearDown() throws Exception {
        device.close();
    }

    @Test
    public void avrPhoneAmpShowsAnswersFollowsPowerAndSendsItsButtons() throws Exception {
        device.answer(0x0D, 42).answer(0x0E, 0x00).answer(0x1D, 3); // volume 42, muted, source AV
        Activity screen = device.open("AVR390", AVR390MainActivity.class);
        device.expect(CommandBuilder.buildVolumeQuery(), CommandBuilder.buildConfigQuery(),
                CommandBuilder.buildResetRequest(), CommandBuilder.buildStatusQuery(), CommandBuilder.buildSourceQuery());
        TextView volume = screen.findViewById(R.id.volume);
        View mute = screen.findViewById(R.id.mute_remote);
        View power = screen.findViewById(R.id.standby_remote);
        waitFor(() -> "42".contentEquals(volume.getText()) && mute.isSelected() && overlay(screen) == null);

        device.push(0x00, 0x00); // the device goes to standby
        waitFor(() -> overlay(screen) != null);
        assertTrue(power.isSelected());
        assertFalse("standby locks the other buttons", mute.isClickable());
        overlay(screen).performClick();
        device.expect(CommandBuilder.buildAvrStandby());
        waitFor(() -> overlay(screen) == null && mute.isClickable());
        assertFalse(power.isSelected());

        mute.performClick();
        device.expect(CommandBuilder.buildMuteToggle());
        assertFalse(mute.isSelected());

        // the inputs popup asks for the source and marks the answer; a row selects that input
        screen.findViewById(R.id.inputs_remote).performClick();
        device.expect(CommandBuilder.buildSourceQuery());
        waitFor(() -> popup(screen) != null && checked(popup(screen), "AV"));
        ((View) shown(popup(screen), "CD").getParent()).performClick();
        device.expect(CommandBuilder.buildModeH((byte) 1));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void avrTabletPanelsShowAnswersAndStandbyDimsThemUntilTheOverlayIsTapped() throws Exception {
        // volume 30, source CD, Dolby Digital 2.0 (so the 2-channel decode mode is asked), 48 kHz
        device.answer(0x0D, 30).answer(0x1D, 1).answer(0x43, 2, 2).answer(0x44, 2);
        Activity screen = device.open("AVR390", AVR390PadMainActivity.class);
        device.expectAll(CommandBuilder.buildVolumeY(), CommandBuilder.buildConfigU(), CommandBuilder.buildResetG(),
                CommandBuilder.buildStatusQueryE(), CommandBuilder.buildConfigQ(), CommandBuilder.buildLevelI(),
                CommandBuilder.buildConfigI(), CommandBuilder.buildConfigO(), CommandBuilder.buildConfigG(),
                CommandBuilder.buildConfigE());
        View info = screen.findViewById(R.id.info_con);
        View sources = screen.findViewById(R.id.source_con);
        waitFor(() -> "30".contentEquals(((TextView) screen.findViewById(R.id.value)).getText())
                && checked(sources, "CD") && texts(info).contains("|CD|")
                && texts(info).contains("|Dolby Digital 2.0|") && texts(info).contains("|48 KHz|"));
        assertNull(overlay(screen));

        device.push(0x00, 0x00); // standby: the overlay covers the dimmed panels, whose sources send nothing
        waitFor(() -> overlay(screen) != null && info.getAlpha() == 0.5f);
        assertTrue(screen.findViewById(R.id.standby_remote_icon).isSelected());
        ((View) shown(sources, "AV").getParent()).performClick();
        device.expectNothing();
        overlay(screen).performClick();
        device.expect(CommandBuilder.buildAvrStandby());
        waitFor(() -> overlay(screen) == null && info.getAlpha() == 1f);
        ((View) shown(sources, "AV").getParent()).performClick();
        device.expect(CommandBuilder.buildModeC2((byte) 1));
    }

    // --- helpers

    /** The standby overlay when shown. */
    private static View overlay(Activity screen) {
        return shown(screen.getWindow().getDecorView(), screen.getString(R.string.standby));
    }

    private static View popup(Activity screen) {
        DialogFragment popup = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(PopupRemoteDialog.TAG);
        return popup == null || popup.getDialog() == null || !popup.getDialog().isShowing() ? null
                : popup.getDialog().getWindow().getDecorView();
    }

    private static boolean checked(View list, String name) {
        View row = shown(list, name);
        return row != null && ((View) row.getParent()).findViewById(R.id.rc5_source_item_check_mark).isShown();
    }
}
