/*
 * Builds the navigation page for the CDS50 and No5101 models: a five-way pad, a standby icon, a
 * menu button and four source buttons, each press sending one device command. onCreateView reads
 * the model first because it decides the menu button's label and the command it sends.
 * handleResponse maps power replies to showing or hiding the activity's standby overlay. Standby
 * events lock or unlock the registered buttons together with the pad.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.remotecontrolcore.ui.views.NavigationView;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlButton;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlOperatingImageView;

import app.remote.R;
import app.remote.RemoteConstants;
import device.command.CommandBuilder;
import app.model.PowerState;
import app.model.ProductModel;
import remote.ui.DefaultOverlayPanel;
import app.util.DebugLog;
import app.util.DeviceUtils;

public class Cds50NavigationFragment extends BaseRemoteFragment implements View.OnClickListener {

	public static final String TAG = Cds50NavigationFragment.class.getSimpleName();

	private View rootView;

	private RemoteControlOperatingImageView standbyIcon;

	// Buttons
	private RemoteControlButton menuButton;
	private RemoteControlButton coaxButton;
	private RemoteControlButton optButton;
	private RemoteControlButton discButton;
	private RemoteControlButton usbButton;

	private View indicatorView;

	private NavigationView navigationView;

	/**
	 * Null until onCreateView; only CDS50 and No5101 change the menu button, and any other value
	 * leaves it sending nothing.
	 */
	private ProductModel deviceModel = null;

	private void enableNavigation() {
		enableViews();
		navigationView.setAvailable(true);
	}

	/**
	 * The pad is not registered with the base class, so it is turned off here alongside
	 * disableViews.
	 */
	private void disableNavigation() {
		disableViews();
		navigationView.setAvailable(false);
	}

	private void selectStandby() {
		disableNavigation();
		standbyIcon.setSelected(true);
	}

	private void initButtons() {
		this.registerView(menuButton);
		this.registerView(coaxButton);
		this.registerView(optButton);
		this.registerView(discButton);
		this.registerView(usbButton);
	}

	private void deselectStandby() {
		enableNavigation();
		standbyIcon.setSelected(false);
	}

	@Override
	protected void onVisible() {
		super.onVisible();
		DefaultOverlayPanel.getInstance().setHandler(responseHandler);
		DefaultOverlayPanel.getInstance().show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read before any view setup because the menu label chosen below depends on it.
		deviceModel = DeviceUtils.getCurrentDevice();
		rootView = inflater.inflate(R.layout.fragment_cds50_navigation, container, false);
		// Navigation view elements
		indicatorView = rootView.findViewById(R.id.indicator);
		navigationView = rootView.findViewById(R.id.navigationView);
		navigationView.setIndicatorView(indicatorView);
		// Unlike the menu button, the pad sends the same command for every model. Example:
		// position 3 always sends buildNavRight.
		navigationView.setOnNavClickListener(new NavigationView.NavClickListener() {
			@Override
			public void onNavClick(int position) {
				DebugLog.logInfo("", "click " + position);
				// Positions 0 to 4 are down, left, up, right and enter; all models share these
				// commands here.
				switch (position) {
					case 0:
						// Send command
						commandChannel.send(CommandBuilder.buildNavDown());
						break;
					case 1:
						// Send command
						commandChannel.send(CommandBuilder.buildNavLeft());
						break;
					case 2:
						// Send command
						commandChannel.send(CommandBuilder.buildNavUp());
						break;
					case 3:
						// Send command
						commandChannel.send(CommandBuilder.buildNavRight());
						break;
					case 4:
						// Send command
						commandChannel.send(CommandBuilder.buildNavEnter());
						break;
				}
			}
		});
		// Standby
		standbyIcon = rootView.findViewById(R.id.standby_remote_icon);
		menuButton = rootView.findViewById(R.id.menu_btn);
		standbyIcon.setIndicatorView(indicatorView);
		menuButton.setIndicatorView(indicatorView);
		standbyIcon.setOnClickListener(this);
		// CDS50 shows a menu label and No5101 a home label; for any other model the label set in
		// the layout stays.
		if (deviceModel == ProductModel.CDS50) {
			menuButton.setText(R.string.menu);
		} else if (deviceModel == ProductModel.No5101) {
			menuButton.setText(R.string.home);
		}
		menuButton.setOnClickListener(this);
		// Queries the power state during setup so that the reply brings the standby overlay in
		// line.
		commandChannel.send(CommandBuilder.buildPowerQuery());
		// Bottom buttons
		coaxButton = rootView.findViewById(R.id.coax_btn);
		coaxButton.setOnClickListener(this);
		optButton = rootView.findViewById(R.id.opt_btn);
		optButton.setOnClickListener(this);
		discButton = rootView.findViewById(R.id.disc_btn);
		discButton.setOnClickListener(this);
		usbButton = rootView.findViewById(R.id.usb_btn);
		usbButton.setOnClickListener(this);
		coaxButton.setIndicatorView(indicatorView);
		optButton.setIndicatorView(indicatorView);
		discButton.setIndicatorView(indicatorView);
		usbButton.setIndicatorView(indicatorView);
		// Registers the menu and four source buttons; the standby icon is left out.
		initButtons();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Standby
		if (id == R.id.standby_remote_icon) {
			// Send command
			commandChannel.send(CommandBuilder.buildPower());
			// Side effect
			if (!standbyIcon.isSelected()) {
				standbyIcon.setSelected(true);
				getRemoteActivity().showStandby();
			} else {
				standbyIcon.setSelected(false);
				getRemoteActivity().hideStandby();
			}
		// Menu
		} else if (id == R.id.menu_btn) {
			// Send command
			if (deviceModel == ProductModel.CDS50) {
				commandChannel.send(CommandBuilder.buildMenu());
			} else if (deviceModel == ProductModel.No5101) {
				commandChannel.send(CommandBuilder.buildHome());
			}
		// Coax
		} else if (id == R.id.coax_btn) {
			// Send command
			commandChannel.send(CommandBuilder.buildCoax());
		// Opt
		} else if (id == R.id.opt_btn) {
			// Send command
			commandChannel.send(CommandBuilder.buildOptical());
		// Disc
		} else if (id == R.id.disc_btn) {
			// Send command
			commandChannel.send(CommandBuilder.buildDisc());
		// USB
		} else if (id == R.id.usb_btn) {
			// Send command
			commandChannel.send(CommandBuilder.buildUsb());
		}
	}

	@Override
	protected void handleResponse(Message msg) {
		super.handleResponse(msg);
		switch (msg.what) {
			// Needs at least six bytes: byte 2 selects power replies and byte 5 holds the state.
			// The activity is checked for null before each overlay call.
			case RemoteConstants.EVENT_REPLY: {
				byte response[] = (byte[]) msg.obj;
				DebugLog.logBytes("amp", response);
				// if this is a match
				if (response[2] == CommandBuilder.PREFIX_POWER[0]) {
					DebugLog.logInfo(TAG, "subwoofer receive data power = " + response[5]);
					// On
					if (response[5] == PowerState.POW_ON.getCode()) {
						if (getRemoteActivity() != null) {
							getRemoteActivity().hideStandby();
						}
						// Stand by
					} else if (response[5] == PowerState.STAND_BY.getCode()) {
						if (getRemoteActivity() != null) {
							getRemoteActivity().showStandby();
						}
					}
				}
				break;
			}
			// msg.obj must be a non-null Boolean, or unboxing throws a NullPointerException.
			case RemoteConstants.EVENT_STANDBY:
				if ((Boolean) msg.obj == true) {
					selectStandby();
				} else {
					deselectStandby();
				}
		}
	}

}
