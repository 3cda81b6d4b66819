/*
 * Shows the playback remote for an AV receiver and turns each button press into a device command.
 * onCreateView inflates the layout, looks up each button and makes this fragment its click
 * listener. It then registers the transport and mode keys. Later, onClick matches the pressed
 * view's id and sends the matching CommandBuilder message through commandChannel. The HDMI key
 * does not send at once: it opens a shared ItemListDialog, and the command goes out from
 * hdmiListener when the user picks an entry. The device model decides whether the audio or the EQ
 * layout is shown.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.model.NamedCode;
import app.model.ProductModel;
import app.remote.R;
import app.remote.RemoteConstants;
import app.util.DebugLog;
import com.quavorio.remotecontrolcore.ui.views.ItemListDialog;
import device.command.CommandBuilder;

public class AvrPlaybackFragment extends BaseRemoteFragment implements View.OnClickListener{
    public static final String TAG = AvrPlaybackFragment.class.getSimpleName();


    private View rootView;
    private View audioButton;
    private View eqButton;
    private View directButton;
    private View modeButton;
    private View infoButton;
    private View zoneButton;
    private View sleepButton;
    private View skipBwdButton;
    private View skipFwdButton;
    private View playButton;
    private View pauseButton;
    private View stopButton;
    private View shuffleButton;

    private View hdmiButton;
    private View audioLayout;
    private View eqLayout;

    private View volumeButton;




    /**
     * Passes only the transport and mode keys to registerView. The HDMI and
     * volume keys are left out, so they stay outside whatever enableViews and disableViews do to
     * registered views.
     */
    private void setupButtons() {

        registerView(audioButton);
        registerView(eqButton);
        registerView(directButton);
        registerView(modeButton);
        registerView(infoButton);
        registerView(zoneButton);
        registerView(sleepButton);
        registerView(skipFwdButton);
        registerView(skipBwdButton);
        registerView(stopButton);
        registerView(playButton);
        registerView(pauseButton);
        registerView(shuffleButton);
    }

    @Override
    public void enableViews() {
        super.enableViews();
    }

    @Override
    public void disableViews() {
        super.disableViews();
    }

    /**
     * Created on the first HDMI press and reused afterwards; it stays null until then, so only
     * showHdmiMenu should touch it.
     */
    ItemListDialog hdmiMenu;
    /**
     * Turns a chosen entry into an HDMI-out command, passing the entry's code straight to
     * buildHdmiOut; closing the dialog without a choice sends nothing.
     */
    private ItemListDialog.OnItemListener hdmiListener = new ItemListDialog.OnItemListener() {
        @Override
        public void onItemSelected(NamedCode item) {
            DebugLog.logInfo(TAG, "try to set hemi ---> data:" + item.code);
            commandChannel.send(CommandBuilder.buildHdmiOut(item.code));
        }

        @Override
        public void onDismissed() {

        }

    };


    private void showHdmiMenu(int viewId) {
        if (hdmiMenu == null) {
            hdmiMenu = new ItemListDialog(getActivity());
        }
        // The dialog instance is reused, so on every call it is reset and then given its items,
        // listener and title again before being shown.
        hdmiMenu.reset();
        String title = getString(R.string.select_hdmi_out);
        hdmiMenu.setItems(RemoteConstants.HDMI_OUT_OPTIONS);
        hdmiMenu.setListener(hdmiListener);
        hdmiMenu.setTitle(title);
        hdmiMenu.showDialog();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the view is returned from onCreateView and the fragment
        // framework adds it to the container, not the inflater.
        rootView = inflater.inflate(R.layout.fragment_playback, container, false);


        audioButton = rootView.findViewById(R.id.audio);
        audioButton.setOnClickListener(this);

        eqButton = rootView.findViewById(R.id.eq);
        eqButton.setOnClickListener(this);

        directButton = rootView.findViewById(R.id.direct);
        directButton.setOnClickListener(this);

        modeButton = rootView.findViewById(R.id.mode);
        modeButton.setOnClickListener(this);

        infoButton = rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(this);


        hdmiButton = rootView.findViewById(R.id.hdmi);
        hdmiButton.setOnClickListener(this);

        volumeButton = rootView.findViewById(R.id.vol);
        volumeButton.setOnClickListener(this);


        skipBwdButton = rootView.findViewById(R.id.skip_bwd_remote_icon);
        skipBwdButton.setOnClickListener(this);

        skipFwdButton = rootView.findViewById(R.id.skip_fwd_remote_icon);
        skipFwdButton.setOnClickListener(this);

        stopButton = rootView.findViewById(R.id.stop_remote_icon);
        stopButton.setOnClickListener(this);

        playButton = rootView.findViewById(R.id.play_remote_icon);
        playButton.setOnClickListener(this);

        pauseButton = rootView.findViewById(R.id.pause_remote_icon);
        pauseButton.setOnClickListener(this);

        shuffleButton = rootView.findViewById(R.id.shuf);
        shuffleButton.setOnClickListener(this);

        audioLayout = rootView.findViewById(R.id.audio_layout);
        eqLayout = rootView.findViewById(R.id.eq_layout);

        // Only the AVR390 model shows the audio layout, and every other model value shows the EQ
        // layout. Each branch sets the other layout to GONE, so exactly one of the two is visible.
        if (getDeviceModel() == ProductModel.AVR390){
            audioLayout.setVisibility(View.VISIBLE);
            eqLayout.setVisibility(View.GONE);
        } else {
            eqLayout.setVisibility(View.VISIBLE);
            audioLayout.setVisibility(View.GONE);
        }


        // Must come after all the findViewById calls above: it hands these fields to registerView,
        // and they are null until looked up.
        setupButtons();

        return rootView;
    }



    @Override
    public void onClick(View v) {
        // The id is matched against a chain of layout ids. Each matching branch sends one command,
        // the HDMI branch opens the menu instead, and an id that matches none does nothing.
        int id = v.getId();
        if (id == R.id.audio) {
            // 音效
            commandChannel.send(CommandBuilder.buildAudioCommand());
        } else if (id == R.id.eq) {
            // 均衡
            commandChannel.send(CommandBuilder.buildEq());

        } else if (id == R.id.direct) {
            commandChannel.send(CommandBuilder.buildDirect());

        } else if (id == R.id.mode) {
            commandChannel.send(CommandBuilder.buildModeCommand());

        } else if (id == R.id.info) {
            commandChannel.send(CommandBuilder.buildInfoCommand());

        } else if (id == R.id.seek_back_remote_icon) {
            commandChannel.send(CommandBuilder.buildSeekBackCommand());

        } else if (id == R.id.seek_fwd_remote_icon) {
            commandChannel.send(CommandBuilder.buildSeekForwardCommand());

        } else if (id == R.id.skip_bwd_remote_icon) {
            commandChannel.send(CommandBuilder.buildSkipBackCommand());

        } else if (id == R.id.skip_fwd_remote_icon) {
            commandChannel.send(CommandBuilder.buildSkipForwardCommand());

        } else if (id == R.id.stop_remote_icon) {
            commandChannel.send(CommandBuilder.buildStopCommand());

        } else if (id == R.id.play_remote_icon) {
            commandChannel.send(CommandBuilder.buildPlayCommand());

        } else if (id == R.id.pause_remote_icon) {
            commandChannel.send(CommandBuilder.buildPauseCommand());

        } else if (id == R.id.shuf) {
            commandChannel.send(CommandBuilder.buildShuffle());

        } else if (id == R.id.subt) {
            commandChannel.send(CommandBuilder.buildSubtitleCommand());

        } else if (id == R.id.eject_remote_icon) {
            commandChannel.send(CommandBuilder.buildEjectCommand());

        } else if (id == R.id.hdmi) {
            // No command is sent here; the HDMI-out command is sent from hdmiListener once an
            // entry is picked.
            showHdmiMenu(id);

        } else if (id == R.id.vol) {
            commandChannel.send(CommandBuilder.buildVolumeKey());

        }
    }



}
