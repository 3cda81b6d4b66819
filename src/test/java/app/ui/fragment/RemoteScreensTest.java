/*
 * Robolectric tests that open each remote screen against a DevicePeer listening as the device,
 * then check both directions of the link. Each test registers canned answers with answer(), opens
 * the screen with open(model, activity), checks the queries or command frames the app sent with
 * expect, expectAll or expectNothing, and sends unprompted frames with push() or send(). Because
 * the UI updates off the test thread, checks on views go through waitFor, which polls a condition.
 * The pad() helper swaps the shared device field for a fresh peer per model, so tearDown closes
 * whichever peer is current.
 */
package app.ui.fragment;

import static app.ui.fragment.DevicePeer.shown;
import static app.ui.fragment.DevicePeer.texts;
import static app.ui.fragment.DevicePeer.touch;
import static app.ui.fragment.DevicePeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.remote.core.R;
import com.quavorio.remotecontrolcore.ui.activity.AVR390MainActivity;
import com.quavorio.remotecontrolcore.ui.activity.AVR390PadMainActivity;
import com.quavorio.remotecontrolcore.ui.activity.CDS27MainActivity;
import com.quavorio.remotecontrolcore.ui.activity.CDS27PadMainActivity;
import com.quavorio.remotecontrolcore.ui.activity.SA1020MainActivity;
import com.quavorio.remotecontrolcore.ui.activity.SoloMainActivity;
import com.quavorio.remotecontrolcore.ui.activity.SoloPadMainActivity;
import device.command.CommandBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each model family's remote screens, joined as the device list joins them (ActivityIntentFactory's pick for the
 * selected device, the connection to 127.0.0.1:50000): the queries sent on opening are answered and shown, the
 * standby overlay follows the power answers, and a button sends the frame CommandBuilder builds for it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteScreensTest {

    /**
     * Robolectric resource qualifiers for a large landscape screen; the tests that open the Pad
     * activities use them so the tablet layouts are inflated.
     */
    private static final String TABLET = "sw600dp-w960dp-h600dp-land";

    /**
     * Replaced by pad() for each model it checks, so it is not final and may differ from the one
     * setUp created.
     */
    private DevicePeer device;

    @Before
    public void setUp() throws Exception {
        // Every test starts with a fresh listening peer, so no answers or sent frames carry over
        // between tests.
        device = DevicePeer.listen();
    }

    @After
    public void tearDown() throws Exception {
        // Null when setUp failed before listen returned; closing the peer also ends the screen's
        // connection to it.
        if (device != null) device.close();
    }

    @Test
    public void avrPhoneAmpShowsAnswersFollowsPowerAndSendsItsButtons() throws Exception {
        // Answers are registered before the screen opens so the queries sent on opening can be
        // answered.
        device.answer(0x0D, 42).answer(0x0E, 0x00); // volume 42, muted
        Activity screen = device.open("AVR390", AVR390MainActivity.class);
        // The five queries the amp phone screen sends as it opens; the tablet and SA screens send
        // longer lists.
        device.expect(CommandBuilder.buildVolumeQuery(), CommandBuilder.buildSubwooferQuery(),
                CommandBuilder.buildMuteQuery(), CommandBuilder.buildPowerQuery(), CommandBuilder.buildSourceQuery());
        TextView volume = screen.findViewById(R.id.volume);
        View mute = screen.findViewById(R.id.mute_remote);
        View power = screen.findViewById(R.id.standby_remote);
        // Holds until all three answers have reached the views: the volume text reads 42, the
        // muted answer has selected the mute button, and no standby overlay covers the screen.
        waitFor(() -> "42".contentEquals(volume.getText()) && mute.isSelected() && overlay(screen) == null);

        // An unprompted frame, not an answer to a query; the screen must react to it as it does to
        // a power answer.
        device.push(0x00, 0x00); // the device goes to standby
        waitFor(() -> overlay(screen) != null);
        assertTrue(power.isSelected());
        assertFalse("standby locks the other buttons", mute.isClickable());
        // On this screen the overlay tap sends the explicit power-on frame, while the CD screens
        // send the power toggle instead.
        overlay(screen).performClick();
        device.expect(CommandBuilder.buildPowerOn());
        waitFor(() -> overlay(screen) == null && mute.isClickable());
        assertFalse(power.isSelected());

        // Mute was selected by the muted answer, so this click both sends the toggle and deselects
        // the button at once, without waiting for the device.
        mute.performClick();
        device.expect(CommandBuilder.buildMuteToggle());
        assertFalse(mute.isSelected());

        // the inputs popup asks for the source and marks the answer; a row selects that input
        screen.findViewById(R.id.inputs_remote).performClick();
        device.expect(CommandBuilder.buildSourceQuery());
        waitFor(() -> popup(screen) != null);
        // The pushed source answer, 3, must mark the AV row in the popup.
        device.push(0x1D, 3);
        waitFor(() -> checked(popup(screen), "AV"));
        ((View) shown(popup(screen), "CD").getParent()).performClick();
        // The row is clicked through the label's parent because the label is what shown() finds;
        // the expected frame is the CD source setter CommandBuilder builds with argument 1.
        device.expect(CommandBuilder.buildSourceCd((byte) 1));
    }

    @Test
    public void avrPhoneZone2TabShowsOnlyZone2AnswersAndAsksTheTunerPreset() throws Exception {
        // zone 1 volume 40; zone 2: volume 12, source FM, no tuner preset (-1)
        device.answer(0x0D, 40).answer(0x20D, 12).answer(0x21D, 11).answer(0x215, 0xFF);
        // Answers keyed in the 0x2xx range are the zone 2 ones, per the comment above; the amp
        // screen opens first and asks only its own five queries.
        Activity screen = device.open("AVR390", AVR390MainActivity.class);
        device.expect(CommandBuilder.buildVolumeQuery(), CommandBuilder.buildSubwooferQuery(),
                CommandBuilder.buildMuteQuery(), CommandBuilder.buildPowerQuery(), CommandBuilder.buildSourceQuery());
        TextView ampVolume = screen.findViewById(R.id.volume);
        // The amp volume must be on screen before the zone 2 tab opens, so the check at the next
        // assertEquals can show zone 2 answers did not overwrite it.
        waitFor(() -> "40".contentEquals(ampVolume.getText()));

        // Opening the tab is what triggers the five zone 2 queries expected next, including the
        // tuner preset query.
        View zone2 = tab(screen, R.string.zone2);
        device.expect(CommandBuilder.buildZone2SourceQuery(), CommandBuilder.buildZone2VolumeQuery(),
                CommandBuilder.buildZone2PowerQuery(), CommandBuilder.buildZone2MuteQuery(), CommandBuilder.buildTunerPresetQuery());
        TextView preset = zone2.findViewById(R.id.zone_2_radio_preset_fav_name);
        // With the preset answered as -1 the preset row is shown but reads the no-presets text,
        // and the plus button after it stays unclickable.
        waitFor(() -> "12".contentEquals(((TextView) zone2.findViewById(R.id.volume)).getText())
                && preset.isShown() && screen.getString(R.string.no_radio_presents).contentEquals(preset.getText()));
        assertEquals("the amp screen drops zone 2 frames", "40", ampVolume.getText().toString());
        assertFalse(zone2.findViewById(R.id.zone_2_radio_preset_fav_plus).isClickable());
        // a preset detail flagged invalid (85), read with the frames around it, names no preset
        device.send(0x21, 2, 0x0D, 0, 1, 12, 0x0D, 0x21, 2, 0x1B, 0x85, 4, 0, 0, 0, 0, 0x0D, 0x21, 2, 0x0D, 0, 1, 14, 0x0D);
        // The last frame of that batch carries volume 14, so seeing 14 proves the flagged preset
        // frame before it was read; the preset text must still be the no-presets one.
        waitFor(() -> "14".contentEquals(((TextView) zone2.findViewById(R.id.volume)).getText()));
        assertEquals(screen.getString(R.string.no_radio_presents), preset.getText().toString());

        // The zone 2 power button toggles locally: the first click sends standby and selects it,
        // the second sends power on.
        View power = zone2.findViewById(R.id.standby_remote);
        power.performClick();
        device.expect(CommandBuilder.buildZone2Standby());
        assertTrue(power.isSelected());
        power.performClick();
        device.expect(CommandBuilder.buildZone2PowerOn());
        zone2.findViewById(R.id.mute_remote).performClick();
        device.expect(CommandBuilder.buildZone2MuteToggle());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void avrTabletPanelsShowAnswersAndStandbyDimsThemUntilTheOverlayIsTapped() throws Exception {
        // volume 30, source CD, Dolby Digital 2.0 (so the 2-channel decode mode is asked), 48 kHz
        device.answer(0x0D, 30).answer(0x1D, 1).answer(0x43, 2, 2).answer(0x44, 2);
        // The tablet screen shows amp, sources and info panels together, so one opening sends all
        // ten queries asked for next.
        Activity screen = device.open("AVR390", AVR390PadMainActivity.class);
        // The 2-channel decode mode query is expected only because the audio format answer above
        // is Dolby Digital 2.0.
        device.expectAll(CommandBuilder.buildVolumeQuery(), CommandBuilder.buildSubwooferQuery(), CommandBuilder.buildPowerQuery(),
                CommandBuilder.buildMuteQuery(), CommandBuilder.buildSourceQuery(), CommandBuilder.buildAudioFormatQuery(),
                CommandBuilder.buildSampleRateQuery(), CommandBuilder.buildRoomEqQuery(), CommandBuilder.buildStereoDirectQuery(),
                CommandBuilder.buildDecodeMode2chQuery());
        View info = screen.findViewById(R.id.info_con);
        View sources = screen.findViewById(R.id.source_con);
        waitFor(() -> "30".contentEquals(((TextView) screen.findViewById(R.id.value)).getText())
                && checked(sources, "CD") && texts(info).contains("|CD|")
                && texts(info).contains("|Dolby Digital 2.0|") && texts(info).contains("|48 KHz|"));
        // The overlay is checked only after the answers are shown, so its absence reflects the
        // device state rather than a screen still loading.
        assertNull(overlay(screen));

        device.push(0x00, 0x00); // standby: the overlay covers the dimmed panels, whose sources send nothing
        // Standby both shows the overlay and drops the info panel to half alpha.
        waitFor(() -> overlay(screen) != null && info.getAlpha() == 0.5f);
        assertTrue(screen.findViewById(R.id.standby_remote_icon).isSelected());
        ((View) shown(sources, "AV").getParent()).performClick();
        // The source row tapped while the overlay is up must send no frame at all.
        device.expectNothing();
        overlay(screen).performClick();
        device.expect(CommandBuilder.buildPowerOn());
        // The overlay tap sends power on and restores full alpha; the same row is then tapped
        // again to show it sends once the screen is unlocked.
        waitFor(() -> overlay(screen) == null && info.getAlpha() == 1f);
        ((View) shown(sources, "AV").getParent()).performClick();
        device.expect(CommandBuilder.buildSourceAv((byte) 1));
    }

    @Test
    public void cdPhoneFollowsPowerShowsWhatIsPlayingAndLeavesWhenTheHeartbeatFails() throws Exception {
        // disc media, playing, 0:01:05 into track 7
        device.answer(0x2C, 2).answer(0x29, 1, 1).answer(0x28, 0, 1, 5).answer(0x2D, 7, 0, 0);
        // The CD phone screen asks only for power on opening; the media queries wait until the
        // media tab is opened.
        Activity screen = device.open("CDS27", CDS27MainActivity.class);
        device.expect(CommandBuilder.buildPowerQuery());
        View power = screen.findViewById(R.id.standby_remote_icon);
        View display = screen.findViewById(R.id.disp);
        // The display button becomes clickable only once the screen knows the device is on.
        waitFor(() -> overlay(screen) == null && display.isClickable());
        assertFalse("the UDP411 rows are not shown for a CDS27", screen.findViewById(R.id.home).isShown());
        display.performClick();
        device.expect(CommandBuilder.buildDisplay());

        // Clicking power selects the icon and shows the overlay at once, without a device answer.
        power.performClick(); // standby at once, without waiting for the device
        device.expect(CommandBuilder.buildPower());
        waitFor(() -> overlay(screen) != null && power.isSelected() && !display.isClickable());
        overlay(screen).performClick();
        // Here the overlay tap sends the same power toggle as the key, unlike the amp screens,
        // which send power on.
        device.expect(CommandBuilder.buildPower());
        waitFor(() -> overlay(screen) == null && !power.isSelected());

        // Opening the media tab sends six queries, with the media type query asked twice, and
        // finishes with power.
        shown(screen.getWindow().getDecorView(), screen.getString(R.string.media)).performClick();
        device.expectAll(CommandBuilder.buildMediaTypeQuery(), CommandBuilder.buildElapsedTimeQuery(),
                CommandBuilder.buildMediaTypeQuery(), CommandBuilder.buildTrackInfoQuery(),
                CommandBuilder.buildPlayStatusQuery(), CommandBuilder.buildPowerQuery());
        View info = screen.findViewById(R.id.information);
        waitFor(() -> texts(info).contains("|CD|") && texts(info).contains("|Playing|")
                && texts(info).contains("|00:01:05|") && overlay(screen) == null);
        ((RecyclerView) info.findViewById(R.id.info_recycler_view)).scrollToPosition(3);
        // The track row lies further down the recycler, so it is scrolled to position 3 before its
        // text, 7, can be found among shown views.
        waitFor(() -> texts(info).contains("|7|"));
        screen.findViewById(R.id.play_remote_icon).performClick();
        device.expect(CommandBuilder.buildPlay());

        // the heartbeat gave up: the screen says so, and its confirm leaves the screen and drops the connection
        screen.sendBroadcast(new Intent("HEART_BEAT_ERROR"));
        // Lets the broadcast reach the screen and its dialog show before the latest dialog is
        // looked up.
        DevicePeer.idle();
        View message = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shown(message, screen.getString(R.string.socket_closed)) != null);
        message.findViewById(R.id.friendly_name_confirm).performClick();
        assertTrue(screen.isFinishing());
        // Confirming the message finishes the activity and the peer must see the connection
        // closed.
        device.expectClosed();
    }

    @Test
    @Config(qualifiers = TABLET)
    public void cdTabletInStandbyLocksThePadUntilTheOverlayIsTappedAndShowsTheOpenTray() throws Exception {
        // The device answers standby from the start, so the screen opens already locked with the
        // tray open.
        device.answer(0x00, 0x00).answer(0x29, 0, 0).answer(0x2D, 1, 0, 0); // in standby, tray open
        // The CDS50 model is opened on the CDS27 tablet activity, as the device list would pick
        // it.
        Activity screen = device.open("CDS50", CDS27PadMainActivity.class);
        // The CD tablet screen sends the media queries on opening, since its info panel is always
        // shown.
        device.expectAll(CommandBuilder.buildMediaTypeQuery(), CommandBuilder.buildElapsedTimeQuery(),
                CommandBuilder.buildMediaTypeQuery(), CommandBuilder.buildTrackInfoQuery(),
                CommandBuilder.buildPlayStatusQuery(), CommandBuilder.buildPowerQuery());
        View info = screen.findViewById(R.id.info_con);
        View pad = screen.findViewById(R.id.navigationView);
        View power = screen.findViewById(R.id.standby_remote_icon);
        waitFor(() -> overlay(screen) != null && power.isSelected() && info.getAlpha() == 0.5f
                && texts(info).contains("|Tray Open|"));
        // A centre touch on the pad while in standby must send nothing.
        touchCenter(pad);
        device.expectNothing();

        overlay(screen).performClick();
        device.expect(CommandBuilder.buildPower());
        waitFor(() -> overlay(screen) == null && !power.isSelected() && info.getAlpha() == 1f);
        touchCenter(pad);
        // Once unlocked, the centre touch sends the enter key CommandBuilder builds for the CD
        // screens.
        device.expect(CommandBuilder.buildNavEnter());
        TextView menu = screen.findViewById(R.id.menu);
        // For this model the menu key is labelled with the plain menu string.
        assertEquals(screen.getString(R.string.menu), menu.getText().toString());
        menu.performClick();
        device.expect(CommandBuilder.buildMenu());
        screen.findViewById(R.id.coax).performClick();
        device.expect(CommandBuilder.buildCoax());
    }

    @Test
    public void soloPhoneNavigationAndMediaTabsSendTheirKeysAndShowTheSource() throws Exception {
        device.answer(0x1D, 14).answer(0x44, 1); // source Media, 44.1 kHz
        Activity screen = device.open("SOLO MUSIC", SoloMainActivity.class);
        device.expect(CommandBuilder.buildVolumeQuery(), CommandBuilder.buildSubwooferQuery(),
                CommandBuilder.buildMuteQuery(), CommandBuilder.buildPowerQuery(), CommandBuilder.buildSourceQuery());
        // Waiting for no overlay ensures the power answer, absent from the answers, has not put
        // the screen in standby.
        waitFor(() -> overlay(screen) == null);

        View navigation = tab(screen, R.string.navigation);
        assertFalse("no menu key on the Solo Music", navigation.findViewById(R.id.menu).isShown());
        touchCenter(navigation.findViewById(R.id.navigationView));
        // The Solo screens use the Command-suffixed builders, separate from the CD screen's
        // buildNavEnter.
        device.expect(CommandBuilder.buildNavEnterCommand());
        navigation.findViewById(R.id.sync).performClick();
        device.expect(CommandBuilder.buildSyncCommand());

        // Opening the media tab sends its six queries, starting with the source query again.
        View media = tab(screen, R.string.media);
        device.expect(CommandBuilder.buildSourceQuery(), CommandBuilder.buildAudioFormatQuery(), CommandBuilder.buildSampleRateQuery(),
                CommandBuilder.buildPlayStatusQuery(), CommandBuilder.buildElapsedTimeQuery(), CommandBuilder.buildTrackInfoQuery());
        View play = media.findViewById(R.id.play_remote_icon);
        waitFor(() -> texts(media).contains("|MEDIA|") && texts(media).contains("|44.1 KHz|"));
        play.performClick();
        device.expect(CommandBuilder.buildPlayCommand());
        // The amp fragment stays attached behind the media tab and handles the standby frame, yet
        // the play button in this tab still locks.
        device.push(0x00, 0x00); // standby, answered by the amp tab behind
        waitFor(() -> overlay(screen) != null && !play.isClickable());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void soloTabletStandbyKeyDimsSourcesAndAudioUntilTheOverlayIsTapped() throws Exception {
        device.answer(0x0D, 25).answer(0x1D, 14); // volume 25, source Media
        Activity screen = device.open("SOLO MUSIC", SoloPadMainActivity.class);
        device.expectAll(CommandBuilder.buildVolumeQuery(), CommandBuilder.buildSubwooferQuery(),
                CommandBuilder.buildMuteQuery(), CommandBuilder.buildPowerQuery(), CommandBuilder.buildSourceQuery(),
                CommandBuilder.buildAudioFormatQuery(), CommandBuilder.buildSampleRateQuery(), CommandBuilder.buildPlayStatusQuery(),
                CommandBuilder.buildElapsedTimeQuery(), CommandBuilder.buildTrackInfoQuery());
        // The first child of the source container is the panel whose alpha is checked for dimming.
        View sources = ((ViewGroup) screen.findViewById(R.id.source_con)).getChildAt(0);
        View info = screen.findViewById(R.id.info_con);
        waitFor(() -> "25".contentEquals(((TextView) screen.findViewById(R.id.value)).getText())
                && checked(sources, "Media") && texts(info).contains("|MEDIA|") && overlay(screen) == null);
        // The whole menu layout is hidden on this model, not only its key.
        assertFalse("no menu key on the Solo Music", screen.findViewById(R.id.menu_layout).isShown());

        View power = screen.findViewById(R.id.standby_remote_icon);
        power.performClick();
        // The standby key sends the power toggle and the screen locks at once; no device answer is
        // pushed.
        device.expect(CommandBuilder.buildPowerToggle());
        waitFor(() -> overlay(screen) != null && sources.getAlpha() == 0.5f && info.getAlpha() == 0.5f);
        assertTrue(power.isSelected());
        // The pad is looked up inside the audio panel, since the tablet screen holds more than one
        // navigation view.
        View pad = screen.findViewById(R.id.audio_con).findViewById(R.id.navigationView);
        touchCenter(pad);
        device.expectNothing();
        overlay(screen).performClick();
        device.expect(CommandBuilder.buildPowerOn());
        waitFor(() -> overlay(screen) == null && sources.getAlpha() == 1f && !power.isSelected());
        touchCenter(pad);
        device.expect(CommandBuilder.buildNavEnterCommand());
    }

    @Test
    public void saPhoneAmpShowsAnswersAndAProcessorInputLocksTheVolume() throws Exception {
        device.answer(0x0D, 33).answer(0x0E, 0x00); // volume 33, muted
        Activity screen = device.open("SA10", SA1020MainActivity.class);
        // The SA phone screen asks for the processor input first, ahead of the usual volume,
        // balance, power, mute and source queries.
        device.expect(CommandBuilder.buildProcessorInputQuery(), CommandBuilder.buildVolumeQuery(), CommandBuilder.buildBalanceQuery(),
                CommandBuilder.buildPowerQuery(), CommandBuilder.buildMuteQuery(), CommandBuilder.buildSourceQuery());
        View knob = screen.findViewById(R.id.volume_view);
        View mute = screen.findViewById(R.id.mute_remote);
        waitFor(() -> "33".contentEquals(((TextView) screen.findViewById(R.id.volume)).getText())
                && mute.isSelected() && overlay(screen) == null);
        String processorMode = screen.getString(R.string.processor_mode);
        // On opening no processor bar is shown and the volume knob is at full alpha.
        assertNull(shown(screen.getWindow().getDecorView(), processorMode));
        assertEquals(1f, knob.getAlpha(), 0);

        // the inputs popup marks the device's input; AUX through the processor shows as AUX, with the
        // processor bar shown and the knob locked
        screen.findViewById(R.id.inputs_remote).performClick();
        device.expect(CommandBuilder.buildSourceQuery());
        waitFor(() -> popup(screen) != null);
        // Source 0x12 is AUX routed through the processor, per the comment above: the popup marks
        // AUX, the processor bar appears and the knob dims to 0.5.
        device.push(0x1D, 0x12);
        waitFor(() -> checked(popup(screen), "AUX") && shown(screen.getWindow().getDecorView(), processorMode) != null
                && knob.getAlpha() == 0.5f);
        ((View) shown(popup(screen), "CD").getParent()).performClick();
        // The SA screens use their own CD setter rather than buildSourceCd.
        device.expect(CommandBuilder.buildSa1020SourceCd());
        device.push(0x1D, 0x06); // plain CD
        // A plain source answer removes the processor bar and unlocks the knob again.
        waitFor(() -> checked(popup(screen), "CD") && shown(screen.getWindow().getDecorView(), processorMode) == null
                && knob.getAlpha() == 1f);

        screen.findViewById(R.id.standby_remote).performClick();
        // The standby key sends the toggle, while tapping the overlay afterwards sends explicit
        // power on.
        device.expect(CommandBuilder.buildPowerToggle());
        waitFor(() -> overlay(screen) != null);
        overlay(screen).performClick();
        device.expect(CommandBuilder.buildPowerOn());
        waitFor(() -> overlay(screen) == null);
    }

    @Test
    public void everyNavigationPadSendsTheKeyOfEachWedgeInItsSystemByte() throws Exception {
        // Each call opens a fresh screen for the model, so one test covers every phone and tablet
        // pad in turn.
        pad("AVR390", AVR390MainActivity.class, R.string.navigation, 0x10);
        pad("SOLO MUSIC", SoloMainActivity.class, R.string.navigation, 0x10);
        pad("CDS27", CDS27MainActivity.class, R.string.navigation, 0x14);
        // The same CD activity uses system byte 0x19 for UDP411 and 0x14 for the other CD models.
        pad("UDP411", CDS27MainActivity.class, R.string.navigation, 0x19);
        pad("CDS50", CDS27MainActivity.class, R.string.navigation, 0x14);
        // Switches the remaining calls to the tablet layouts mid-test; they pass tab 0 because the
        // tablet pad sits on the main screen.
        RuntimeEnvironment.setQualifiers(TABLET);
        pad("AVR390", AVR390PadMainActivity.class, 0, 0x10);
        pad("SOLO MOVIE", SoloPadMainActivity.class, 0, 0x10);
        pad("CDS27", CDS27PadMainActivity.class, 0, 0x14);
        pad("UDP411", CDS27PadMainActivity.class, 0, 0x19);
    }

    @Test
    @Config(qualifiers = TABLET)
    public void no5101TabletPadSendsTheCdKeysOfEachWedge() throws Exception {
        pad("No5101", CDS27PadMainActivity.class, 0, 0x14);
    }

    // --- helpers

    /** Opens the model's screen (at this tab) and presses up, down, left, right and the centre of its pad. */
    private void pad(String model, Class<? extends Activity> remote, int tab, int system) throws Exception {
        // The current peer is closed first so that each model gets its own connection with the
        // answers set below.
        device.close();
        Thread.sleep(200); // the app's teardown ends on its own thread after the socket closes
        // The CD answers are registered for every model, so the CD screens' opening queries are
        // answered as well.
        device = DevicePeer.listen().answer(0x28, 0, 0, 0).answer(0x29, 0, 0).answer(0x2D, 0, 0, 0); // CD time, state, track
        Activity screen = device.open(model, remote);
        waitFor(() -> overlay(screen) == null);
        // Tab 0 searches the whole window for the pad, as the tablet layouts have no navigation
        // tab.
        View pad = (tab == 0 ? screen.getWindow().getDecorView() : tab(screen, tab)).findViewById(R.id.navigationView);
        // Drained once the screen is up and before any touch, so that the expects in the loop
        // start after the opening traffic.
        device.drain();
        // Each wedge point lies r from the centre, with r 40% of the width; for a 500 by 500 pad,
        // x and y are 250 and r is 200, so up is at (250, 50), down at (250, 450), left at (50,
        // 250) and right at (450, 250).
        float x = pad.getWidth() / 2f, y = pad.getHeight() / 2f, r = pad.getWidth() * 0.4f;
        float[][] wedges = {{x, y - r}, {x, y + r}, {x - r, y}, {x + r, y}, {x, y}};
        // Key bytes are listed in the same order as the wedge points: up, down, left, right,
        // centre.
        int[] keys = {0x56, 0x55, 0x51, 0x50, 0x57}; // the AVR phone pad's keys
        for (int i = 0; i < keys.length; i++) {
            touch(pad, wedges[i][0], wedges[i][1]);
            // Across the models, the expected frame differs only in the system byte passed in.
            device.expect(new byte[] {0x21, 0x01, 0x08, 0x02, (byte) system, (byte) keys[i], 0x0D});
        }
    }

    /** Taps the tab with this title and returns the view of the fragment it shows. */
    private static View tab(Activity screen, int title) {
        // Idling lets the fragment transaction the tab click started commit before the fragments
        // are searched.
        shown(screen.getWindow().getDecorView(), screen.getString(title)).performClick();
        DevicePeer.idle();
        // Returns the first visible BaseRemoteFragment, so a tab whose fragment is still hidden
        // fails with the error below.
        for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment instanceof BaseRemoteFragment) return fragment.getView();
        }
        throw new AssertionError("no tab shown");
    }

    private static void touchCenter(View view) {
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** The standby overlay when shown. */
    private static View overlay(Activity screen) {
        // The overlay is found by its standby text, and null means it is not shown.
        return shown(screen.getWindow().getDecorView(), screen.getString(R.string.standby));
    }

    private static View popup(Activity screen) {
        DialogFragment popup = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(PopupRemoteDialog.TAG);
        // Null when the popup fragment is absent, has no dialog yet, or its dialog has been
        // dismissed, so waitFor on it waits for the popup to actually show.
        return popup == null || popup.getDialog() == null || !popup.getDialog().isShowing() ? null
                : popup.getDialog().getWindow().getDecorView();
    }

    private static boolean checked(View list, String name) {
        View row = shown(list, name);
        // The check mark sits in the row that is the label's parent, and a row only counts as
        // checked when that mark is shown.
        return row != null && ((View) row.getParent()).findViewById(R.id.rc5_source_item_check_mark).isShown();
    }
}
