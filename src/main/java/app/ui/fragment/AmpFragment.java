/*
 * Runs an amplifier remote screen with standby, mute and inputs buttons, a volume dial and a
 * subwoofer seek bar. onCreateView wires the controls and then sends state queries for the device.
 * Each user action goes out through commandChannel as a built command. handleResponse reads each
 * reply's byte array, matches response[2] against the first byte of each command prefix and takes
 * the value from response[5]. Mute and standby are set locally on click and set again when the
 * matching reply or EVENT_STANDBY message arrives.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavorio.remotecontrolcore.ui.views.HarmanSeekBar;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlOperatingImageView;
import com.quavorio.remotecontrolcore.ui.views.VolumeView;

import app.remote.R;
import app.remote.RemoteConstants;
import remote.ui.DefaultOverlayPanel;
import app.model.MuteState;
import app.model.PowerState;
import app.util.DebugLog;
import app.util.DisplayUtils;
import device.command.CommandBuilder;

public class AmpFragment extends BaseRemoteFragment implements View.OnClickListener {
    public static final String TAG = AmpFragment.class.getSimpleName();
    private View rootView;
    private RemoteControlOperatingImageView standbyButton;
    private RemoteControlOperatingImageView muteButton;
    private RemoteControlOperatingImageView inputsButton;
    private TextView volumeText;
    private VolumeView volumeView;
    private View remoteLayout;

    private HarmanSeekBar subwooferSeekBar;

    /**
     * Built on the first inputs click and reused afterwards. Source replies are passed to it only
     * once it exists.
     */
    private PopupRemoteDialog popupDialog;

    /**
     * Pairs the base-class enableViews with turning subwoofer seeking back on, because
     * initButtonStates does not pass the seek bar to registerView.
     */
    private void enableVolumeControls() {
        enableViews();
        subwooferSeekBar.setSeekable(true);
    }

    private void disableVolumeControls() {
        disableViews();
        subwooferSeekBar.setSeekable(false);
    }

    /**
     * In standby, volume, subwoofer and the other registered views are locked. deselectStandby
     * unlocks them.
     */
    private void selectStandby() {
        disableVolumeControls();
        standbyButton.setSelected(true);
        volumeView.setRotatable(false);
    }

    /**
     * Needs the views found in onCreateView, so it runs at the end there. Only mute and inputs are
     * registered; the standby button is left out.
     */
    private void initButtonStates() {
        registerView(muteButton);
        registerView(inputsButton);
    }

    /**
     * The anchor is read from inputsButton's screen position only when the dialog is first built,
     * so later opens reuse that first position. The zone is fixed at 1.
     */
    private void openInputPopup() {
        if (popupDialog == null) {
            popupDialog = new PopupRemoteDialog();
            Bundle args = new Bundle();
            int[] location = new int[2];
            inputsButton.getLocationOnScreen(location);
            DebugLog.logInfo(TAG, "anhor view x:" + location[0] + " y:" + location[1] + " screen width:" + DisplayUtils.getScreenWidthPx(getActivity()));
            // location[0] is the x pixel and location[1] the y pixel. They are stored as floats,
            // and PopupRemoteDialog.onResume uses them to place its window.
            args.putFloat(PopupRemoteDialog.ANCHOR_X_KEY, location[0]);
            args.putFloat(PopupRemoteDialog.ANCHOR_Y_KEY, location[1]);
            args.putByte(PopupRemoteDialog.ZONE_NUM_KEY, (byte) 1);
            popupDialog.setArguments(args);
        }

        // Sent on every open, even when the popup is already showing, so the SOURCE reply in
        // handleResponse refreshes its selection.
        commandChannel.send(CommandBuilder.buildSourceQuery());

        // The isAdded check keeps the same dialog instance from being added a second time when the
        // button is tapped while it is showing.
        if (!popupDialog.isAdded()) {
            popupDialog.show(getFragmentManager(), PopupRemoteDialog.TAG);
        }
    }

    private void deselectStandby() {
        enableVolumeControls();
        standbyButton.setSelected(false);
        volumeView.setRotatable(true);
    }


    @Override
    protected void onVisible() {
        super.onVisible();
        // Each time this screen becomes visible, the overlay panel instance is given this
        // fragment's responseHandler before it is shown.
        DefaultOverlayPanel.getInstance().setHandler(responseHandler);
        DefaultOverlayPanel.getInstance().show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_amp, container, false);
        remoteLayout = rootView.findViewById(R.id.remote_layout);
        volumeText = rootView.findViewById(R.id.volume);
        volumeView = rootView.findViewById(R.id.volume_view);
        standbyButton = rootView.findViewById(R.id.standby_remote);
        muteButton = rootView.findViewById(R.id.mute_remote);
        inputsButton = rootView.findViewById(R.id.inputs_remote);
        standbyButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        inputsButton.setOnClickListener(this);

        volumeView.setTextView(volumeText);
        volumeView.setLayout(remoteLayout);
        // Release and change both send a set-volume command, so each step of a drag reaches the
        // device, not just the final value. Touches outside the dial are ignored.
        volumeView.setOnMoveListener(new VolumeView.VolumeListener() {

            @Override
            public void onVolumeReleased(int volume) {
                commandChannel.send(CommandBuilder.buildSetVolume(volume));
            }

            @Override
            public void onVolumeChanged(int volume) {
                commandChannel.send(CommandBuilder.buildSetVolume(volume));
            }

            @Override
            public void onTouchOutside() {

            }
        });

        subwooferSeekBar = rootView.findViewById(R.id.subwoofer);
        // Only onSeekEnd sends anything, so one drag produces one subwoofer command carrying the
        // final progress.
        subwooferSeekBar.setOnSeekListener(new HarmanSeekBar.OnSeekListener() {

            @Override
            public void onSeekMoving(double progress) {
            }

            @Override
            public void onSeekEnd(double progress) {
                DebugLog.logInfo("remote", "onStopTrackingTouch before progress = " + progress);
                // The log shows the encodeHalfStep value, but buildSetSubwoofer is given the raw
                // progress.
                DebugLog.logInfo("remote", "onStopTrackingTouch after progress = " + (int) CommandBuilder.encodeHalfStep(progress));
                commandChannel.send(CommandBuilder.buildSetSubwoofer(progress));
            }

            @Override
            public void onSeekStart() {
            }
        });

        // These queries only request state. The controls show device values once the replies are
        // matched by prefix in handleResponse.
        commandChannel.send(CommandBuilder.buildVolumeQuery());
        commandChannel.send(CommandBuilder.buildSubwooferQuery());
        commandChannel.send(CommandBuilder.buildMuteQuery());
        commandChannel.send(CommandBuilder.buildPowerQuery());
        // A source reply that arrives before popupDialog exists is dropped in handleResponse.
        commandChannel.send(CommandBuilder.buildSourceQuery());

        initButtonStates();
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.standby_remote) {
            commandChannel.send(CommandBuilder.buildPowerToggle());
            // The button is flipped locally right away, not on the device reply. A later power
            // response also calls hideStandby or showStandby.
            if (!standbyButton.isSelected()) {
                standbyButton.setSelected(true);
                getRemoteActivity().showStandby();
            } else {
                standbyButton.setSelected(false);
                getRemoteActivity().hideStandby();
            }

        } else if (v.getId() == R.id.mute_remote) {
            // Mute is flipped from the button's current selection. While muted, the dial and
            // subwoofer bar are locked. This path does not call enableViews or disableViews.
            commandChannel.send(CommandBuilder.buildMuteToggle());
            if (muteButton.isSelected()) {
                muteButton.setSelected(false);
                subwooferSeekBar.setSeekable(true);
                volumeView.setRotatable(true);
            } else {
                muteButton.setSelected(true);
                subwooferSeekBar.setSeekable(false);
                volumeView.setRotatable(false);
            }
        } else if (v.getId() == R.id.inputs_remote) {
            openInputPopup();
        }

    }

    /**
     * The base handler runs first. A reply is read as: byte 1 is a filter, byte 2 is the prefix
     * and byte 5 is the value. For example, a reply with byte 2 equal to PREFIX_VOLUME[0] and byte
     * 5 equal to 30 sets the dial to 30.
     */
    @Override
    protected void handleResponse(Message msg) {
        super.handleResponse(msg);
        switch (msg.what) {
            case RemoteConstants.EVENT_REPLY:
                byte response[] = (byte[]) msg.obj;
                DebugLog.logBytes("amp", response);
                // Any reply with 2 at index 1 returns here, before any prefix is checked, so it
                // never reaches the controls.
                if (response[1] == 2) {
                    return;
                }
                // Sub Volume
                if (response[2] == CommandBuilder.PREFIX_SUBWOOFER[0]) {
                    DebugLog.logInfo("remote", "receive before progress = " + response[5]);
                    DebugLog.logInfo("remote", "receive after progress = " + CommandBuilder.decodeHalfStep(response[5]));
                    // The raw byte goes through decodeHalfStep before becoming seek-bar progress.
                    subwooferSeekBar.setProgress(CommandBuilder.decodeHalfStep(response[5]));

                } else if (response[2] == CommandBuilder.PREFIX_VOLUME[0]) {
                    DebugLog.logInfo(TAG, "subwoofer receive data volume = " + response[5]);
                    volumeView.setVolume(response[5]);
                } else if (response[2] == CommandBuilder.PREFIX_POWER[0]) {//power
                    DebugLog.logInfo(TAG, "subwoofer receive data power = " + response[5]);
                    // Only the POW_ON and STAND_BY codes act; any other value is ignored. The null
                    // checks skip the activity call when no activity is available.
                    if (response[5] == PowerState.POW_ON.getCode()) {
                        if (getRemoteActivity() != null) {
                            getRemoteActivity().hideStandby();
                        }

                    } else if (response[5] == PowerState.STAND_BY.getCode()) {
                        if (getRemoteActivity() != null) {
                            getRemoteActivity().showStandby();
                        }
                    }
                } else if (response[2] == CommandBuilder.PREFIX_MUTE[0]) {//mute
                    DebugLog.logInfo(TAG, "subwoofer receive data mute = " + response[5]);
                    // Applies the same control locking as the mute click. Codes other than MUTE_ON
                    // and MUTE_OFF change nothing.
                    if (response[5] == MuteState.MUTE_ON.getCode()) {
                        muteButton.setSelected(true);
                        subwooferSeekBar.setSeekable(false);
                        volumeView.setRotatable(false);
                    } else if (response[5] == MuteState.MUTE_OFF.getCode()) {
                        muteButton.setSelected(false);
                        subwooferSeekBar.setSeekable(true);
                        volumeView.setRotatable(true);
                    }
                } else if (response[2] == CommandBuilder.PREFIX_SOURCE[0]) {//source
                    DebugLog.logInfo(TAG, "subwoofer receive data source = " + response[5]);
                    // The source value is ignored until the inputs popup has been built.
                    if (popupDialog != null) {
                        popupDialog.setSource(response[5]);
                    }
                }
                break;
            case RemoteConstants.EVENT_STANDBY:
                // msg.obj must be a Boolean. true locks the controls through selectStandby, and
                // false unlocks them through deselectStandby.
                if ((Boolean) msg.obj) {
                    selectStandby();
                } else {
                    deselectStandby();
                }
                break;
        }

    }


    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
    }


}
