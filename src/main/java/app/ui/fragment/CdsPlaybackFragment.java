/*
 * Acts as a remote-control screen for a playback device: each button click is turned into a
 * command by CommandBuilder and sent through commandChannel. onCreateView binds the transport
 * buttons on every device, and the input, menu and standby buttons only on tablets. It registers
 * them with registerView and sends a power query. Replies reach handleResponse: EVENT_REPLY bytes
 * are checked for a power reply and passed to standbyCallback, while EVENT_STANDBY messages set
 * the standby icon and call disableViews or enableViews. The menu button sends a menu command or a
 * home command, depending on the current product model.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavorio.remotecontrolcore.ui.views.RemoteControlOperatingImageView;

import app.remote.R;
import app.remote.RemoteConstants;
import device.command.CommandBuilder;
import app.model.PowerState;
import app.model.ProductModel;
import remote.ui.DefaultOverlayPanel;
import app.util.DebugLog;
import app.util.DeviceUtils;
import app.util.DisplayUtils;

public class CdsPlaybackFragment extends ControlFragment implements View.OnClickListener{
    public static final String TAG = CdsPlaybackFragment.class.getSimpleName();

    private View rootView;

    private View seekBackIcon;
    private View seekFwdIcon;
    private View skipBwdIcon;
    private View skipFwdIcon;
    private View stopIcon;
    private View playIcon;
    private View pauseIcon;
    private View ejectIcon;
    private View dispIcon;
    private View shuffleIcon;
    private View repeatIcon;
    private View coaxIcon;
    private View optIcon;
    private View discIcon;
    private View usbIcon;
    /**
     * This field and the other tablet-only views stay null on phones, which is why the standby
     * code below checks standbyIcon for null.
     */
    private RemoteControlOperatingImageView standbyIcon;

    TextView menuText;
    /**
     * Read once in onCreateView and used to pick both the menu label and the menu command. CDS50
     * gets menu and No5101 gets home. Any other model keeps the layout's text, and a click on the
     * menu sends nothing.
     */
    ProductModel productModel = null;

    @Override
    protected void onVisible() {
        super.onVisible();
        // The panel is a shared instance, so its handler is set again each time this fragment
        // becomes visible and points at this fragment's responseHandler.
        DefaultOverlayPanel.getInstance().setHandler(responseHandler);
        DefaultOverlayPanel.getInstance().isShown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cds50_playback, container, false);
        // Read before the tablet block, because that block uses it to choose the menu label.
        productModel = DeviceUtils.getCurrentDevice();

        seekBackIcon = rootView.findViewById(R.id.seek_back_remote_icon);
        seekBackIcon.setOnClickListener(this);

        seekFwdIcon = rootView.findViewById(R.id.seek_fwd_remote_icon);
        seekFwdIcon.setOnClickListener(this);

        skipBwdIcon = rootView.findViewById(R.id.skip_bwd_remote_icon);
        skipBwdIcon.setOnClickListener(this);

        skipFwdIcon = rootView.findViewById(R.id.skip_fwd_remote_icon);
        skipFwdIcon.setOnClickListener(this);

        stopIcon = rootView.findViewById(R.id.stop_remote_icon);
        stopIcon.setOnClickListener(this);

        playIcon = rootView.findViewById(R.id.play_remote_icon);
        playIcon.setOnClickListener(this);

        pauseIcon = rootView.findViewById(R.id.pause_remote_icon);
        pauseIcon.setOnClickListener(this);

        ejectIcon = rootView.findViewById(R.id.eject_remote_icon);
        ejectIcon.setOnClickListener(this);

        dispIcon = rootView.findViewById(R.id.disp);
        dispIcon.setOnClickListener(this);

        shuffleIcon = rootView.findViewById(R.id.shuf);
        shuffleIcon.setOnClickListener(this);

        repeatIcon = rootView.findViewById(R.id.rpt);
        repeatIcon.setOnClickListener(this);

        // On phones these ids are never looked up, so their fields stay null and the matching
        // branches in onClick cannot be reached.
        if (DisplayUtils.isTablet(getActivity())) {
            coaxIcon = rootView.findViewById(R.id.coax);
            optIcon = rootView.findViewById(R.id.opt);
            discIcon = rootView.findViewById(R.id.disc);
            usbIcon = rootView.findViewById(R.id.usb);
            menuText = rootView.findViewById(R.id.menu);
            // The same model test as in onClick keeps the label matched to the command the button
            // sends.
            if(productModel == ProductModel.CDS50){
                menuText.setText(R.string.menu);
            }
            else if(productModel == ProductModel.No5101){
                menuText.setText(R.string.home);
            }


            coaxIcon.setOnClickListener(this);
            optIcon.setOnClickListener(this);
            discIcon.setOnClickListener(this);
            usbIcon.setOnClickListener(this);
            menuText.setOnClickListener(this);

            standbyIcon = rootView.findViewById(R.id.standby_remote_icon);
            standbyIcon.setOnClickListener(this);
        }
        // A power query is sent once each time the view is created. Its reply arrives in
        // handleResponse as EVENT_REPLY and reports the current power state to standbyCallback.
        commandChannel.send(CommandBuilder.buildPowerQuery());
        setupClickables();
        return rootView;
    }

    /**
     * Registers the same views that were given click listeners, except standbyIcon, so whatever
     * registerView applies to the group does not reach the standby button. The tablet check
     * matches onCreateView, so the tablet fields are registered only when they were found.
     */
    private void setupClickables(){
        if (DisplayUtils.isTablet(getActivity())) {
            registerView(coaxIcon);
            registerView(optIcon);
            registerView(discIcon);
            registerView(usbIcon);
            registerView(menuText);

        }
        registerView(seekBackIcon);
        registerView(seekFwdIcon);
        registerView(skipBwdIcon);
        registerView(skipFwdIcon);
        registerView(stopIcon);
        registerView(playIcon);
        registerView(pauseIcon);
        registerView(ejectIcon);
        registerView(dispIcon);
        registerView(shuffleIcon);
        registerView(repeatIcon);
    }


    @Override
    public void onClick(View v) {
        // Each id maps to exactly one command, and the first matching branch wins. The coax, opt,
        // disc, usb, standby and menu branches can only fire on tablets, because only there do
        // those views get this listener.
        int id = v.getId();
        if (id == R.id.disp) {
            commandChannel.send(CommandBuilder.buildDisplay());
        } else if (id == R.id.shuf) {
            commandChannel.send(CommandBuilder.buildShuffle());
        } else if (id == R.id.rpt) {
            commandChannel.send(CommandBuilder.buildRepeat());
        } else if (id == R.id.seek_back_remote_icon) {
            commandChannel.send(CommandBuilder.buildSeekBack());
        } else if (id == R.id.seek_fwd_remote_icon) {
            commandChannel.send(CommandBuilder.buildSeekForward());
        } else if (id == R.id.skip_bwd_remote_icon) {
            commandChannel.send(CommandBuilder.buildSkipBack());
        } else if (id == R.id.skip_fwd_remote_icon) {
            commandChannel.send(CommandBuilder.buildSkipForward());
        } else if (id == R.id.stop_remote_icon) {
            commandChannel.send(CommandBuilder.buildStop());
        } else if (id == R.id.play_remote_icon) {
            commandChannel.send(CommandBuilder.buildPlay());
        } else if (id == R.id.pause_remote_icon) {
            commandChannel.send(CommandBuilder.buildPause());
        } else if (id == R.id.eject_remote_icon) {
            commandChannel.send(CommandBuilder.buildEject());
        } else if (id == R.id.coax) {
            commandChannel.send(CommandBuilder.buildCoax());
        } else if (id == R.id.opt) {
            commandChannel.send(CommandBuilder.buildOptical());
        } else if (id == R.id.disc) {
            commandChannel.send(CommandBuilder.buildDisc());
        } else if (id == R.id.usb) {
            commandChannel.send(CommandBuilder.buildUsb());
        } else if (id == R.id.standby_remote_icon) {
            // The command is a toggle, so the icon's selected state is flipped locally without
            // waiting for a reply. standby holds the new selected state: true means the device is
            // going to standby.
            commandChannel.send(CommandBuilder.buildPower());
            // Worked case: if the icon is unselected, it becomes selected and the callback gets
            // true. If it is already selected, it becomes unselected and the callback gets false.
            boolean standby = true;

            if(!standbyIcon.isSelected()) {
                standbyIcon.setSelected(true);
            }
            else{
                standby = false;
                standbyIcon.setSelected(false);
            }

            if(standbyCallback != null)
                standbyCallback.onChanged(standby);
        } else if(id == R.id.menu){
            // The models are tested in the same order as the label in onCreateView, so a CDS50
            // sends menu and a No5101 sends home.
            if(productModel == ProductModel.CDS50) {
                commandChannel.send(CommandBuilder.buildMenu());
            }else if(productModel == ProductModel.No5101){
                commandChannel.send(CommandBuilder.buildHome());
            }
        }
    }



    @Override
    protected void handleResponse(Message message) {
        // The base class sees every message first, and then only the two events below are acted on
        // here.
        super.handleResponse(message);
        switch (message.what) {
            // raw response bytes from the amplifier
            case RemoteConstants.EVENT_REPLY:
                // For this event obj is expected to be a byte array. Byte 2 is compared with the
                // power prefix and byte 5 carries the power code, so a reply must be at least six
                // bytes long. For example, a reply whose byte 5 equals POW_ON's code reports false
                // to standbyCallback on a tablet.
                byte[] bytes = (byte[])message.obj;
                DebugLog.logBytes("amp", bytes);
                // Only the first byte of PREFIX_POWER is compared, so any reply whose byte 2
                // matches it is treated as a power reply.
                if(bytes[2] == CommandBuilder.PREFIX_POWER[0]) {
                    DebugLog.logInfo(TAG, "subwoofer receive data power = " + bytes[5]);
                    // This only reports the state to standbyCallback. The icon is changed only later,
                    // when a 2026 message arrives. The standbyIcon null check means phones never
                    // report.
                    if (bytes[5] == PowerState.POW_ON.getCode() && standbyIcon != null) {
                        if(standbyCallback != null) {
                            standbyCallback.onChanged(false);
                        }
                    } else if (bytes[5] == PowerState.STAND_BY.getCode() && standbyIcon != null) {
                        if(standbyCallback != null) {
                            standbyCallback.onChanged(true);
                        }

                    }
                }
                break;
            // standby state as a Boolean
            case RemoteConstants.EVENT_STANDBY:
                // obj is unboxed here, so this event must carry a non-null Boolean; true selects
                // standby.
                if((Boolean)message.obj){
                    selectStandby();
                }
                else{
                    deselectStandby();
                }
                break;
        }
    }

    /**
     * Calls disableViews before selecting the icon. On phones standbyIcon is null, so only
     * disableViews runs.
     */
    private void selectStandby(){
        disableViews();
        if(standbyIcon != null){
            standbyIcon.setSelected(true);
        }
    }

    /**
     * The reverse of selectStandby: enableViews runs, then the icon is cleared if it exists.
     */
    private void deselectStandby(){
        enableViews();
        if(standbyIcon != null){
            standbyIcon.setSelected(false);
        }
    }
}
