/*
 * Remote for zone 2, with standby, mute and input buttons, a rotating volume control and radio
 * preset stepping. When the view is built it queries zone source, volume, power and mute. Replies
 * reach handleResponse through the base handler and are dispatched on the byte at index 2. They
 * set the buttons' selected state and whether the volume control can rotate. For FM or DAB
 * sources, a tuner preset reply sets currentPreset and requests that preset's detail; the first
 * such reply also requests details for presets 1 to 50. Each detail reply adds a frequency label
 * to the list that the minus and plus buttons cycle through.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.remote.core.R;
import app.remote.RemoteConstants;
import device.command.CommandBuilder;
import app.model.InputSource;
import app.model.MuteState;
import app.model.PowerState;
import app.model.VolumeSetting;
import remote.ui.DefaultOverlayPanel;
import app.util.DebugLog;
import app.util.DisplayUtils;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlOperatingImageView;
import com.quavorio.remotecontrolcore.ui.views.VolumeView;

import java.util.ArrayList;
import java.util.List;

public class Zone2Fragment extends BaseRemoteFragment implements View.OnClickListener {
    public static final String TAG = Zone2Fragment.class.getSimpleName();

    /**
     * Highest preset number requested in the full scan, which covers presets 1 through 50.
     */
    private static final int PRESET_COUNT = 50;

    private View rootView;
    private View remoteLayout;
    private TextView volumeText;
    private TextView sourceText;
    private VolumeView volumeView;
    private RemoteControlOperatingImageView standbyButton;
    private RemoteControlOperatingImageView muteButton;
    private RemoteControlOperatingImageView inputsButton;
    private PopupRemoteDialog inputsDialog;

    private View sourceNameContainer;
    private View radioPresetContainer;
    private View presetMinusButton;
    private View presetPlusButton;
    private TextView presetNameText;
    /**
     * Built from preset detail replies, with hasPreset preventing duplicate entries. Each entry's
     * volume field holds a preset number and its label holds the frequency text.
     */
    private List<VolumeSetting> presets = new ArrayList<VolumeSetting>();

    /**
     * Stays 0 until a usable preset reply arrives, and the minus and plus clicks do nothing while
     * it is 0.
     */
    private byte currentPreset;
    /**
     * Cleared after the first preset reply, so the full 50-preset scan runs only once per fragment
     * instance.
     */
    private boolean firstPresetScan = true;

    private void enableVolumeControls() {
        // The registered views are only mute and inputs, so standby stays clickable while the
        // volume controls are off.
        enableViews();
        volumeView.setRotatable(true);
    }

    private void enablePresetButtons() {

        presetPlusButton.setAlpha(1.0f);
        presetPlusButton.setClickable(true);

        presetMinusButton.setAlpha(1.0f);
        presetMinusButton.setClickable(true);
    }

    private void disableVolumeControls() {
        disableViews();
        volumeView.setRotatable(false);
    }

    private void disablePresetButtons() {

        presetPlusButton.setAlpha(0.5f);
        presetPlusButton.setClickable(false);

        presetMinusButton.setAlpha(0.5f);
        presetMinusButton.setClickable(false);
    }

    private void registerRemoteButtons() {
        registerView(muteButton);
        registerView(inputsButton);
    }

    /**
     * The byte counter sends requests for presets 1 through 50. The loop stops when ++i reaches
     * 51, which still fits in a signed byte.
     */
    private void requestAllPresets() {
        byte i = 1;
        do {
            commandChannel.sendBytes(CommandBuilder.buildPresetDetailRequest(new byte[] {
                i
            }));
            DebugLog.logInfo(TAG, "loop presets detail for number -->" + i);

        } while (++i < PRESET_COUNT + 1);
    }

    private void showInputsDialog() {
        // The dialog is built once and then reused, so the anchor position is read only on the
        // first show.
        if (inputsDialog == null) {
            inputsDialog = new PopupRemoteDialog();

            Bundle args = new Bundle();

            int[] anchorPosition = new int[2];
            inputsButton.getLocationOnScreen(anchorPosition);

            DebugLog.logInfo(TAG, "anhor view x:" + anchorPosition[0] + " y:" + anchorPosition[1] + " screen width:"
                    + DisplayUtils.getScreenWidthPx(getActivity()));
            args.putFloat(PopupRemoteDialog.ANCHOR_X_KEY, anchorPosition[0]);
            args.putFloat(PopupRemoteDialog.ANCHOR_Y_KEY, anchorPosition[1]);
            args.putByte(PopupRemoteDialog.ZONE_NUM_KEY, (byte) 2);
            inputsDialog.setArguments(args);
        }

        // The source is queried again on every show, and the reply is passed to the dialog through
        // setSource in handleResponse.
        commandChannel.sendBytes(CommandBuilder.buildZone2SourceQuery());
        inputsDialog.show(getFragmentManager(), PopupRemoteDialog.TAG);
    }

    private void selectPreviousPreset() {
        if (presets.size() == 0) {
            return;
        }

        String name = "";
        int index = 0;
        // The loop keeps the last entry matching currentPreset. When nothing matches, index stays
        // 0 and the step below wraps it to the end of the list.
        for (int i = 0; i < presets.size(); i++) {
            if (currentPreset == presets.get(i).getVolume()) {
                name = presets.get(i).getLabel();
                index = i;
            }
        }
        // Steps back and wraps at the start. For example, with presets [1,2,3] and currentPreset
        // 1, index goes 0 to -1 to 2, so preset 3 is requested.
        index = index - 1;
        if (index < 0) {
            index = presets.size() - 1;
        }

        commandChannel.sendBytes(CommandBuilder.buildPresetSelect(new byte[] {
            presets.get(index).getVolume()
        }));
        presetNameText.setText(name);
    }

    private void selectNextPreset() {
        if (presets.size() == 0) {
            return;
        }

        String name = "";
        int index = 0;
        for (int i = 0; i < presets.size(); i++) {
            if (currentPreset == presets.get(i).getVolume()) {
                name = presets.get(i).getLabel();
                index = i;
            }
        }
        // Steps forward and wraps at the end. For example, with presets [1,2,3] and currentPreset
        // 3, index goes 2 to 3 to 0, so preset 1 is requested.
        index = index + 1;
        if (index >= presets.size()) {
            index = 0;
        }

        commandChannel.sendBytes(CommandBuilder.buildPresetSelect(new byte[] {
            presets.get(index).getVolume()
        }));
        presetNameText.setText(name);
    }

    /**
     * Pads with a leading zero below 10, so 5 becomes "05" and 25 stays "25".
     */
    private String formatFrequency(byte code) {
        if (code >= 10) {
            return String.valueOf(code);
        } else {
            return "0" + code;
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();

        // Routes overlay panel messages to this fragment's handler while it is visible, the same
        // way MediaFragment does.
        DefaultOverlayPanel.getInstance().setHandler(responseHandler);

        DefaultOverlayPanel.getInstance().isShown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_zone2, container, false);
        remoteLayout = rootView.findViewById(R.id.remote_layout);
        volumeText = rootView.findViewById(R.id.volume);
        volumeView = rootView.findViewById(R.id.volume_view);
        standbyButton = rootView.findViewById(R.id.standby_remote);
        muteButton = rootView.findViewById(R.id.mute_remote);
        inputsButton = rootView.findViewById(R.id.inputs_remote);
        sourceText = rootView.findViewById(R.id.source_textview);

        sourceNameContainer = rootView.findViewById(R.id.zone_2_source_name_container);
        radioPresetContainer = rootView.findViewById(R.id.zone_2_radio_preset_container);
        presetMinusButton = rootView.findViewById(R.id.zone_2_radio_preset_fav_minus);
        presetPlusButton = rootView.findViewById(R.id.zone_2_radio_preset_fav_plus);
        presetNameText = rootView.findViewById(R.id.zone_2_radio_preset_fav_name);
        presetMinusButton.setOnClickListener(this);
        presetPlusButton.setOnClickListener(this);

        // The preset buttons start disabled and are enabled only by a preset reply that names a
        // usable preset.
        disablePresetButtons();

        standbyButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        inputsButton.setOnClickListener(this);

        volumeView.setTextView(volumeText);
        volumeView.setLayout(remoteLayout);
        volumeView.setOnMoveListener(new VolumeView.VolumeListener() {
            @Override
            public void onTouchOutside() {

            }

            @Override
            public void onVolumeChanged(int volume) {

                // A volume command is sent on every move as well as on release, so the device
                // follows the dial while it is being dragged.
                commandChannel.sendBytes(CommandBuilder.buildSetZone2Volume(volume));

            }

            @Override
            public void onVolumeReleased(int volume) {
                commandChannel.sendBytes(CommandBuilder.buildSetZone2Volume(volume));
            }
        });

        // These replies give the buttons and the volume control their first state.
        commandChannel.sendBytes(CommandBuilder.buildZone2SourceQuery());
        commandChannel.sendBytes(CommandBuilder.buildZone2VolumeQuery());
        commandChannel.sendBytes(CommandBuilder.buildZone2PowerQuery());
        commandChannel.sendBytes(CommandBuilder.buildZone2MuteQuery());

        registerRemoteButtons();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.standby_remote) {
            // A selected standby button means the zone is in standby, so a tap powers it on. The
            // UI changes right away, and a later power reply sets it again.
            if (standbyButton.isSelected()) {
                commandChannel.sendBytes(CommandBuilder.buildZone2PowerOn());
                standbyButton.setSelected(false);

                enableVolumeControls();
            } else {
                commandChannel.sendBytes(CommandBuilder.buildZone2Standby());
                standbyButton.setSelected(true);
                disableVolumeControls();

            }

        } else if (id == R.id.mute_remote) {
            // The toggle is sent without knowing the device's state; the button's selection flips
            // locally, and the volume control can rotate only when not muted.
            commandChannel.sendBytes(CommandBuilder.buildZone2MuteToggle());

            if (muteButton.isSelected()) {
                muteButton.setSelected(false);
                volumeView.setRotatable(true);
            } else {
                muteButton.setSelected(true);
                volumeView.setRotatable(false);
            }

        } else if (id == R.id.inputs_remote) {
            showInputsDialog();
        } else if (id == R.id.zone_2_radio_preset_fav_minus) {
            // 0 means no preset reply has arrived yet, so there is nothing to step from.
            if (currentPreset == 0) {
                return;
            }
            selectPreviousPreset();
        } else if (id == R.id.zone_2_radio_preset_fav_plus) {
            if (currentPreset == 0) {
                return;
            }
            selectNextPreset();
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void updateSourceView(InputSource source) {
        // DAB and FM show the preset row and query the current tuner preset, which starts the
        // preset flow in handleResponse; every other source shows the source name row.
        switch (source) {
            case DAB:
            case FM: {
                DebugLog.logInfo(TAG, "request current tuner preset");
                radioPresetContainer.setVisibility(View.VISIBLE);
                sourceNameContainer.setVisibility(View.GONE);
                commandChannel.sendBytes(CommandBuilder.buildTunerPresetQuery());
            }
                break;
            default:
                radioPresetContainer.setVisibility(View.GONE);
                sourceNameContainer.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    protected void handleResponse(Message msg) {
        super.handleResponse(msg);

        if (msg.what == RemoteConstants.EVENT_REPLY) {
            byte[] result = (byte[]) msg.obj;

            DebugLog.logBytes("zone2", result);

            // Replies with 1 at index 1 are dropped. The source, preset and preset detail branches
            // also require 2 there.
            if (result[1] == 1) {
                return;
            }

            byte prefix = result[2];
            if (prefix == CommandBuilder.PREFIX_VOLUME[0]) {
                DebugLog.logInfo(TAG, "subwoofer receive data volume = " + result[5]);
                volumeView.setVolume(result[5]);
            } else if (prefix == CommandBuilder.PREFIX_POWER[0]) {
                DebugLog.logInfo(TAG, "subwoofer receive data power = " + result[5]);
                // Power codes other than POW_ON and STAND_BY leave the UI unchanged.
                if (result[5] == PowerState.POW_ON.getCode()) {
                    standbyButton.setSelected(false);
                    enableVolumeControls();
                } else if (result[5] == PowerState.STAND_BY.getCode()) {
                    standbyButton.setSelected(true);
                    disableVolumeControls();
                }
            } else if (prefix == CommandBuilder.PREFIX_MUTE[0]) {
                DebugLog.logInfo(TAG, "subwoofer receive data mute = " + result[5]);
                if (result[5] == MuteState.MUTE_ON.getCode()) {

                    muteButton.setSelected(true);
                    volumeView.setRotatable(false);
                } else if (result[5] == MuteState.MUTE_OFF.getCode()) {
                    muteButton.setSelected(false);
                    volumeView.setRotatable(true);
                }
            } else if (prefix == CommandBuilder.PREFIX_SOURCE[0]) {
                DebugLog.logInfo(TAG, "subwoofer receive data source = " + result[5]);
                if (result[1] == 2) {

                    if (inputsDialog != null) {
                        inputsDialog.setSource(result[5]);
                    }

                    // The code from result[5] sets the source label and also chooses between the
                    // preset row and the name row.
                    sourceText.setText(InputSource.findByCode(result[5]).getName());
                    updateSourceView(InputSource.findByCode(result[5]));
                }
            } else if (prefix == CommandBuilder.PREFIX_PRESET[0]) {
                if (result[1] == 2) {
                    if (result[5] == 255) {
                        presetNameText.setText(getString(R.string.no_radio_presents));
                        disablePresetButtons();
                    } else {
                        enablePresetButtons();
                        // -1 means no current preset. If currentPreset is 1 or less, the row shows
                        // the no-presets text and the buttons are disabled again. Otherwise the
                        // reply is rewritten to preset 1 and handled as normal.
                        if (result[5] == -1) {
                            DebugLog.logWarning(TAG, "no preset found");

                            if (currentPreset <= 1) {
                                presetNameText.setText(getString(R.string.no_radio_presents));
                                disablePresetButtons();
                                return;
                            } else {
                                result[5] = 1;
                            }
                        }

                        // The detail request that follows lets the matching detail reply fill in
                        // presetNameText.
                        currentPreset = result[5];
                        DebugLog.logInfo(TAG, "current preset num is " + currentPreset);

                        // check detail of preset
                        commandChannel.sendBytes(CommandBuilder.buildPresetDetailRequest(new byte[] {
                            result[5]
                        }));

                        if (firstPresetScan) {
                            // scan all presets
                            firstPresetScan = false;
                            requestAllPresets();
                        }

                    }

                }
            } else if (prefix == CommandBuilder.PREFIX_PRESET_DETAIL[0] && result[1] == 2) {

                // Answer code 0x85 (133) at position 3 marks the reply invalid; it is read unsigned.
                if ((result[3] & 0xFF) == RemoteConstants.ERROR_COMMAND_INVALID_AT_THIS_TIME) {
                    return;
                }

                // The label joins result[7] and the padded result[8]. For example, 98 and 5 give
                // "98.05MHz".
                String name = result[7] + "." + formatFrequency(result[8]) + "MHz";
                // The same preset can arrive twice, once from the current-preset request and once
                // from the scan; only the first label is stored.
                if (!hasPreset(result[5])) {
                    VolumeSetting setting = new VolumeSetting();
                    setting.setVolume(result[5]);
                    setting.setLabel(name);
                    presets.add(setting);
                }

                // The name row changes only when the detail belongs to the preset that is
                // currently selected.
                if (currentPreset == result[5]) {
                    presetNameText.setText(name);
                }

            }
        }
    }

    /**
     * Linear search comparing preset numbers; with at most 50 entries from the scan, the list
     * stays short.
     */
    private boolean hasPreset(byte num) {
        for (VolumeSetting preset : presets) {
            if (preset.getVolume() == num) {
                return true;
            }

        }

        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

}
