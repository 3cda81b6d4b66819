/*
 * Shows and edits device settings. When the fragment becomes visible it sends software-version and
 * input-volume queries and fills the name and IP address from RemoteConstants.selectedDevice.
 * Tapping a row opens a dialog whose choice is shown at once and sent as a set command through
 * commandChannel. Device replies reach handleResponse as byte frames: the byte at index 2 picks
 * the setting and the byte at index 5 carries its value, which small update helpers turn into a
 * label. The text views are assigned only in bindViews, so loadSettings, the dialog listeners and
 * the reply path all depend on onViewCreated having run first.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.remote.R;
import app.remote.RemoteConstants;
import device.command.CommandBuilder;
import app.model.NamedCode;
import app.model.ProductModel;
import app.util.DebugLog;
import com.quavorio.remotecontrolcore.ui.activity.BaseActivity;
import com.quavorio.remotecontrolcore.ui.views.CountPickerDialog;
import com.quavorio.remotecontrolcore.ui.views.CountView;
import com.quavorio.remotecontrolcore.ui.views.FriendlyNameDialog;
import com.quavorio.remotecontrolcore.ui.views.ItemListDialog;
import com.quavorio.remotecontrolcore.ui.views.WheelPickerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the six setting rows and as the WheelPickerDialog listener for
 * the number picker, so both callbacks live on the fragment itself.
 */
public class SettingsFragment extends BaseRemoteFragment implements View.OnClickListener,
        WheelPickerDialog.OnItemSelectedListener {

    public static final String TAG = SettingsFragment.class.getSimpleName();

    private TextView friendlyNameValue;
    private TextView brightnessValue;
    private TextView autoShutdownValue;
    private TextView dacFilterValue;
    private TextView inputValue;
    private TextView inputVolumeValue;
    private TextView sampleRateValue;
    private TextView softwareVersionValue;
    private TextView ipAddressValue;

    private View friendlyNameContainer;
    private View brightnessContainer;
    private View autoShutdownContainer;
    private View dacFilterContainer;
    private View inputContainer;
    private View inputVolumeContainer;

    /**
     * The four dialogs are created lazily on first use and then reused, so their listeners and
     * fixed item lists are set only once per fragment instance.
     */
    private FriendlyNameDialog nameEditor;
    private ItemListDialog optionPicker;
    private CountPickerDialog countPicker;
    private WheelPickerDialog listPicker;

    /**
     * Last known input volume. Both pickers and volume replies from the device write it, and it is
     * the starting value each time a volume picker opens.
     */
    private int volume;
    /**
     * Set by the count picker callback. While it is true, volume replies still update volume but
     * no longer overwrite the shown label.
     */
    private boolean volumeFromUser = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sa1020_settings,
                container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Runs on every transition to visible, so version and volume are queried again each time
        // the user returns to this screen.
        loadSettings();
    }

    /**
     * Enables the rows when hasFocus is true and disables them when it is false, using the base
     * class's enableViews and disableViews.
     */
    public void setActive(boolean hasFocus) {
        if (hasFocus) {
            enableViews();
        } else {
            disableViews();
        }
    }

    private void bindViews(View root) {
        friendlyNameValue = root.findViewById(R.id.friendly_name_value);
        brightnessValue = root.findViewById(R.id.brightness_value);
        autoShutdownValue = root.findViewById(R.id.auto_shutdown_value);
        dacFilterValue = root.findViewById(R.id.dac_filter_value);
        inputValue = root.findViewById(R.id.input_value);
        inputVolumeValue = root.findViewById(R.id.input_volume_value);
        sampleRateValue = root.findViewById(R.id.input_sample_rate_value);
        softwareVersionValue = root.findViewById(R.id.soft_ware_version_value);
        ipAddressValue = root.findViewById(R.id.ip_address_value);

        friendlyNameContainer = root.findViewById(R.id.friendly_name_container);
        brightnessContainer = root.findViewById(R.id.brightness_container);
        autoShutdownContainer = root.findViewById(R.id.auto_shutdown_container);
        dacFilterContainer = root.findViewById(R.id.dac_filter_container);
        inputContainer = root.findViewById(R.id.input_container);
        inputVolumeContainer = root.findViewById(R.id.input_volume_container);

        friendlyNameContainer.setOnClickListener(this);
        brightnessContainer.setOnClickListener(this);
        autoShutdownContainer.setOnClickListener(this);
        dacFilterContainer.setOnClickListener(this);
        inputContainer.setOnClickListener(this);
        inputVolumeContainer.setOnClickListener(this);

        registerView(friendlyNameContainer);
        registerView(brightnessContainer);
        registerView(autoShutdownContainer);
        registerView(dacFilterContainer);
        registerView(inputContainer);
        registerView(inputVolumeContainer);
    }

    /**
     * Only software version and input volume are queried here. Brightness, shutdown, filter, input
     * and sample-rate labels change only when a reply of that type arrives or when the user picks
     * a value.
     */
    private void loadSettings() {
        // query settings
        commandChannel.send(CommandBuilder.buildSoftwareVersionQuery());
        commandChannel.send(CommandBuilder.buildInputVolumeQuery());

        // load visible data
        friendlyNameValue.setText(RemoteConstants.selectedDevice.getFriendlyName());
        ipAddressValue.setText(RemoteConstants.selectedDevice.getIpAddress());
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.friendly_name_container) {
            // The name dialog and its listener are built once. Later taps reuse the same dialog
            // and only refresh its initial name.
            if (nameEditor == null) {
                nameEditor = new FriendlyNameDialog();
                nameEditor.setListener(new FriendlyNameDialog.OnNameInputListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm(String newName) {
                        // An empty or null name is logged and dropped, so the title, the row and
                        // the device all keep the old name.
                        if (TextUtils.isEmpty(newName)) {
                            DebugLog.logWarning(TAG, "error ---- new friendly name is null!");
                            return;
                        }

                        ((BaseActivity) SettingsFragment.this.getActivity()).setTitleText(newName);
                        friendlyNameValue.setText(newName);
                        commandChannel.send(CommandBuilder.buildSetFriendlyName(newName));
                    }
                });
            }

            // Pre-fills the editor with the name currently shown, falling back to an empty string
            // when the label has no text.
            String currName = friendlyNameValue.getText() != null
                    && friendlyNameValue.getText().toString() != null ? friendlyNameValue.getText()
                    .toString() : "";
            nameEditor.setInitialName(currName);

            nameEditor.show(getFragmentManager(), FriendlyNameDialog.TAG);
        } else if (id == R.id.brightness_container
                || id == R.id.auto_shutdown_container
                || id == R.id.dac_filter_container
                || id == R.id.input_container) {
            // The four list-style settings share a single ItemListDialog, and showOptionPicker
            // chooses the items and listener from the row id.
            showOptionPicker(id);
        } else if (id == R.id.input_volume_container) {
            showVolumePicker();
        }
    }

    /**
     * Resets the shared dialog, then sets the items, title and listener that match the row id. An
     * id outside the four branches would open the dialog with an empty title.
     */
    private void showOptionPicker(int id) {
        if (optionPicker == null) {
            optionPicker = new ItemListDialog(getActivity());
        }

        optionPicker.reset();
        // default
        String title = "";

        if (id == R.id.brightness_container) {
            title = getString(R.string.brightness);
            optionPicker.setItems(RemoteConstants.DIMMER_OPTIONS);
            optionPicker.setListener(brightnessListener);
        } else if (id == R.id.auto_shutdown_container) {
            title = getString(R.string.auto_shutdown_timer);
            optionPicker.setItems(RemoteConstants.AUTO_OFF_OPTIONS);
            optionPicker.setListener(shutdownListener);
        } else if (id == R.id.dac_filter_container) {
            title = getString(R.string.dac_filter);

            // The item list offered for the DAC filter depends on the model: one model gets the
            // full list and every other model gets the short list. Replies, however, are always
            // labelled from the full list in updateDacFilter.
            if (getDeviceModel() == ProductModel.SA20) {
                optionPicker.setItems(RemoteConstants.DAC_FILTER_OPTIONS);
            } else {
                optionPicker.setItems(RemoteConstants.DAC_FILTER_SHORT_OPTIONS);
            }

            optionPicker.setListener(dacFilterListener);
        } else if (id == R.id.input_container) {
            title = getString(R.string.processor_mode_input);
            optionPicker.setItems(RemoteConstants.INPUT_SELECTOR_OPTIONS);
            optionPicker.setListener(inputListener);
        }

        optionPicker.setTitle(title);
        optionPicker.showDialog();
    }

    /**
     * This listener and the three below it each show the chosen item's name immediately and send
     * its code, without waiting for the device to confirm. Dismissing the dialog does nothing.
     */
    private ItemListDialog.OnItemListener brightnessListener =
            new ItemListDialog.OnItemListener() {

                @Override
                public void onDismissed() {

                }

                @Override
                public void onItemSelected(NamedCode item) {
                    DebugLog.logInfo(TAG, "try set brightness ---> data:" + item.code);
                    brightnessValue.setText(item.name);
                    commandChannel.send(CommandBuilder.buildSetBrightness(item.code));
                }
            };

    private ItemListDialog.OnItemListener shutdownListener = new ItemListDialog
            .OnItemListener() {

        @Override
        public void onDismissed() {

        }

        @Override
        public void onItemSelected(NamedCode item) {
            DebugLog.logInfo(TAG, "try set shutdownTime ---> data:" + item.code);
            autoShutdownValue.setText(item.name);
            commandChannel.send(CommandBuilder.buildSetAutoShutdown(item.code));
        }
    };

    private ItemListDialog.OnItemListener dacFilterListener = new ItemListDialog
            .OnItemListener() {

        @Override
        public void onDismissed() {

        }

        @Override
        public void onItemSelected(NamedCode item) {
            DebugLog.logInfo(TAG, "try set DACFilterCommand ---> data:" + item.code);
            dacFilterValue.setText(item.name);
            commandChannel.send(CommandBuilder.buildSetDacFilter(item.code));
        }
    };

    private ItemListDialog.OnItemListener inputListener = new ItemListDialog.OnItemListener() {

        @Override
        public void onDismissed() {

        }

        @Override
        public void onItemSelected(NamedCode item) {
            DebugLog.logInfo(TAG, "try set processor input ---> data:" + item.code);
            // An item with code 0 is shown as "---" instead of its name, the same rule updateInput
            // applies to replies.
            String text = item.code == 0 ? "---" : item.name;
            inputValue.setText(text);
            commandChannel.send(CommandBuilder.buildSetProcessorInput(item.code));
        }
    };

    /**
     * The count picker is created once. Each value change posts to the UI thread, marks
     * volumeFromUser, shows and sends the value, and stores it in volume. Every opening starts the
     * picker at the last known volume.
     */
    private void showVolumePicker() {
        if (countPicker == null) {
            countPicker = new CountPickerDialog();
            countPicker.setValueChangedListener(new CountView.ValueChangedListener() {
                @Override
                public void onValueChanged(final int newValue) {
                    // Posting through runOnUiThread keeps the label update on the UI thread,
                    // whichever thread delivers onValueChanged.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            volumeFromUser = true;
                            inputVolumeValue.setText(newValue + "");
                            commandChannel.send(CommandBuilder.buildSetInputVolume(newValue));
                            volume = newValue;
                        }
                    });
                }
            });
        }

        countPicker.setValue(volume);
        countPicker.show(getFragmentManager(), CountPickerDialog.TAG);
    }

    /**
     * Builds a wheel of the strings "0" through "99" once, so a selected index equals the volume
     * value. setSelectedIndex(volume) relies on volume lying within 0 to 99.
     */
    private void showNumberPicker() {
        if (listPicker == null) {
            listPicker = new WheelPickerDialog();
            List<String> items = new ArrayList<>();

            for (int i = 0; i < 100; i++) {
                items.add(i + "");
            }

            listPicker.setItems(items);
            listPicker.setListener(this);
        }

        listPicker.setSelectedIndex(volume);
        listPicker.show(getFragmentManager(), WheelPickerDialog.TAG);
    }

    /**
     * Wheel-picker callback that uses the index directly as the volume; for example, index 42
     * sends 42 and shows "42". Unlike the count picker, it leaves volumeFromUser unchanged.
     */
    @Override
    public void onItemSelected(int selectedIndex, String name) {
        inputVolumeValue.setText(selectedIndex + "");
        commandChannel.send(CommandBuilder.buildSetInputVolume(selectedIndex));
        volume = selectedIndex;
    }

    /**
     * Handles only EVENT_REPLY messages, and msg.obj must then be a byte array. Frames shorter
     * than 6 bytes are dropped because every branch reads the value at index 5.
     */
    @Override
    protected void handleResponse(Message msg) {
        super.handleResponse(msg);
        // message carrying a received byte frame
        if (msg.what != RemoteConstants.EVENT_REPLY) {
            return;
        }

        byte[] data = (byte[]) msg.obj;

        if (data == null || data.length < 6)
            return;

        // The type byte is compared with the first byte of each reply prefix defined in
        // CommandBuilder. A type that matches none of them is ignored.
        byte cmdType = data[2];

        if (cmdType == CommandBuilder.PREFIX_BRIGHTNESS[0]) {
            updateBrightness(data[5]);
        } else if (cmdType == CommandBuilder.PREFIX_AUTO_SHUTDOWN[0]) {
            updateShutdown(data[5]);
        } else if (cmdType == CommandBuilder.PREFIX_DAC_FILTER[0]) {
            updateDacFilter(data[5]);
        } else if (cmdType == CommandBuilder.PREFIX_PROCESSOR_INPUT[0]) {
            updateInput(data[5]);
        } else if (cmdType == CommandBuilder.PREFIX_INPUT_VOLUME[0]) {
            // A volume reply always refreshes the stored volume, but the label changes only while
            // volumeFromUser is false. This stops a later reply from replacing a value the user
            // picked.
            volume = data[5];
            if (!volumeFromUser) {
                inputVolumeValue.setText(volume + "");
            }
        } else if (cmdType == CommandBuilder.PREFIX_SAMPLE_RATE[0]) {
            updateSampleRate(data[5]);
        } else if (cmdType == CommandBuilder.PREFIX_SOFTWARE_VERSION[0]) {
            // The minor version sits at index 6, so a version frame of exactly 6 bytes is ignored.
            if (data.length > 6) {
                updateFirmwareVersion(data[5], data[6]);
            }
        }
    }

    /**
     * Codes 0 to 2 show the first three DIMMER_OPTIONS names. Any other code leaves the label as
     * it was.
     */
    private void updateBrightness(byte modeNo) {
        switch (modeNo) {
            case 0x00:
                brightnessValue.setText(RemoteConstants.DIMMER_OPTIONS[0].name);
                break;
            case 0x01:
                brightnessValue.setText(RemoteConstants.DIMMER_OPTIONS[1].name);
                break;
            case 0x02:
                brightnessValue.setText(RemoteConstants.DIMMER_OPTIONS[2].name);
                break;
        }
    }

    /**
     * The code is used directly as an index into AUTO_OFF_OPTIONS, so code 2 shows entry 2. Codes
     * outside the array are ignored.
     */
    private void updateShutdown(byte mode) {
        if (mode >= 0 && mode < RemoteConstants.AUTO_OFF_OPTIONS.length) {
            autoShutdownValue.setText(RemoteConstants.AUTO_OFF_OPTIONS[mode].name);
        }
    }

    /**
     * Codes 0 to 6 index the full DAC_FILTER_OPTIONS list regardless of model. Any other code
     * leaves the label unchanged.
     */
    private void updateDacFilter(byte code) {
        switch (code) {
            case 0x00:
                dacFilterValue.setText(RemoteConstants.DAC_FILTER_OPTIONS[0].name);
                break;
            case 0x01:
                dacFilterValue.setText(RemoteConstants.DAC_FILTER_OPTIONS[1].name);
                break;
            case 0x02:
                dacFilterValue.setText(RemoteConstants.DAC_FILTER_OPTIONS[2].name);
                break;
            case 0x03:
                dacFilterValue.setText(RemoteConstants.DAC_FILTER_OPTIONS[3].name);
                break;
            case 0x04:
                dacFilterValue.setText(RemoteConstants.DAC_FILTER_OPTIONS[4].name);
                break;
            case 0x05:
                dacFilterValue.setText(RemoteConstants.DAC_FILTER_OPTIONS[5].name);
                break;
            case 0x06:
                dacFilterValue.setText(RemoteConstants.DAC_FILTER_OPTIONS[6].name);
                break;
            default:
                break;
        }
    }

    /**
     * The reply code is one more than the list index, so code 3 shows entry 2, while code 0 falls
     * back to entry 0. An entry whose own code is 0 is shown as "---".
     */
    private void updateInput(byte code) {
        if (RemoteConstants.INPUT_SELECTOR_OPTIONS.length >= code) {
            int index = code > 0 ? (code - 1) : 0;
            final String name = RemoteConstants.INPUT_SELECTOR_OPTIONS[index].name;

            String text = RemoteConstants.INPUT_SELECTOR_OPTIONS[index].code == 0 ? "---" : name;
            inputValue.setText(text);
        }
    }

    /**
     * Codes 0 to 6 show fixed rate labels, 7 shows "Unknown" and 8 shows "---". Any other code
     * keeps the previous text.
     */
    private void updateSampleRate(byte code) {
        switch (code) {
            case (byte) 0x00:
                sampleRateValue.setText("32 kHz");
                break;
            case (byte) 0x01:
                sampleRateValue.setText("44.1 kHz");
                break;
            case (byte) 0x02:
                sampleRateValue.setText("48 kHz");
                break;
            case (byte) 0x03:
                sampleRateValue.setText("88.2 kHz");
                break;
            case (byte) 0x04:
                sampleRateValue.setText("96 kHz");
                break;
            case (byte) 0x05:
                sampleRateValue.setText("176.4 kHz");
                break;
            case (byte) 0x06:
                sampleRateValue.setText("192 kHz");
                break;
            case (byte) 0x07:
                sampleRateValue.setText("Unknown");
                break;
            case (byte) 0x08:
                sampleRateValue.setText("---");
                break;
            default:
                break;
        }
    }

    /**
     * Both bytes are printed as signed decimals joined by a dot; for example, 1 and 12 give
     * "1.12".
     */
    private void updateFirmwareVersion(byte major, byte minor) {
        softwareVersionValue.setText(major + "." + minor);
    }
}
