/*
 * Builds the playback page of the remote and sends a fixed transport or menu command for each
 * button, the same for every model. Phones get only the playback buttons. Tablets also get menu,
 * display and a standby icon, and only then is standbyIcon non-null. Power changes, from a standby
 * press or from a power reply, go out through standbyCallback as true for standby and false for
 * on. Standby events lock or unlock the registered buttons.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.remotecontrolcore.ui.views.RemoteControlOperatingImageView;

import app.remote.R;
import app.remote.RemoteConstants;
import device.command.CommandBuilder;
import app.model.PowerState;
import remote.ui.DefaultOverlayPanel;
import app.util.DebugLog;
import app.util.DisplayUtils;

public class Cds27PlaybackFragment extends ControlFragment implements View.OnClickListener {

	public static final String TAG = Cds27PlaybackFragment.class.getSimpleName();

	private View rootView;

	/**
	 * Null on phones; it is assigned only in the tablet branch of onCreateView, so every use is
	 * null-guarded or reachable only through a tablet click.
	 */
	private RemoteControlOperatingImageView standbyIcon;

	private View seekFwdButton;
	private View seekBackButton;
	private View skipFwdButton;
	private View skipBwdButton;
	private View repeatButton;
	private View pauseButton;
	private View shuffleButton;
	private View stopButton;
	private View playButton;
	private View ejectButton;
	private View modeButton;

	/**
	 * disableViews still runs on phones; only the icon update is skipped when there is no icon.
	 */
	private void selectStandby() {
		disableViews();
		if (standbyIcon != null) {
			standbyIcon.setSelected(true);
		}
	}

	private void initButtons() {
		// Menu and display exist only in the tablet layout; they are looked up again by id because
		// no field holds them.
		if (DisplayUtils.isTablet(getActivity())) {
			this.registerView(rootView.findViewById(R.id.menu));
			this.registerView(rootView.findViewById(R.id.disp));
		}
		this.registerView(shuffleButton);
		this.registerView(repeatButton);
		this.registerView(modeButton);
		this.registerView(seekBackButton);
		this.registerView(seekFwdButton);
		this.registerView(skipBwdButton);
		this.registerView(skipFwdButton);
		this.registerView(stopButton);
		this.registerView(playButton);
		this.registerView(pauseButton);
		this.registerView(ejectButton);
	}

	private void deselectStandby() {
		enableViews();
		if (standbyIcon != null) {
			standbyIcon.setSelected(false);
		}
	}

	@Override
	protected void onVisible() {
		super.onVisible();
		// Hands the shared overlay panel this fragment's responseHandler each time the page
		// becomes visible, then shows it.
		DefaultOverlayPanel.getInstance().setHandler(responseHandler);
		DefaultOverlayPanel.getInstance().show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_cds27_playback, container, false);
		// Find buttons
		shuffleButton = rootView.findViewById(R.id.shuf);
		shuffleButton.setOnClickListener(this);
		repeatButton = rootView.findViewById(R.id.rpt);
		repeatButton.setOnClickListener(this);
		modeButton = rootView.findViewById(R.id.mode);
		modeButton.setOnClickListener(this);
		seekBackButton = rootView.findViewById(R.id.seek_back_remote_icon);
		seekBackButton.setOnClickListener(this);
		seekFwdButton = rootView.findViewById(R.id.seek_fwd_remote_icon);
		seekFwdButton.setOnClickListener(this);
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
		ejectButton = rootView.findViewById(R.id.eject_remote_icon);
		ejectButton.setOnClickListener(this);

		// On tablet find other
		if (DisplayUtils.isTablet(getActivity())) {
			rootView.findViewById(R.id.menu).setOnClickListener(this);
			standbyIcon = rootView.findViewById(R.id.standby_remote_icon);
			standbyIcon.setOnClickListener(this);
			rootView.findViewById(R.id.disp).setOnClickListener(this);
		}
		// Sends a power query during setup; handleResponse reports its reply through
		// standbyCallback on tablets only.
		commandChannel.send(CommandBuilder.buildPowerQuery());
		// Runs after every button field is assigned, so no null view gets registered.
		initButtons();
		return rootView;
	}

	/**
	 * Dispatches on the view id; no branch depends on the product model.
	 */
	@Override
	public void onClick(View v) {
		// Shuffle
		if (v.getId() == R.id.shuf) {
			// Send command
			commandChannel.send(CommandBuilder.buildShuffle());
		// Repeat
		} else if (v.getId() == R.id.rpt) {
			// Send command
			commandChannel.send(CommandBuilder.buildRepeat());
		// Mode
		} else if (v.getId() == R.id.mode) {
			// Send command
			commandChannel.send(CommandBuilder.buildMode());
		// Seek Back
		} else if (v.getId() == R.id.seek_back_remote_icon) {
			// Send command
			commandChannel.send(CommandBuilder.buildSeekBack());
		// Seek Fwd
		} else if (v.getId() == R.id.seek_fwd_remote_icon) {
			// Send command
			commandChannel.send(CommandBuilder.buildSeekForward());
		// Skip Back
		} else if (v.getId() == R.id.skip_bwd_remote_icon) {
			// Send command
			commandChannel.send(CommandBuilder.buildSkipBack());
		// Skip Fwd
		} else if (v.getId() == R.id.skip_fwd_remote_icon) {
			// Send command
			commandChannel.send(CommandBuilder.buildSkipForward());
		// Stop
		} else if (v.getId() == R.id.stop_remote_icon) {
			// Send command
			commandChannel.send(CommandBuilder.buildStop());
		// Play
		} else if (v.getId() == R.id.play_remote_icon) {
			// Send command
			commandChannel.send(CommandBuilder.buildPlay());
		// Pause
		} else if (v.getId() == R.id.pause_remote_icon) {
			// Send command
			commandChannel.send(CommandBuilder.buildPause());
		// Eject
		} else if (v.getId() == R.id.eject_remote_icon) {
			// Send command
			commandChannel.send(CommandBuilder.buildEject());
		// Menu
		} else if (v.getId() == R.id.menu) {
			// Send command
			commandChannel.send(CommandBuilder.buildMenu());
		// Standby
		} else if (v.getId() == R.id.standby_remote_icon) {
			// Send command
			commandChannel.send(CommandBuilder.buildPower());
			// Side effect
			boolean standby = true;
			// standbyIcon is non-null here because only the tablet branch sets this click
			// listener. Example: an unselected icon becomes selected and standby stays true.
			if (!standbyIcon.isSelected()) {
				standbyIcon.setSelected(true);
			} else {
				standbyIcon.setSelected(false);
				standby = false;
			}
			// This page reports the new state through standbyCallback instead of calling the activity;
			// true means standby.
			if (standbyCallback != null) {
				standbyCallback.onChanged(standby);
			}
		// Display
		} else if (v.getId() == R.id.disp) {
			// Send command
			commandChannel.send(CommandBuilder.buildDisplay());
		}
	}

	@Override
	protected void handleResponse(Message msg) {
	    super.handleResponse(msg);
		switch (msg.what) {
			// Expects a byte array of at least six bytes: byte 2 is compared with the first
			// power-prefix byte and byte 5 with the power-state codes.
			case RemoteConstants.EVENT_REPLY: {
				// subwoofer receive power command
				byte response[] = (byte[]) msg.obj;
				DebugLog.logBytes("amp", response);
				// if this is a match
				if (response[2] == CommandBuilder.PREFIX_POWER[0]) {
					DebugLog.logInfo(TAG, "subwoofer receive data power = " + response[5]);
					// Power on maps to false because standbyCallback takes true to mean standby. On
					// phones, with no icon, nothing is reported.
					if (response[5] == PowerState.POW_ON.getCode() && standbyIcon != null) {
						if (standbyCallback != null) {
							standbyCallback.onChanged(false);
						}
					} else if (response[5] == PowerState.STAND_BY.getCode() && standbyIcon != null) {
						if (standbyCallback != null) {
							standbyCallback.onChanged(true);
						}
					}
				}
				break;
			}
			// msg.obj must be a non-null Boolean; unboxing null throws a NullPointerException.
			case RemoteConstants.EVENT_STANDBY:
				if ((Boolean) msg.obj == true) {
					selectStandby();
				} else {
					deselectStandby();
				}
				break;
		}
	}

}
