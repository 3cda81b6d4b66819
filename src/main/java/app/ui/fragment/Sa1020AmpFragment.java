/*
 * Drives an amplifier remote with a volume dial, a balance slider and standby, mute and input
 * buttons. onCreateView wires the views and queries processor input, volume, balance, power, mute
 * and source. The replies arrive as EVENT_REPLY messages in handleResponse, which reads the kind
 * from byte 2 and the value from byte 5 and updates the views. The isProcessorSource flag is set
 * from source replies and read by onVisible, the mute and standby paths and the control helpers,
 * which use it to decide whether the dial and slider may move. Power changes go to the activity on
 * phones and to standbyCallback on tablets.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import app.model.BooleanSetting;
import app.model.InputSource;
import app.model.MuteState;
import app.model.PowerState;
import app.remote.AppContext;
import app.remote.RemoteConstants;
import app.remote.R;
import app.util.DebugLog;
import app.util.DisplayUtils;
import com.quavorio.remotecontrolcore.ui.views.HarmanSeekBar;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlOperatingImageView;
import com.quavorio.remotecontrolcore.ui.views.VolumeView;
import device.command.CommandBuilder;
import remote.ui.DefaultOverlayPanel;

public class Sa1020AmpFragment extends ControlFragment implements View.OnClickListener {

	public static final String TAG = Sa1020AmpFragment.class.getSimpleName();
	
	private View rootView;
    private PopupRemoteDialog inputSelector;
    private TextView volumeText;
    private VolumeView volumeView;
    private HarmanSeekBar subwooferSeekBar;
	private RemoteControlOperatingImageView standbyButton;
	private RemoteControlOperatingImageView muteButton;
	private RemoteControlOperatingImageView inputsButton;

	/**
	 * True while the last source reply named one of the processor inputs checked in
	 * isProcessorInput. While it is true, the enable and restore paths keep the volume dial and
	 * the slider locked.
	 */
	private boolean isProcessorSource;

    private View remoteLayout;



    /**
     * Holds the value byte of the last processor-input reply; it is zero until such a reply
     * arrives.
     */
    private byte lastSourceByte =  (byte) 0;

	/**
	 * enableViews is always called, but the dial and slider are unlocked only for a non-processor
	 * source.
	 */
	private void enableControls() {
		enableViews();
		if (!isProcessorSource)
		{
			subwooferSeekBar.setSeekable(true);
			volumeView.setRotatable(true);
		}
	}
	
	private void disableControls() {
		disableViews();
		subwooferSeekBar.setSeekable(false);
		volumeView.setRotatable(false);
	}

	/**
	 * Posts BooleanSetting(false) on the default EventBus, the counterpart of the true posted by
	 * suspendControls. It also unlocks the dial and slider unless a processor source is active.
	 */
	private void showActiveControls(){
		EventBus.getDefault().post(new BooleanSetting(false));

		if (!isProcessorSource)
		{
			subwooferSeekBar.setSeekable(true);
			volumeView.setRotatable(true);
		}
	}

	/**
	 * On phones the activity handles power on. On tablets the standbyCallback listener is told
	 * instead, and nothing happens if it is null.
	 */
	private void handlePowerOn() {

		if (!DisplayUtils.isTablet(AppContext.getContext()))
		{
			getRemoteActivity().hideStandby();
		}
		else
		{
			if (standbyCallback != null)
			{
				standbyCallback.onChanged(false);
			}
		}
	}

	private void showMuted() {
		disableControls();
		standbyButton.setSelected(true);
		volumeView.setRotatable(false);
		subwooferSeekBar.setSeekable(false);
	}


    private void setupMuteButtons() {
        registerView(muteButton);
        registerView(inputsButton);
    }
	
	
	/**
	 * Posts BooleanSetting(true) and locks the dial and slider, leaving the registered views as
	 * they are.
	 */
	private void suspendControls() {
		EventBus.getDefault().post(new BooleanSetting(true));
		subwooferSeekBar.setSeekable(false);
		volumeView.setRotatable(false);
	}
	
	private void showInputsMenu() {

		// The dialog and its arguments are built only once, so the anchor is the inputs button's
		// screen position at the first press. On a tablet the popup is also told to open to the
		// right.
		if (inputSelector == null)
		{
			inputSelector = new PopupRemoteDialog();
			Bundle args = new Bundle();

	        int[] location = new int[2];
	        inputsButton.getLocationOnScreen(location);
	        DebugLog.logInfo(TAG, "anhor view x:" + location[0] + " y:" + location[1] + " screen width:" + DisplayUtils.getScreenWidthPx(getActivity()));
	        args.putFloat(PopupRemoteDialog.ANCHOR_X_KEY, location[0]);
	        args.putFloat(PopupRemoteDialog.ANCHOR_Y_KEY, location[1]);
	        args.putByte(PopupRemoteDialog.ZONE_NUM_KEY, (byte)1);

	    	if(DisplayUtils.isTablet(AppContext.getContext()))
	    		args.putInt(PopupRemoteDialog.DIRECTION_KEY, PopupRemoteDialog.Side.RIGHT.ordinal());

			inputSelector.setArguments(args);


		}
		// A source query goes out on every press, so the reply in handleResponse can pass the
		// current source to the dialog through setSource.
		commandChannel.send(CommandBuilder.buildSourceQuery());


		inputSelector.show(getFragmentManager(), PopupRemoteDialog.TAG);


	}
		
	private void handleStandBy() {

		if (!DisplayUtils.isTablet(AppContext.getContext()))
		{
			getRemoteActivity().showStandby();
		}
		else
		{
			if (standbyCallback != null)
			{
				standbyCallback.onChanged(true);
			}
		}
	}

	/**
	 * Used when leaving mute or standby: it clears the standby selection and then sets the dial
	 * and slider explicitly, locked for a processor source and unlocked otherwise.
	 */
	private void restoreControls() {
		enableControls();
		standbyButton.setSelected(false);
		if (!isProcessorSource)
		{
			volumeView.setRotatable(true);
			subwooferSeekBar.setSeekable(true);
		}
		else
		{
			volumeView.setRotatable(false);
			subwooferSeekBar.setSeekable(false);
		}
	}
	
	/**
	 * Compares the code against the seven processor entries of InputSource; any other value,
	 * unknown codes included, counts as a normal input.
	 */
	private boolean isProcessorInput(int source)
	{
		if (source == InputSource.AUX_SA1020_PROCESSOR.getCode()
				|| source == InputSource.PVR_SA1020_PROCESSOR.getCode()
				|| source == InputSource.AV_SA1020_PROCESSOR.getCode()
				|| source == InputSource.STB_SA1020_PROCESSOR.getCode()
				|| source == InputSource.CD_SA1020_PROCESSOR.getCode()
				|| source == InputSource.BD_SA1020_PROCESSOR.getCode()
				|| source == InputSource.SAT_SA1020_PROCESSOR.getCode())
		{
			return true;
		}
		return false;
	}

    @Override
    protected void onVisible(){
    	super.onVisible();
    	
    	// The overlay panel is pointed at this fragment's responseHandler each time the fragment
    	// becomes visible, and then refreshed.
    	DefaultOverlayPanel.getInstance().setHandler(responseHandler);
    	DefaultOverlayPanel.getInstance().refresh();

    	// Re-applies the processor state on each showing, including a state recorded while the
    	// fragment was hidden.
    	if (isProcessorSource)
    	{
    		suspendControls();
    	}
    	else
    	{
    		showActiveControls();
    	}
    }
    
    @Override 
    protected void onHidden(){
    	super.onHidden();

		// Always posts false on leaving, so the last value this fragment posts when hidden is
		// false, whatever the source.
		showActiveControls();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.layout_fragment_sa1020amp, container, false);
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
        // Both dragging and releasing the dial send the absolute volume, so the device follows the
        // dial while it turns.
        volumeView.setOnMoveListener(new VolumeView.VolumeListener() {
            @Override
            public void onVolumeChanged(int volume) {
                commandChannel.send(CommandBuilder.buildSetVolume(volume));
            }

			@Override
			public void onVolumeReleased(int volume) {
				commandChannel.send(CommandBuilder.buildSetVolume(volume));
			}

			@Override
			public void onTouchOutside() { }
        });
        
        subwooferSeekBar = rootView.findViewById(R.id.subwoofer);
        subwooferSeekBar.setOnSeekListener(new HarmanSeekBar.OnSeekListener() {
            @Override
            public void onSeekMoving(double value) {
        
            }
			
            @Override
            public void onSeekEnd(double value) {
                // The balance is sent only when the drag ends, not while moving.
                commandChannel.send(CommandBuilder.buildSetBalance(value));
            }

            @Override
            public void onSeekStart() {

            }
        });  
        
        // These queries go out on every view creation, and their replies fill in the initial state
        // through handleResponse.
        commandChannel.send(CommandBuilder.buildProcessorInputQuery());
        commandChannel.send(CommandBuilder.buildVolumeQuery());
        commandChannel.send(CommandBuilder.buildBalanceQuery());
        commandChannel.send(CommandBuilder.buildPowerQuery());
        commandChannel.send(CommandBuilder.buildMuteQuery());
        commandChannel.send(CommandBuilder.buildSourceQuery());
        
        setupMuteButtons();


        
		return rootView;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Override
    public void onResume() {
        super.onResume();               
    }
    
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // The power toggle is sent first, then the button's selection is flipped locally. If the
        // button was unselected, it becomes selected and the standby path runs; otherwise the
        // power-on path runs.
        if (id == R.id.standby_remote) {
            commandChannel.send(CommandBuilder.buildPowerToggle());
            boolean standBy;
            if (standbyButton.isSelected()) {
                standbyButton.setSelected(false);
                standBy = false;
            } else {
                standbyButton.setSelected(true);
                standBy = true;
            }

            if (standBy) {
                handleStandBy();
            } else {
                handlePowerOn();
            }

        } else if (id == R.id.mute_remote) {
            // The local mute state is flipped without waiting for a reply; a later mute reply in
            // handleResponse can set the selection again.
            commandChannel.send(CommandBuilder.buildMuteToggle());
            if (muteButton.isSelected()) {
                muteButton.setSelected(false);
                restoreControls();
            } else {
                muteButton.setSelected(true);
                showMuted();
                // showMuted selects the standby button, so the selection is cleared again here.
                // The mute button is also forced opaque and clickable so it can still be pressed
                // to unmute.
                standbyButton.setSelected(false);
                muteButton.setAlpha(1.0F);
                muteButton.setClickable(true);
            }

        } else if (id == R.id.inputs_remote) {
            showInputsMenu();

        }
    }
    
	@Override
	protected void handleResponse(Message msg) {
		super.handleResponse(msg);
		
		switch (msg.what) {
			case RemoteConstants.EVENT_REPLY:
				byte[] bytes = (byte[]) msg.obj;
				DebugLog.logBytes(TAG, bytes);
				// When bytes[1] is 2, handling ends with no view update. Otherwise bytes[2] is
				// compared with the first byte of each CommandBuilder prefix, and bytes[5] carries
				// the value.
				if (bytes[1] == 2) {
					return;
				} else {
					if (bytes[2] == CommandBuilder.PREFIX_BALANCE[0]) {
						DebugLog.logInfo(TAG, "balance receive data balance = " + bytes[5]);
						subwooferSeekBar.setProgress(CommandBuilder.decodeLevel(bytes[5]));
					} else if (bytes[2] == CommandBuilder.PREFIX_VOLUME[0]) {
						DebugLog.logInfo(TAG, "volume receive data volume = " + bytes[5]);
						// The signed byte is passed to setVolume as it is, while the balance above
						// goes through decodeLevel first.
						volumeView.setVolume(bytes[5]);
					} else if (bytes[2] == CommandBuilder.PREFIX_POWER[0]) {
						DebugLog.logInfo(TAG, "power receive data power = " + bytes[5]);
						if (bytes[5] == PowerState.POW_ON.getCode()) {
							handlePowerOn();
						} else if (bytes[5] == PowerState.STAND_BY.getCode()) {
							handleStandBy();
						}
					} else if (bytes[2] == CommandBuilder.PREFIX_MUTE[0]) {
						DebugLog.logInfo(TAG, "mute receive data mute = " + bytes[5]);
						if (bytes[5] == MuteState.MUTE_ON.getCode()) {							
							muteButton.setSelected(true);
						} else if (bytes[5] == MuteState.MUTE_OFF.getCode()) {
							muteButton.setSelected(false);
						}
					} else if (bytes[2] == CommandBuilder.PREFIX_SOURCE[0]) {
						DebugLog.logInfo(TAG, "source receive data source = " + bytes[5]);
						// The byte is widened to int for the comparison. Controls are suspended
						// right away only when shownFlag is set.
						if (isProcessorInput(bytes[5]))
						{
							isProcessorSource = true;
							if (shownFlag)
							{
								suspendControls();
							}
						}
						else
						{
							isProcessorSource = false;
	                    	showActiveControls();
						}
						
						if (inputSelector != null) {
							// Only the remainder modulo 16 reaches the dialog; for example, a
							// value of 0x23 (35) gives 3.
							inputSelector.setSource(bytes[5]%16);
						}
					} else if (bytes[2] == CommandBuilder.PREFIX_PROCESSOR_INPUT[0]) {
						lastSourceByte = bytes[5];
					}
				}				
				break;
			// The standby state arrives as a Boolean in msg.obj.
			case RemoteConstants.EVENT_STANDBY:		
				boolean standby = (boolean)(msg.obj);
                // True locks the controls the same way mute does; false restores them according to
                // the current source.
                if (standby) {
					showMuted();
                } else {
					restoreControls();
				}
				break;
			default:
				break;
		}
	}
	
	 @Override
	 public void setUserVisibleHint(boolean visible) {
		 super.setUserVisibleHint(visible);
	 }

}
