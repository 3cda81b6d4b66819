/*
 * Runs the subwoofer and volume page of the remote: a volume dial, a subwoofer seek bar, standby
 * and mute toggles, and home, menu, popup and return keys, all sending CommandBuilder commands
 * over commandChannel. onCreateView wires the widgets, sets menu and popup visibility by product
 * model, then queries volume, subwoofer, mute, power and source. The answers come back as
 * EVENT_REPLY frames that handleResponse decodes into the dial, seek bar and mute icon. Standby
 * events lock or unlock the controls, while power replies and local standby taps are passed on
 * through standbyCallback.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model.MuteState;
import app.model.PowerState;
import app.model.ProductModel;
import app.remote.R;
import app.remote.RemoteConstants;
import app.util.DebugLog;
import com.quavorio.remotecontrolcore.ui.views.HarmanSeekBar;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlOperatingImageView;
import com.quavorio.remotecontrolcore.ui.views.VolumeView;
import device.command.CommandBuilder;
import remote.ui.DefaultOverlayPanel;

public class SoloSubwooferFragment extends ControlFragment implements View.OnClickListener
{
    public static final String        TAG = SoloSubwooferFragment.class.getSimpleName();

    private HarmanSeekBar             subwooferSeekBar;
    private RemoteControlOperatingImageView muteIcon;
    private RemoteControlOperatingImageView standbyIcon;
    private View                      homeView;
    private View                      menuView;
    private View                      popupView;
    private View                      rtnView;
    private VolumeView                volumeView;
    private TextView                  valueText;

    private View                      spaceView;

    /**
     * Created on first use by showZoneDialog and kept for later calls.
     */
    private DialogContainerFragment   zoneDialog;

    private View                      rootView;

    /**
     * Builds the dialog only once, loading Zone2Fragment into it, and shows that same instance
     * under DialogContainerFragment.TAG on every later call.
     */
    private void showZoneDialog()
    {
        if (zoneDialog == null)
        {
            this.zoneDialog = new DialogContainerFragment();
            zoneDialog.setFragment(Zone2Fragment.class, null, Zone2Fragment.TAG);
        }
        zoneDialog.show(getFragmentManager(), DialogContainerFragment.TAG);
    }

    /**
     * The listed views are passed to registerView, and
     * the standby icon is not among them.
     */
    private void setupClickables()
    {
        registerView(valueText);
        registerView(muteIcon);
        registerView(homeView);
        registerView(menuView);
        registerView(popupView);
        registerView(rtnView);
    }

    @Override
    protected void onVisible()
    {
        super.onVisible();
        // Hands the shared overlay panel this fragment's responseHandler each time the page
        // becomes visible, as SoloNavigationFragment does.
        DefaultOverlayPanel.getInstance().setHandler(this.responseHandler);
        DefaultOverlayPanel.getInstance().isShown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
    {

        this.rootView = inflater.inflate(R.layout.fragment_solo_subwoofer, container, false);
        this.volumeView = rootView.findViewById(R.id.volume_view);
        this.valueText = rootView.findViewById(R.id.value);
        this.subwooferSeekBar = rootView.findViewById(R.id.subwoofer);

        this.standbyIcon = this.rootView.findViewById(R.id.standby_remote_icon);
        this.standbyIcon.setOnClickListener(this);

        this.muteIcon = this.rootView.findViewById(R.id.mute_remote_icon);
        this.muteIcon.setOnClickListener(this);

        this.homeView = this.rootView.findViewById(R.id.home);
        this.homeView.setOnClickListener(this);
        this.menuView = this.rootView.findViewById(R.id.menu);
        this.menuView.setOnClickListener(this);
        this.popupView = this.rootView.findViewById(R.id.popup);
        this.popupView.setOnClickListener(this);
        this.rtnView = this.rootView.findViewById(R.id.rtn);
        this.rtnView.setOnClickListener(this);

        volumeView.setHideIndicator(false);
        // valueText becomes the dial's display for the volume and is also passed to registerView
        // in setupClickables.
        volumeView.setTextView(this.valueText);

        // Dragging and releasing both send the same set-volume command, so a drag sends one
        // command per reported change; touches outside the dial do nothing.
        this.volumeView.setOnMoveListener(new VolumeView.VolumeListener()
        {

            @Override
            public void onVolumeChanged(int volume)
            {
                SoloSubwooferFragment.this.commandChannel.send(CommandBuilder.buildSetVolume(volume));
            }

            @Override
            public void onVolumeReleased(int volume)
            {
                SoloSubwooferFragment.this.commandChannel.send(CommandBuilder.buildSetVolume(volume));
            }

            @Override
            public void onTouchOutside()
            {

            }

        });

        subwooferSeekBar = this.rootView.findViewById(R.id.subwoofer);
        // Only the end of a seek sends a command, so moving the bar sends nothing until release;
        // progress is passed on as the double the bar reports.
        subwooferSeekBar.setOnSeekListener(new HarmanSeekBar.OnSeekListener()
        {
            @Override
            public void onSeekStart()
            {
            }

            @Override
            public void onSeekMoving(double progress)
            {
            }

            @Override
            public void onSeekEnd(double progress)
            {
                SoloSubwooferFragment.this.commandChannel.send(CommandBuilder.buildSetSubwoofer(progress));
            }

        });

        spaceView = rootView.findViewById(R.id.space);

        // For SOLO_MUSIC the menu and popup rows are removed with GONE and spaceView takes their
        // place. SOLO_MOVIE reverses this, and any other model keeps the layout's own visibility.
        if (getDeviceModel() == ProductModel.SOLO_MUSIC)
        {
            this.rootView.findViewById(R.id.menu_layout).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.popup_layout).setVisibility(View.GONE);
            spaceView.setVisibility(View.VISIBLE);
        }
        else if (getDeviceModel() == ProductModel.SOLO_MOVIE)
        {
            this.rootView.findViewById(R.id.menu_layout).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.popup_layout).setVisibility(View.VISIBLE);
            spaceView.setVisibility(View.GONE);
        }

        // Sent right after the view is built, and each answer arrives later through
        // handleResponse; the source answer is only logged.
        commandChannel.send(CommandBuilder.buildVolumeQuery());
        commandChannel.send(CommandBuilder.buildSubwooferQuery());
        commandChannel.send(CommandBuilder.buildMuteQuery());
        commandChannel.send(CommandBuilder.buildPowerQuery());
        commandChannel.send(CommandBuilder.buildSourceQuery());

        this.setupClickables();

        return this.rootView;
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        boolean standby;

        // Example: with the icon unselected, a tap sends buildPowerToggle, selects the icon and
        // calls standbyCallback.onChanged(true). The next tap deselects the icon and reports
        // false.
        if (id == R.id.standby_remote_icon)
        {
            commandChannel.send(CommandBuilder.buildPowerToggle());
            // Flips the icon locally rather than waiting for a reply, and reports the new state to
            // standbyCallback.
            if (!standbyIcon.isSelected())
            {
                standby = true;
                standbyIcon.setSelected(true);
            }
            else
            {
                standby = false;
                standbyIcon.setSelected(false);
            }

            if (this.standbyCallback != null)
            {
                this.standbyCallback.onChanged(standby);
            }
        }
        else if (id == R.id.zone)
        {
            showZoneDialog();
        }
        else if (id == R.id.mute_remote_icon)
        {
            // The icon is flipped locally; a later mute reply in handleResponse then sets it from
            // the MUTE_ON or MUTE_OFF code.
            commandChannel.send(CommandBuilder.buildMuteToggle());

            if (!muteIcon.isSelected())
            {
                muteIcon.setSelected(true);
            }
            else
            {
                muteIcon.setSelected(false);
            }

        }
        else if (id == R.id.home)
        {
            commandChannel.send(CommandBuilder.buildHomeCommand());
        }
        else if (id == R.id.menu)
        {
            commandChannel.send(CommandBuilder.buildMenuCommand());
        }
        else if (id == R.id.sync)
        {
            commandChannel.send(CommandBuilder.buildSyncCommand());
        }
        else if (id == R.id.disp)
        {
            commandChannel.send(CommandBuilder.buildDispCommand());
        }
        else if (id == R.id.popup)
        {
            commandChannel.send(CommandBuilder.buildPopupCommand());
        }
        else if (id == R.id.rtn)
        {
            commandChannel.send(CommandBuilder.buildReturnCommand());
        }
    }

    /**
     * Runs when a 2026 message is true: it turns controls off and marks standby.
     */
    private void selectStandby()
    {
        disableViews();

        if (standbyIcon != null)
        {
            standbyIcon.setSelected(true);
        }

        // The dial and seek bar are locked here directly because setupClickables does not pass
        // them to registerView. Unlike standbyIcon they are used without a null check, so
        // onCreateView must have run first.
        volumeView.setRotatable(false);
        subwooferSeekBar.setSeekable(false);
    }

    /**
     * Exact reverse of selectStandby, with the same need for onCreateView to have run first.
     */
    private void deselectStandby()
    {
        enableViews();

        if (standbyIcon != null)
        {
            standbyIcon.setSelected(false);
        }

        volumeView.setRotatable(true);
        subwooferSeekBar.setSeekable(true);
    }

    @Override
    protected void handleResponse(Message msg)
    {
        super.handleResponse(msg);
        switch (msg.what)
        {
            case RemoteConstants.EVENT_STANDBY :
                // msg.obj must be a non-null Boolean; anything else throws on the cast or on
                // unboxing.
                boolean standby = (Boolean) msg.obj;

                // true disables the controls and marks the standby icon
                if (standby)
                {
                    this.selectStandby();
                }
                else
                {
                    this.deselectStandby();
                }
                break;
            case RemoteConstants.EVENT_REPLY :
                // frame from the device: byte 2 holds the data type, byte 5 the value
                byte[] data = (byte[]) msg.obj;
                DebugLog.logBytes(TAG, data);
                // Byte 2 is read before the byte 1 check, so every frame needs at least three
                // bytes, and each handled type also reads byte 5, which needs six.
                byte type = data[2];

                // Frames whose byte 1 equals 2 are dropped before any type check; return rather
                // than break leaves the method at once.
                if (data[1] == 2)
                {
                    return;
                }
                else if (type == CommandBuilder.PREFIX_SUBWOOFER[0])
                {
                    // Reached when byte 2 equals PREFIX_SUBWOOFER[0]. Each branch compares against
                    // the first byte of one prefix array, and a type matching none is only logged
                    // by logBytes above.
                    DebugLog.logInfo(TAG, "subwoofer receive data subwoofer = " + data[5]);
                    // The raw byte goes through decodeHalfStep before becoming the bar's progress,
                    // whereas the volume branch passes its byte unchanged.
                    subwooferSeekBar.setProgress(CommandBuilder.decodeHalfStep(data[5]));
                }
                else if (type == CommandBuilder.PREFIX_VOLUME[0])
                {
                    DebugLog.logInfo(TAG, "subwoofer receive data volume = " + data[5]);
                    volumeView.setVolume(data[5]);
                }
                else if (type == CommandBuilder.PREFIX_POWER[0])
                {
                    DebugLog.logInfo(TAG, "subwoofer receive data power = " + data[5]);
                    // Power replies leave the icon alone and only notify standbyCallback: POW_ON
                    // reports false and STAND_BY reports true. Any other code, or a null callback,
                    // does nothing.
                    if (data[5] == PowerState.POW_ON.getCode())
                    {
                        if (this.standbyCallback != null)
                        {
                            this.standbyCallback.onChanged(false);
                        }
                    }
                    else if (data[5] == PowerState.STAND_BY.getCode())
                    {
                        if (this.standbyCallback != null)
                        {
                            this.standbyCallback.onChanged(true);
                        }
                    }
                }
                else if (type == CommandBuilder.PREFIX_MUTE[0])
                {
                    DebugLog.logInfo(TAG, "subwoofer receive data mute = " + data[5]);
                    // Unlike a tap, which flips the icon, a reply sets it outright; a value
                    // matching neither mute code leaves the icon as it is.
                    if (data[5] == MuteState.MUTE_ON.getCode())
                    {
                        muteIcon.setSelected(true);
                    }
                    else if (data[5] == MuteState.MUTE_OFF.getCode())
                    {
                        muteIcon.setSelected(false);
                    }
                }
                else if (type == CommandBuilder.PREFIX_SOURCE[0])
                {
                    DebugLog.logInfo(TAG, "subwoofer receive data source = " + data[5]);
                }
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible)
    {
        super.setUserVisibleHint(visible);
        // Volume and subwoofer are re-queried only when the page is hidden, and their replies
        // update the widgets through handleResponse; mute, power and source are not re-queried.
        if (!visible)
        {
            this.commandChannel.send(CommandBuilder.buildVolumeQuery());
            this.commandChannel.send(CommandBuilder.buildSubwooferQuery());
        }
    }

}
