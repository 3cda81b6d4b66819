/*
 * Remote-control page for disc playback keys. onCreateView binds every key to onClick, sends a
 * power query and reads the current product model once. onClick turns a key press into one command
 * frame, choosing the CDS27 or UDP411 builder from that stored model, and writes it through
 * commandChannel. handleResponse takes EVENT_STANDBY messages, which call selectStandby or
 * deselectStandby, and EVENT_REPLY byte frames, whose power reports are passed on to
 * standbyCallback. The standby, home, menu, popup, return and display keys are bound only when
 * DisplayUtils reports a tablet, so on other screens their fields stay null.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.remote.core.R;
import app.remote.RemoteConstants;
import device.command.CommandBuilder;
import app.model.PowerState;
import app.model.ProductModel;
import remote.ui.DefaultOverlayPanel;
import app.util.DebugLog;
import app.util.DeviceUtils;
import app.util.DisplayUtils;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlOperatingImageView;

public class PlaybackFragment extends ControlFragment implements View.OnClickListener {
    public static final String TAG = PlaybackFragment.class.getSimpleName();

    private View rootView;
    private View playView;
    private View pauseView;
    private View stopView;
    private View seekBackView;
    private View seekFwdView;
    private View skipBwdView;
    private View skipFwdView;
    private View ejectView;
    private RemoteControlOperatingImageView standbyIcon;

    private View statView;
    private View subtView;
    private View audioView;
    private View rndView;

    private View homeView;
    private View menuView;
    private View rtnView;
    private View popupView;
    private View dispView;

    /**
     * Read once in onCreateView. A model other than CDS27 or UDP411, including null, makes every
     * model-specific key in onClick send nothing.
     */
    private ProductModel deviceModel = null;

    /**
     * Applies the standby look: disableViews runs first, then the icon is selected. The null check
     * is needed because standbyIcon is bound only on tablet layouts.
     */
    private void selectStandby() {
        disableViews();
        if(standbyIcon!=null){
            standbyIcon.setSelected(true);
        }
    }

    /**
     * Called at the end of onCreateView, after all fields are bound. The tablet-only keys are
     * registered under the same isTablet test that bound them, so the null fields of the phone
     * layout are never passed to registerView.
     */
    private void setupClickables(){

        if (DisplayUtils.isTablet(getActivity())) {
            registerView(homeView);
            registerView(menuView);
            registerView(popupView);
            registerView(rtnView);
            registerView(dispView);
        }

        registerView(seekBackView);
        registerView(seekFwdView);
        registerView(skipBwdView);
        registerView(skipFwdView);
        registerView(stopView);
        registerView(playView);
        registerView(pauseView);
        registerView(ejectView);

        registerView(statView);
        registerView(subtView);
        registerView(audioView);
        registerView(rndView);
    }
    /**
     * Mirror of selectStandby: enableViews runs, then the icon is cleared. The same null guard
     * covers non-tablet layouts, where standbyIcon is null.
     */
    private void deselectStandby() {
        enableViews();
        if(standbyIcon!=null){
            standbyIcon.setSelected(false);
        }
    };

    @Override
    protected void onVisible() {
        super.onVisible();
        // This runs on every onVisible, not just once, so the shared DefaultOverlayPanel instance
        // gets this fragment's responseHandler again after another page has been shown.
        DefaultOverlayPanel.getInstance().setHandler(responseHandler);
        DefaultOverlayPanel.getInstance().isShown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh view is inflated each time the view is created. Every view field below is
        // rebound from this root, so references from an earlier view are replaced.
        rootView = inflater.inflate(R.layout.fragment_udp411_playback, container, false);

        seekBackView = rootView.findViewById(R.id.seek_back_remote_icon);
        seekBackView.setOnClickListener(this);

        seekFwdView = rootView.findViewById(R.id.seek_fwd_remote_icon);
        seekFwdView.setOnClickListener(this);

        skipBwdView = rootView.findViewById(R.id.skip_bwd_remote_icon);
        skipBwdView.setOnClickListener(this);

        skipFwdView = rootView.findViewById(R.id.skip_fwd_remote_icon);
        skipFwdView.setOnClickListener(this);

        stopView = rootView.findViewById(R.id.stop_remote_icon);
        stopView.setOnClickListener(this);

        playView = rootView.findViewById(R.id.play_remote_icon);
        playView.setOnClickListener(this);

        pauseView = rootView.findViewById(R.id.pause_remote_icon);
        pauseView.setOnClickListener(this);

        ejectView = rootView.findViewById(R.id.eject_remote_icon);
        ejectView.setOnClickListener(this);

        // These are tablet-only keys. On other screens these lookups are skipped and the fields,
        // including standbyIcon, keep their previous value, which is null on first creation.
        if (DisplayUtils.isTablet(getActivity())) {
            standbyIcon = rootView.findViewById(R.id.standby_remote_icon);
            standbyIcon.setOnClickListener(this);

            homeView = rootView.findViewById(R.id.home);
            homeView.setOnClickListener(this);

            menuView = rootView.findViewById(R.id.menu);
            menuView.setOnClickListener(this);

            popupView = rootView.findViewById(R.id.popup);
            popupView.setOnClickListener(this);

            rtnView = rootView.findViewById(R.id.rtn);
            rtnView.setOnClickListener(this);

            dispView = rootView.findViewById(R.id.disp);
            dispView.setOnClickListener(this);
        }

        // The power query goes out as soon as the view exists. Its answer arrives later as an
        // EVENT_REPLY frame and is handled in handleResponse.
        commandChannel.sendBytes(CommandBuilder.buildPowerQuery());

        // The model is read here rather than on each click, so a change of current device only
        // takes effect when the view is created again.
        deviceModel = DeviceUtils.getCurrentDevice();

        statView = rootView.findViewById(R.id.stat);
        subtView = rootView.findViewById(R.id.subt);
        audioView = rootView.findViewById(R.id.audio);
        rndView = rootView.findViewById(R.id.rnd);

        statView.setOnClickListener(this);
        subtView.setOnClickListener(this);
        audioView.setOnClickListener(this);
        rndView.setOnClickListener(this);

        setupClickables();

        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Each transport key picks its frame builder by deviceModel and sends exactly one frame.
        // An unmatched model falls through all branches and nothing is sent.
        if(view.getId() == R.id.seek_back_remote_icon){

            if(deviceModel == ProductModel.CDS27){
                commandChannel.sendBytes(CommandBuilder.buildSeekBack());

            }
            //PRODUCT_UDP411

            else if(deviceModel == ProductModel.UDP411){

                commandChannel.sendBytes(CommandBuilder.buildUdp411SeekBack());
            }

        }else if (view.getId() == R.id.seek_fwd_remote_icon) {
            if(deviceModel == ProductModel.CDS27){
                commandChannel.sendBytes(CommandBuilder.buildSeekForward());


            }
            //PRODUCT_UDP411
            else if(deviceModel == ProductModel.UDP411){

                commandChannel.sendBytes(CommandBuilder.buildUdp411SeekForward());
            }


        }
        else if (view.getId() == R.id.skip_bwd_remote_icon) {
            if(deviceModel == ProductModel.CDS27){
                commandChannel.sendBytes(CommandBuilder.buildSkipBack());


            }
            //PRODUCT_UDP411
            else if(deviceModel == ProductModel.UDP411){

                commandChannel.sendBytes(CommandBuilder.buildUdp411SkipBack());
            }

        }
        else if (view.getId() == R.id.skip_fwd_remote_icon) {
            if(deviceModel == ProductModel.CDS27){
                commandChannel.sendBytes(CommandBuilder.buildSkipForward());


            }
            //PRODUCT_UDP411
            else if(deviceModel == ProductModel.UDP411){

                commandChannel.sendBytes(CommandBuilder.buildUdp411SkipForward());
            }

        }
        else if (view.getId() == R.id.stop_remote_icon) {
            if(deviceModel == ProductModel.CDS27){
                commandChannel.sendBytes(CommandBuilder.buildStop());
            }
            //PRODUCT_UDP411
            else if(deviceModel == ProductModel.UDP411){

                commandChannel.sendBytes(CommandBuilder.buildUdp411Stop());
            }

        }
        else if (view.getId() == R.id.play_remote_icon) {

            if(deviceModel == ProductModel.CDS27){
                commandChannel.sendBytes(CommandBuilder.buildPlay());

            }

            //PRODUCT_UDP411
            else if(deviceModel == ProductModel.UDP411){

                commandChannel.sendBytes(CommandBuilder.buildUdp411Play());
            }

        }
        else if (view.getId() == R.id.pause_remote_icon) {
            if(deviceModel == ProductModel.CDS27){
                commandChannel.sendBytes(CommandBuilder.buildPause());


            }
            //PRODUCT_UDP411
            else if(deviceModel == ProductModel.UDP411){

                commandChannel.sendBytes(CommandBuilder.buildUdp411Pause());
            }

        }
        else if (view.getId() == R.id.eject_remote_icon) {

            if(deviceModel == ProductModel.CDS27){

                commandChannel.sendBytes(CommandBuilder.buildEject());
            }
            //PRODUCT_UDP411
            else if(deviceModel == ProductModel.UDP411){

                commandChannel.sendBytes(CommandBuilder.buildUdp411Eject());
            }

        }

        // stat

        else if (view.getId() == R.id.stat) {

            // The stat, subt, audio, rnd, home, menu, popup and return keys use UDP411 builders
            // whatever deviceModel holds.
            commandChannel.sendBytes(CommandBuilder.buildUdp411Status());

        }
        //subt
        else if (view.getId() == R.id.subt) {

            commandChannel.sendBytes(CommandBuilder.buildUdp411Subtitle());

        }
        //audio
        else if (view.getId() == R.id.audio) {

            commandChannel.sendBytes(CommandBuilder.buildUdp411Audio());

        }
        //rnd
        else if (view.getId() == R.id.rnd) {

            commandChannel.sendBytes(CommandBuilder.buildUdp411Shuffle());

        }

        //home
        else if (view.getId() == R.id.home) {

            commandChannel.sendBytes(CommandBuilder.buildUdp411Home());

        }
        //menu
        else if (view.getId() == R.id.menu) {

            commandChannel.sendBytes(CommandBuilder.buildUdp411Menu());

        }
        //  popup
        else if (view.getId() == R.id.popup) {

            commandChannel.sendBytes(CommandBuilder.buildUdp411Popup());

        }
        //rtn
        else if (view.getId() == R.id.rtn) {

            commandChannel.sendBytes(CommandBuilder.buildUdp411Return());

        }
        //standby
        else if (view.getId() == R.id.standby_remote_icon) {
            // The power frame comes from buildPower for CDS27 and from buildUdp411Power for
            // UDP411. The icon toggle below still runs when neither model matches and no frame was
            // sent.
            if(deviceModel == ProductModel.CDS27){

                commandChannel.sendBytes(CommandBuilder.buildPower());
            }
            //PRODUCT_UDP411
            else if(deviceModel == ProductModel.UDP411){

                commandChannel.sendBytes(CommandBuilder.buildUdp411Power());

            }

            // Example: an icon that is unselected when clicked becomes selected and standby
            // becomes true, so onChanged(true) is called. A second click clears the icon and
            // reports false.
            boolean standby = false;

            // The icon toggles locally right after sending; the device's 2025 power frame later
            // re-reports the actual state through standbyCallback.
            if(!standbyIcon.isSelected()){
                standbyIcon.setSelected(true);
                standby = true;
            }else{
                standbyIcon.setSelected(false);
            }
            if(standbyCallback!=null){
                standbyCallback.onChanged(standby);

            }

        }
        // disp
        else if (view.getId() == R.id.disp) {
            if(deviceModel == ProductModel.CDS27){

                commandChannel.sendBytes(CommandBuilder.buildDisplay());

            }
            //PRODUCT_UDP411
            else if(deviceModel == ProductModel.UDP411){

                commandChannel.sendBytes(CommandBuilder.buildUdp411Display());

            }

        }

    }

    @Override
    protected void handleResponse(Message msg){
        super.handleResponse(msg);
        switch (msg.what){
            // power state
            case RemoteConstants.EVENT_STANDBY:
            {
                // msg.obj must hold a Boolean. True applies the standby look through
                // selectStandby; false restores the keys through deselectStandby.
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
                // The cast assumes an EVENT_REPLY message always carries a byte array. Because
                // bytes[2] and bytes[5] are read, a frame shorter than six bytes throws
                // ArrayIndexOutOfBoundsException.
                byte[] bytes = (byte[])msg.obj;
                DebugLog.logBytes("amp",bytes);

                // Only the power field is examined. Frames for any other field are logged above
                // and otherwise ignored.
                if (bytes[2] == CommandBuilder.PREFIX_POWER[0]) {
                    DebugLog.logInfo(TAG, "subwoofer receive data power = " + bytes[5]);

                    // bytes[5] is a signed byte widened to int and compared directly with the
                    // PowerState codes. A reported ON calls onChanged(false) and STAND_BY calls
                    // onChanged(true). The standbyIcon check makes power reports do nothing on
                    // layouts without a standby key, and unknown codes change nothing.
                    int powerState = bytes[5];
                    if(powerState==PowerState.POW_ON.getCode() && standbyIcon!=null){
                        if(standbyCallback!=null){
                            standbyCallback.onChanged(false);
                        }
                    }else if(powerState==PowerState.STAND_BY.getCode() && standbyIcon!=null){
                        if(standbyCallback!=null){
                            standbyCallback.onChanged(true);
                        }
                    }

                }//end power
                break;
        }
    }
}
