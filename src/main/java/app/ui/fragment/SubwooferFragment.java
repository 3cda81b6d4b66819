/*
 * Remote-control page for volume, subwoofer level, mute, standby, zone and navigation keys.
 * onCreateView binds the volume dial, the subwoofer seek bar and the buttons, then sends volume,
 * subwoofer, power, mute and source queries so that handleResponse can fill the widgets from
 * EVENT_REPLY frames. User changes go straight out through commandChannel. The mute and standby
 * icons toggle locally on click, and mute replies from the device set the mute icon again. Both
 * standby and mute lock the dial and the seek bar, and EVENT_STANDBY messages drive selectStandby
 * and deselectStandby.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.remote.core.R;
import app.remote.RemoteConstants;
import device.command.CommandBuilder;
import app.model.MuteState;
import app.model.PowerState;
import remote.ui.DefaultOverlayPanel;
import app.util.DebugLog;
import com.quavorio.remotecontrolcore.ui.views.HarmanSeekBar;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlOperatingImageView;
import com.quavorio.remotecontrolcore.ui.views.VolumeView;

public class SubwooferFragment extends ControlFragment implements View.OnClickListener {
    public static final String TAG = SubwooferFragment.class.getSimpleName();

    private VolumeView volumeView;
    private TextView valueText;
    private RemoteControlOperatingImageView standbyIcon;
    private RemoteControlOperatingImageView muteIcon;
    private View zoneView;
    private HarmanSeekBar subwooferSeekBar;
    private View rootView;

    private View homeView;
    private View menuView;
    private View syncView;
    private View dispView;

    /**
     * Created lazily on the first zone click and then kept, so later clicks show the same dialog
     * instance again.
     */
    private DialogContainerFragment popupFragment;

    /**
     * Besides disabling the registered views and selecting the icon, this stops the volume dial
     * from rotating and the seek bar from seeking. volumeView is not null-checked, so this must
     * run after onCreateView has bound it.
     */
    private void selectStandby() {
        disableViews();
        if(standbyIcon!=null){
            standbyIcon.setSelected(true);
        }
        volumeView.setRotatable(false);
        subwooferSeekBar.setSeekable(false);
    }

    /**
     * standbyIcon, volumeView and subwooferSeekBar are not passed here. selectStandby and
     * deselectStandby handle them directly.
     */
    private void setupClickables(){

        registerView(valueText);
        registerView(zoneView);
        registerView(muteIcon);
        registerView(homeView);
        registerView(menuView);
        registerView(syncView);
        registerView(dispView);
    }
    /**
     * Zone2Fragment is set only once, when the container is first created. Each call then shows
     * the container through getFragmentManager under DialogContainerFragment.TAG.
     */
    private void showPopup(){
        if(popupFragment==null){
            popupFragment = new DialogContainerFragment();
            popupFragment.setFragment(Zone2Fragment.class,null,Zone2Fragment.TAG);
        }
        popupFragment.show(getFragmentManager(),DialogContainerFragment.TAG);
    }
    /**
     * Inverse of selectStandby. It re-enables both dials regardless of the current mute state.
     */
    private void deselectStandby() {
        enableViews();
        if(standbyIcon!=null){
            standbyIcon.setSelected(false);
        }
        volumeView.setRotatable(true);
        subwooferSeekBar.setSeekable(true);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // This runs on every onVisible, so the shared DefaultOverlayPanel instance gets this
        // fragment's responseHandler again after another page has been shown.
        DefaultOverlayPanel.getInstance().setHandler(responseHandler);
        DefaultOverlayPanel.getInstance().isShown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh view is inflated on each onCreateView, and every field below is rebound from it.
        rootView = inflater.inflate(R.layout.fragment_subwoofer, container, false);
        volumeView = rootView.findViewById(R.id.volume_view);
        valueText = rootView.findViewById(R.id.value);
        subwooferSeekBar = rootView.findViewById(R.id.subwoofer);
        standbyIcon = rootView.findViewById(R.id.standby_remote_icon);
        standbyIcon.setOnClickListener(this);

        muteIcon = rootView.findViewById(R.id.mute_remote_icon);
        muteIcon.setOnClickListener(this);

        zoneView = rootView.findViewById(R.id.zone);
        zoneView.setOnClickListener(this);

        homeView = rootView.findViewById(R.id.home);
        homeView.setOnClickListener(this);

        menuView = rootView.findViewById(R.id.menu);
        menuView.setOnClickListener(this);

        syncView = rootView.findViewById(R.id.sync);
        syncView.setOnClickListener(this);

        dispView = rootView.findViewById(R.id.disp);
        dispView.setOnClickListener(this);

        volumeView.setHideIndicator(false);
        volumeView.setTextView(valueText);
        // Both callbacks build the same set-volume frame. Each onVolumeChanged sends one frame,
        // and release sends the final value once more.
        volumeView.setOnMoveListener(new VolumeView.VolumeListener() {
            @Override
            public void onVolumeChanged(int volume) {
                commandChannel.sendBytes(CommandBuilder.buildSetVolume(volume));
            }

            @Override
            public void onVolumeReleased(int volume) {
                commandChannel.sendBytes(CommandBuilder.buildSetVolume(volume));
            }

            @Override
            public void onTouchOutside() {

            }
        });

        subwooferSeekBar = rootView.findViewById(R.id.subwoofer);
        // Unlike the dial, the seek bar sends only in onSeekEnd, so a single frame with the final
        // progress goes out for each gesture.
        subwooferSeekBar.setOnSeekListener(new HarmanSeekBar.OnSeekListener() {
            @Override
            public void onSeekStart() {

            }

            @Override
            public void onSeekMoving(double progress) {

            }

            @Override
            public void onSeekEnd(double progress) {
                commandChannel.sendBytes(CommandBuilder.buildSetSubwoofer(progress));
            }
        });

        // Five queries are sent each time the view is created. Their replies arrive as EVENT_REPLY
        // frames and update the seek bar, the dial, the standby callback and the mute icon. The
        // source reply is only logged.
        commandChannel.sendBytes(CommandBuilder.buildVolumeQuery());
        commandChannel.sendBytes(CommandBuilder.buildSubwooferQuery());
        commandChannel.sendBytes(CommandBuilder.buildPowerQuery());
        commandChannel.sendBytes(CommandBuilder.buildMuteQuery());
        commandChannel.sendBytes(CommandBuilder.buildSourceQuery());
        setupClickables();

        return rootView;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.standby_remote_icon) {
            commandChannel.sendBytes(CommandBuilder.buildPowerToggle());

            // standby becomes true only when the icon was unselected before the click. Example: an
            // unselected icon becomes selected and onChanged(true) is called; a selected icon is
            // cleared and onChanged(false) is called.
            boolean standby = false;

            if(!standbyIcon.isSelected()){
                standbyIcon.setSelected(true);
                standby = true;
            }else{
                standbyIcon.setSelected(false);
            }
            // standbyCallback may be unset; the listener only learns the new power state when one is
            // attached.
            if(standbyCallback!=null){
                standbyCallback.onChanged(standby);
            }

        }else if(view.getId() == R.id.zone){
            this.showPopup();
        }
        else if (view.getId() == R.id.mute_remote_icon) {
            // Mute toggles locally right after the frame is sent. Selecting the icon locks the
            // seek bar and the dial, and clearing it unlocks them.
            commandChannel.sendBytes(CommandBuilder.buildMuteToggle());

            if(!muteIcon.isSelected()){
                muteIcon.setSelected(true);

                subwooferSeekBar.setSeekable(false);
                volumeView.setRotatable(false);
            }else{
                muteIcon.setSelected(false);
                subwooferSeekBar.setSeekable(true);
                volumeView.setRotatable(true);
            }
        }
        else if (view.getId() == R.id.home) {
            commandChannel.sendBytes(CommandBuilder.buildHomeCommand());
        }  else if (view.getId() == R.id.menu) {
            commandChannel.sendBytes(CommandBuilder.buildMenuCommand());
        }  else if (view.getId() == R.id.sync) {
            commandChannel.sendBytes(CommandBuilder.buildSyncCommand());
        }  else if (view.getId() == R.id.disp) {
            commandChannel.sendBytes(CommandBuilder.buildDispCommand());
        }

        //popup
        else if (view.getId() == R.id.popup) {
            commandChannel.sendBytes(CommandBuilder.buildPopupCommand());
        }
        //rtn
        else if (view.getId() == R.id.rtn) {
            commandChannel.sendBytes(CommandBuilder.buildReturnCommand());
        }
    }



    @Override
    protected void handleResponse(Message msg){
        super.handleResponse(msg);
        switch (msg.what){
            // power state
            case RemoteConstants.EVENT_STANDBY:
            {
                // msg.obj must hold a Boolean. True calls selectStandby and false calls
                // deselectStandby.
                boolean standby = (boolean) msg.obj;
                if (standby) {
                    selectStandby();
                } else {
                    deselectStandby();
                }
                break;
            }
            // bytes posted by the base fragment's data listener
            case RemoteConstants.EVENT_REPLY:
                // Frame layout as read here: byte 1 is checked for 0x02, byte 2 selects the
                // field, and byte 5 holds the value. Frames shorter than 6 bytes throw
                // ArrayIndexOutOfBounds.
                byte[] bytes = (byte[])msg.obj;
                DebugLog.logBytes(TAG, bytes);

                // This is read before the bytes[1] test below, so a frame shorter than three bytes
                // throws even though it might have been dropped.
                byte cmdType = bytes[2];

                // Frames with 0x02 in byte 1 are dropped before any field dispatch, so no widget
                // changes for them.
                if (bytes[1] == 0x02) {
                    return;
                }
                if (cmdType == CommandBuilder.PREFIX_SUBWOOFER[0]) {
                    DebugLog.logInfo(TAG, "subwoofer receive data subwoofer = " + bytes[5]);
                    // decodeHalfStep turns the raw byte into the seek bar's progress. The volume
                    // branch below passes its byte through without decoding.
                    subwooferSeekBar.setProgress(CommandBuilder.decodeHalfStep(bytes[5]));

                }else if(cmdType == CommandBuilder.PREFIX_VOLUME[0]) {
                    DebugLog.logInfo(TAG, "subwoofer receive data volume = " + bytes[5]);
                    // bytes[5] is a signed Java byte, so raw values from 0x80 up arrive as
                    // negative numbers.
                    volumeView.setVolume(bytes[5]);
                }
                else if(cmdType == CommandBuilder.PREFIX_POWER[0]) {
                    DebugLog.logInfo(TAG, "subwoofer receive data power = " + bytes[5]);

                    // Reported ON maps to onChanged(false) and STAND_BY to onChanged(true): the
                    // flag means "show the standby look", matching selectStandby. Unknown codes
                    // change nothing.
                    int powerState = bytes[5];
                    if(powerState==PowerState.POW_ON.getCode()){
                        if(standbyCallback!=null){
                            standbyCallback.onChanged(false);
                        }
                    }else if(powerState==PowerState.STAND_BY.getCode()){
                        if(standbyCallback!=null){
                            standbyCallback.onChanged(true);
                        }
                    }

                }else if(cmdType == CommandBuilder.PREFIX_MUTE[0]) {
                    DebugLog.logInfo(TAG, "subwoofer receive data mute = " + bytes[5]);

                    // This matches the mute click branch, but the state comes from the device.
                    // Codes other than MUTE_ON and MUTE_OFF leave the icon and the dials
                    // unchanged.
                    if(bytes[5]== MuteState.MUTE_ON.getCode()){
                        muteIcon.setSelected(true);

                        subwooferSeekBar.setSeekable(false);
                        volumeView.setRotatable(false);
                    }else if(bytes[5]== MuteState.MUTE_OFF.getCode()){
                        muteIcon.setSelected(false);
                        subwooferSeekBar.setSeekable(true);
                        volumeView.setRotatable(true);
                    }


                }else if(cmdType == CommandBuilder.PREFIX_SOURCE[0]) {
                    // Source replies are only logged; nothing on this page reacts to them.
                    DebugLog.logInfo(TAG, "subwoofer receive data source = " + bytes[5]);

                }
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Queries are sent only when the page becomes hidden. Becoming visible sends nothing here
        // beyond what the superclass call does.
        if (!isVisibleToUser) {
            commandChannel.sendBytes(CommandBuilder.buildVolumeQuery());
            commandChannel.sendBytes(CommandBuilder.buildSubwooferQuery());
        }
    }
}
