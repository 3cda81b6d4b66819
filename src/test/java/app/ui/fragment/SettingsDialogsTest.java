/*
 * Robolectric tests for the SA tablet settings panel, driven against a DevicePeer listening as the
 * device. setUp opens the screen, waits until the software version and input volume answers reach
 * their rows, then drains the opening traffic so each test's expects see only the frames its own
 * taps cause. Option rows open a list dialog through open() and pick(), the input volume row opens
 * a CountPickerDialog, and the name row opens a FriendlyNameDialog, found by its fragment tag.
 */
package app.ui.fragment;

import static app.ui.fragment.DevicePeer.shown;
import static app.ui.fragment.DevicePeer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.remote.RemoteConstants;
import app.remote.core.R;
import com.quavorio.remotecontrolcore.ui.activity.SA1020PadMainActivity;
import com.quavorio.remotecontrolcore.ui.views.CountPickerDialog;
import com.quavorio.remotecontrolcore.ui.views.FriendlyNameDialog;
import device.command.CommandBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The SA settings panel (SA20 tablet screen, joined as the device list joins it): the rows show the device's answers,
 * the pickers (ItemListDialog, CountPickerDialog) change a row and send its setter, or nothing when cancelled, and
 * renaming (FriendlyNameDialog) shows and keeps the new name and sends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w960dp-h600dp-land")
public class SettingsDialogsTest {

    /**
     * Shared by setUp and the tests; tearDown closes it, which also drops the screen's connection.
     */
    private DevicePeer device;
    /**
     * The opened activity that every row and dialog helper searches.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        device = DevicePeer.listen();
        device.answer(0x04, 1, 5).answer(0x5C, 20); // firmware 1.5, input volume 20
        screen = device.open("SA20", SA1020PadMainActivity.class);
        // The eight queries sent on opening; the last two are what fill the version and input
        // volume rows waited for next.
        device.expectAll(CommandBuilder.buildProcessorInputQuery(), CommandBuilder.buildVolumeQuery(), CommandBuilder.buildBalanceQuery(),
                CommandBuilder.buildPowerQuery(), CommandBuilder.buildMuteQuery(), CommandBuilder.buildSourceQuery(),
                CommandBuilder.buildSoftwareVersionQuery(), CommandBuilder.buildInputVolumeQuery());
        waitFor(() -> "1.5".equals(row(R.id.soft_ware_version_value)) && "20".equals(row(R.id.input_volume_value)));
        // Clears the opening traffic so the first expect in a test checks only the frame its own
        // tap sent.
        device.drain();
    }

    @After
    public void tearDown() throws Exception {
        if (device != null) device.close();
    }

    @Test
    public void pickersChangeTheirRowAndSendTheChoiceButNothingWhenCancelled() throws Exception {
        assertEquals("SA20", row(R.id.friendly_name_value));
        assertEquals("127.0.0.1", row(R.id.ip_address_value));

        // Picking Full sends the brightness setter with 2 and the row then reads Full, without
        // waiting for a device answer.
        pick(R.id.brightness_container, "Full");
        device.expect(CommandBuilder.buildSetBrightness(2));
        assertEquals("Full", row(R.id.brightness_value));
        pick(R.id.dac_filter_container, "Apodizing"); // the SA20 has the full filter list
        device.expect(CommandBuilder.buildSetDacFilter(6));
        assertEquals("Apodizing", row(R.id.dac_filter_value));
        pick(R.id.input_container, "Off");
        device.expect(CommandBuilder.buildSetProcessorInput(0));
        // Choosing Off sends 0 but the input row reads --- rather than Off.
        assertEquals("---", row(R.id.input_value));

        String before = row(R.id.auto_shutdown_value);
        View list = open(R.id.auto_shutdown_container);
        // The list's bottom button cancels: the dialog closes, nothing is sent and the row keeps
        // its earlier text.
        list.findViewById(R.id.ui_alert_controller_bottom_container).performClick();
        DevicePeer.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        device.expectNothing();
        assertEquals(before, row(R.id.auto_shutdown_value));
        device.push(0x58, 2); // the device reports its auto-off
        waitFor(() -> "1 hour".equals(row(R.id.auto_shutdown_value)));

        // the count picker opens at the device's input volume and sends each step
        screen.findViewById(R.id.input_volume_container).performClick();
        DevicePeer.idle();
        Dialog count = ((DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(CountPickerDialog.TAG)).getDialog();
        assertEquals("20", ((TextView) count.findViewById(R.id.value_view)).getText().toString());
        View counter = count.findViewById(R.id.wheel_view_dialog_wheel_view);
        // The touch x is 43dp right of the centre, converted with the screen density; at density 1
        // on a 200-pixel counter it is 143, in the counter's right half, which steps up.
        float plus = counter.getWidth() / 2f + 43 * screen.getResources().getDisplayMetrics().density; // right half
        touch(counter, MotionEvent.ACTION_DOWN, plus);
        // Pressing already moves the row from 20 to 21.
        waitFor(() -> "21".equals(row(R.id.input_volume_value)));
        touch(counter, MotionEvent.ACTION_UP, plus);
        // The setter is expected only after the release, carrying the new value 21.
        device.expect(CommandBuilder.buildSetInputVolume(21));
        count.findViewById(R.id.wheelview_dialog_done).performClick();
        device.push(0x5C, 7); // once the user has set it, the device's level no longer repaints the row
        device.push(0x01, 0); // (the brightness after it tells that the level was read)
        waitFor(() -> "Off".equals(row(R.id.brightness_value)));
        // The row still shows the user's 21, not the device's 7.
        assertEquals("21", row(R.id.input_volume_value));
    }

    @Test
    public void renamingShowsAndKeepsTheNewNameAndSendsIt() throws Exception {
        // In standby the name row is not clickable, so renaming first needs the overlay tapped.
        device.push(0x00, 0x00); // standby greys the rows out until the overlay is tapped
        View nameRow = screen.findViewById(R.id.friendly_name_container);
        waitFor(() -> overlay() != null && !nameRow.isClickable());
        overlay().performClick();
        device.expect(CommandBuilder.buildPowerOn());
        waitFor(() -> overlay() == null && nameRow.isClickable());

        EditText name = rename();
        assertEquals("SA20", name.getText().toString());
        // The filter rejects a whole edit, not just the bad characters: lower-case Lounge leaves
        // SA20, and LOUNGE2ROOM, 11 characters, leaves LOUNGE2 rather than a truncated LOUNGE2ROO.
        name.setText("Lounge"); // only upper-case letters and digits, at most 10 bytes
        assertEquals("SA20", name.getText().toString());
        name.setText("LOUNGE2");
        name.setText("LOUNGE2ROOM");
        assertEquals("LOUNGE2", name.getText().toString());
        dialogView().findViewById(R.id.friendly_name_confirm).performClick();
        device.expect(CommandBuilder.buildSetFriendlyName("LOUNGE2"));
        // The new name is shown in the row, in the screen title and on the selected device.
        assertEquals("LOUNGE2", row(R.id.friendly_name_value));
        assertEquals("LOUNGE2", ((TextView) screen.findViewById(R.id.close)).getText().toString());
        assertEquals("LOUNGE2", RemoteConstants.selectedDevice.getFriendlyName2());

        assertEquals("LOUNGE2", rename().getText().toString());
        rename().setText("");
        // With the field empty the confirm button stops taking clicks, so an empty name cannot be
        // sent.
        assertFalse("no confirming an empty name", dialogView().findViewById(R.id.friendly_name_confirm).isClickable());
        // Cancelling sends nothing and the row keeps LOUNGE2.
        dialogView().findViewById(R.id.friendly_name_cancel).performClick();
        DevicePeer.idle();
        device.expectNothing();
        assertEquals("LOUNGE2", row(R.id.friendly_name_value));
    }

    // --- helpers

    private String row(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private View overlay() {
        return shown(screen.getWindow().getDecorView(), screen.getString(R.string.standby));
    }

    /** Taps a settings row and returns its option list. */
    private View open(int rowId) {
        // Idles so the dialog the click opens is shown before it is looked up; the assert fails
        // fast if the row opened nothing.
        screen.findViewById(rowId).performClick();
        DevicePeer.idle();
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list.isShowing());
        return list.getWindow().getDecorView();
    }

    private void pick(int rowId, String option) {
        View list = open(rowId);
        shown(list, option).performClick();
        DevicePeer.idle();
        // The list must close after a choice; the tests then expect the frame the choice sent.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the name row and returns the rename dialog's text field. */
    private EditText rename() {
        // An open rename dialog is reused, so calls while the dialog is open do not tap the row
        // again.
        if (dialogView() == null) {
            screen.findViewById(R.id.friendly_name_container).performClick();
            DevicePeer.idle();
        }
        return dialogView().findViewById(R.id.rename_edit_text);
    }

    private View dialogView() {
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag(FriendlyNameDialog.TAG);
        // Null when the rename dialog is absent or not showing, which rename() uses to decide
        // whether to open it.
        return dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing() ? null : dialog.getView();
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // One synthetic event at the view's vertical centre; down and up are sent separately so
        // the state between them can be checked.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // Recycling hands the event back to the MotionEvent pool once it has been dispatched.
        event.recycle();
    }
}
