package app.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavorio.remotecontrolcore.ui.views.HarmanSeekBar;
import com.quavorio.remotecontrolcore.ui.views.MLVolumeView;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlOperatingImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import app.remote.AppContext;
import app.remote.R;
import app.remote.RemoteConstants;
import device.command.TextCommandBuilder;
import device.command.CommandRouter;
import device.command.CommandSender;
import app.listener.ByteArrayCallback;
import app.model.BooleanSetting;
import remote.ui.DefaultOverlayPanel;
import app.util.DebugLog;
import app.util.DisplayUtils;

/**
 * Remote control panel with power, mute, input, volume and balance controls.
 */
public class RemoteFragment extends ControlFragment implements
        View.OnClickListener {

    public static final String TAG = RemoteFragment.class.getSimpleName();
    private RemoteControlOperatingImageView standbyButton;
    private RemoteControlOperatingImageView muteButton;
    private RemoteControlOperatingImageView inputsButton;

    private View rootView;
    private MLVolumeView volumeView;
    private TextView volumeText;
    private HarmanSeekBar subwooferSeekBar;
    private PopupRemoteDialog inputsMenu;
    private View remoteLayout;
    /**
     * It is never assigned in the shown code, so it stays false and the "!powerOff" checks always
     * pass.
     */
    private boolean powerOff;

    private CommandSender commandSender;
    private Timer pollTimer;
    private TimerTask pollTask;

    /**
     * Device replies come in on another thread. Posting them to this Handler runs handleResponse
     * on the thread that created the fragment.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleResponse(msg);
        }

    };

    private ByteArrayCallback deviceListener = new ByteArrayCallback() {
        @Override
        public void onData(byte[] data) {
            // 2025 is the message code that handleResponse treats as a raw device reply.
            handler.sendMessage(handler.obtainMessage(RemoteConstants.EVENT_REPLY, data));
        }
    };

    /**
     * Enabling all the volume controls for the device.
     */
    private void enableVolumeControls() {
        enableViews();
        if (!powerOff) {
            subwooferSeekBar.setSeekable(true);
            volumeView.setRotatable(true);
        }
    }

    /**
     * Disabling all the volume controls for the device.
     */
    private void disableVolumeControls() {
        disableViews();
        subwooferSeekBar.setSeekable(false);
        volumeView.setRotatable(false);
    }

    /**
     * Posts an unlocked setting and makes the controls usable unless powered off.
     */
    private void showActiveControls() {
        EventBus.getDefault().post(new BooleanSetting(false));
        if (!powerOff) {
            subwooferSeekBar.setSeekable(true);
            volumeView.setRotatable(true);
        }
    }

    /**
     * Reports standby: phones show the standby overlay, tablets tell the callback.
     */
    private void handleStandBy() {
        if (!DisplayUtils.isTablet(AppContext.getContext())) {
            getRemoteActivity().showStandby();
        } else {
            // tablets report the power state through the callback
            if (standbyCallback != null) {
                standbyCallback.onChanged(true);
            }
        }
    }

    /**
     * Disables the volume controls and marks the standby button as selected.
     */
    private void showMuteState() {
        disableVolumeControls();
        standbyButton.setSelected(true);
        volumeView.setRotatable(false);
        subwooferSeekBar.setSeekable(false);
    }

    /**
     * Registering the buttons specific to the device.
     */
    private void setupRemoteButtons() {
        registerView(muteButton);
        registerView(inputsButton);
    }

    /**
     * Posts a locked setting and blocks the volume and balance controls.
     */
    private void suspendControls() {
        EventBus.getDefault().post(new BooleanSetting(true));
        subwooferSeekBar.setSeekable(false);
        volumeView.setRotatable(false);
    }


    /**
     * Input menu selection from popup style.
     */
    private void showInputMenu() {
        if (inputsMenu == null) {
            inputsMenu = new PopupRemoteDialog();

            Bundle bundle = new Bundle();
            int[] location = new int[2];
            inputsButton.getLocationOnScreen(location);
            // The popup is created once and keeps the anchor position from its first opening. It
            // is not recalculated if the layout moves later.
            DebugLog.logInfo(TAG, "anhor view x:" + location[0] + " y:" + location[1] + " screen width:" + DisplayUtils.getScreenWidthPx(getContext()));

            bundle.putFloat(PopupRemoteDialog.ANCHOR_X_KEY, location[0]);
            bundle.putFloat(PopupRemoteDialog.ANCHOR_Y_KEY, location[1]);
            bundle.putByte(PopupRemoteDialog.ZONE_NUM_KEY, (byte) 1);

            if (DisplayUtils.isTablet(AppContext.getContext())) {
                bundle.putInt(PopupRemoteDialog.DIRECTION_KEY, PopupRemoteDialog.Side.RIGHT.ordinal());
            }
            inputsMenu.setArguments(bundle);
        }

        inputsMenu.show(getFragmentManager(), PopupRemoteDialog.TAG);
    }

    /**
     * Reports power-on: phones hide the standby overlay, tablets tell the callback.
     */
    private void handlePowerOn() {
        if (!DisplayUtils.isTablet(AppContext.getContext())) {
            getRemoteActivity().hideStandby();
        } else {
            // tablets report the power state through the callback
            if (standbyCallback != null) {
                standbyCallback.onChanged(false);
            }
        }
    }

    /**
     * Polls the device status every second unless the volume knob is being touched.
     */
    private void startPolling() {
        pollTimer = new Timer();
        // The heartbeat is skipped while the user is turning the volume knob. Without this, a
        // reply could snap the knob back to the device level mid-drag.
        pollTask = new TimerTask() {
            @Override
            public void run() {
                if (volumeView != null && !volumeView.isTouching())
                commandSender.sendBytes(TextCommandBuilder.cmdHeartbeat());
            }
        };
        // Sends the first heartbeat at once, then every 1000 ms, on the Timer's own thread.
        // Polling starts in onCreateView (again in onStart after a stop) and stops in onStop, so a
        // view recreated without onStop would start a second timer.
        pollTimer.schedule(pollTask, 0, 1000);
    }

    private void stopPolling() {
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * This method is used to restore the controls on the application.
     */
    private void restoreControls() {
        enableVolumeControls();
        standbyButton.setSelected(false);
        if (!powerOff) {
            volumeView.setRotatable(true);
            subwooferSeekBar.setSeekable(true);
        } else {
            volumeView.setRotatable(false);
            subwooferSeekBar.setSeekable(false);
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        DefaultOverlayPanel.getInstance().setHandler(handler);
        DefaultOverlayPanel.getInstance().isShown();

        if (powerOff) {
            suspendControls();
        } else {
            showActiveControls();
        }
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        showActiveControls();
    }

    @Override
    public void onStart() {
        super.onStart();
        // After a stop the listener and polling start again; a new view has already started them.
        if (pollTimer == null) {
            commandSender.addListener(deviceListener);
            startPolling();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The listener is removed and polling stops, so no replies reach a stopped fragment.
        commandSender.removeListener(deviceListener);
        stopPolling();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Click event handler Method.
     *
     * @param v the view we clicked
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.standby_remote) {
            commandSender.sendBytes(TextCommandBuilder.cmdPowerToggle());

            // The new standby state is taken from the button itself, not from the device. The next
            // status reply can set it again through handlePowerOn or handleStandBy.
            boolean flipFlop = !standbyButton.isSelected();
            standbyButton.setSelected(flipFlop);

            if (flipFlop) {
                handlePowerOn();
            } else {
                handleStandBy();
            }
        } else if (id == R.id.mute_remote) {
            commandSender.sendBytes(TextCommandBuilder.cmdMuteToggle());

            if (muteButton.isSelected()) {
                muteButton.setSelected(false);
                restoreControls();
            } else {
                muteButton.setSelected(true);
                showMuteState();
                standbyButton.setSelected(false);
                muteButton.setAlpha(1.0f);
                muteButton.setClickable(true);
            }
        } else if (id == R.id.inputs_remote) {
            showInputMenu();
        }
    }

    /**
     * Converts a raw balance value to the seek bar position.
     *
     * @param progress
     * @return
     */
    public static double toDecibel(int progress) {
        // Values from 0 to 40 are halved. Anything else is first taken as 128 minus the value, for
        // example 124 becomes 4 and then 2. Odd values keep the half: 3 becomes 1.5.
        double decibel = 0.0;

        if (progress > 40 || progress < 0) {
            progress = 128 - progress;
            decibel = progress / 2.0;
        } else {
            decibel = progress / 2.0;
        }

        return decibel;
    }

    /**
     * Handles power changes and the status responses of the amplifier.
     */
    @Override
    protected void handleResponse(Message msg) {
        super.handleResponse(msg);

        switch (msg.what) {
            case RemoteConstants.EVENT_STANDBY:
                Boolean standby = (Boolean) msg.obj;
                if (standby) {
                    showMuteState();
                } else {
                    restoreControls();
                }

                break;
            case RemoteConstants.EVENT_REPLY:

                byte[] data = (byte[]) msg.obj;
                String response = new String(data);
                System.out.println("================================jdoe6 = " + response);

                // The reply is read as ASCII hex. Characters 10 to 19 hold five two-digit fields:
                // power, volume, balance, mute and source. Replies shorter than 20 characters are
                // dropped, and non-hex text throws an error.
                if (response.length() < 20) return;

                int power_status = Integer.parseInt(response.substring(10, 12), 16);
                int volume = Integer.parseInt(response.substring(12, 14), 16);
                int balance = Integer.parseInt(response.substring(14, 16), 16);
                int mute_status = Integer.parseInt(response.substring(16, 18), 16);
                int source = Integer.parseInt(response.substring(18, 20), 16);
                System.out.println("================================jdoe7 = power_status = " + power_status + " , volume = " +  volume + " , balance = " +  balance + " , mute_status = " +  mute_status + " , source = " +  source);
                // A power status of 0 counts as on. Every other value powers the remote off.
                if (power_status == 0) {
                    handlePowerOn();
                } else {
                    handleStandBy();
                }

                if (mute_status == 1) {
                    muteButton.setSelected(true);
                } else {
                    muteButton.setSelected(false);
                }

                if  (inputsMenu != null) inputsMenu.setSource(source);
                // The volume is halved to fit the knob, whose maximum is 80. For example, 0x64
                // (100) shows as 50 and 0x53 (83) as 41.5.
                volumeView.setVolume(volume / 2f);
                subwooferSeekBar.setProgress(toDecibel(balance));

                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The listener is set here and removed in onStop; onStart sets it again after a stop.
        commandSender = CommandRouter.selectDispatcher(RemoteConstants.selectedDevice);
        commandSender.addListener(deviceListener);
        rootView = inflater.inflate(
                R.layout.layout_fragment_no5805amp, container, false);
        remoteLayout = rootView.findViewById(R.id.remote_layout);

        volumeText = rootView.findViewById(R.id.volume);

        volumeView = rootView.findViewById(R.id.volume_view);
        // The knob range is 0 to 80, matching half of the raw volume the device reports.
        volumeView.setMax(80);

        standbyButton = rootView.findViewById(R.id.standby_remote);
        muteButton = rootView.findViewById(R.id.mute_remote);

        inputsButton = rootView
                .findViewById(R.id.inputs_remote);

        standbyButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        inputsButton.setOnClickListener(this);

        volumeView.setTextView(volumeText);
        volumeView.setLayout(remoteLayout);

        volumeView.setOnMoveListener(new MLVolumeView.VolumeMoveListener() {

            @Override
            public void onVolumeRelease(float volume) {
                commandSender.sendBytes(TextCommandBuilder.buildFloatVolume(volume));
            }

            @Override
            public void onVolumeMove(float volume) {
                commandSender.sendBytes(TextCommandBuilder.buildFloatVolume(volume));
            }

            @Override
            public void onTouchOut() {

            }

        });

        subwooferSeekBar = rootView.findViewById(R.id.subwoofer);

        subwooferSeekBar.setOnSeekListener(new HarmanSeekBar.OnSeekListener() {

            @Override
            public void onSeekStart() {
            }

            @Override
            public void onSeekMoving(double progress) {
            }

            @Override
            public void onSeekEnd(double progress) {
                commandSender.sendBytes(TextCommandBuilder.buildDoubleBalance(progress));
            }
        });

        setupRemoteButtons();

        startPolling();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
