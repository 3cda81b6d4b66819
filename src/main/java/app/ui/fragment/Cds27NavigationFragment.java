/*
 * Builds the navigation page of a remote control for two product models, UDP411 and CDS27, and
 * sends a device command for each button or pad press. onCreateView inflates the layout, wires
 * every control to one shared indicator view, reads the current model and shows or hides the
 * UDP411-only rows. onClick and the pad listener pick the UDP411 or CDS27 variant of each command
 * from deviceModel. handleResponse turns power replies into showing or hiding the activity's
 * standby overlay. Standby events lock or unlock the buttons and pad together.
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

public class Cds27NavigationFragment extends BaseRemoteFragment implements View.OnClickListener {

	public static final String TAG = Cds27NavigationFragment.class.getSimpleName();

	private View rootView;

	private RemoteControlOperatingImageView standbyIcon;

	private RemoteControlButton dispButton;

	private RemoteControlButton menuButton;

	private RemoteControlButton homeButton;

	private RemoteControlButton popupButton;

	private RemoteControlButton returnButton;

	private View indicatorView;

	private NavigationView navigationView;

	/**
	 * Stays null until onCreateView reads the current device; every model branch tests only UDP411
	 * and CDS27, so for any other value those model-specific presses send nothing.
	 */
	private ProductModel deviceModel = null;

	/**
	 * The pad is switched here separately because initButtons never registers it with the base
	 * class.
	 */
	private void enableNavigation() {
		enableViews();
		navigationView.setAvailable(true);
	}

	private void disableNavigation() {
		disableViews();
		navigationView.setAvailable(false);
	}

	/**
	 * Runs when message 2026 carries true; locks the controls and marks the standby icon.
	 */
	private void selectStandby() {
		disableNavigation();
		standbyIcon.setSelected(true);
	}

	/**
	 * Registers the five labelled buttons with the base class; the standby icon and the navigation
	 * pad are not registered.
	 */
	private void initButtons() {
		this.registerView(dispButton);
		this.registerView(menuButton);
		this.registerView(homeButton);
		this.registerView(popupButton);
		this.registerView(returnButton);
	}

	private void deselectStandby() {
		enableNavigation();
		standbyIcon.setSelected(false);
	}

	/**
	 * Each time the page becomes visible, the shared overlay panel gets this fragment's
	 * responseHandler and is shown, so the handler set last belongs to the page that became
	 * visible last.
	 */
	@Override
	protected void onVisible() {
		super.onVisible();
		DefaultOverlayPanel.getInstance().setHandler(responseHandler);
		DefaultOverlayPanel.getInstance().show();
	}

	/**
	 * Dispatches on the view id. Home, popup and return send the same command whatever the model,
	 * since their rows are hidden for CDS27.
	 */
	@Override
	public void onClick(View v) {

		// Standby
		if (v.getId() == R.id.standby_remote_icon) {
			// Send command
			if (deviceModel == ProductModel.UDP411) {
				commandChannel.send(CommandBuilder.buildUdp411Power());
			} else if (deviceModel == ProductModel.CDS27) {
				commandChannel.send(CommandBuilder.buildPower());
			}
			// Side effect
			if (!standbyIcon.isSelected()) {
				// The icon flips at once, without waiting for the device; a later power reply in
				// handleResponse shows or hides the overlay to match the reported state.
				standbyIcon.setSelected(true);
				getRemoteActivity().showStandby();
			} else {
				standbyIcon.setSelected(false);
				getRemoteActivity().hideStandby();
			}
		// Display
		} else if (v.getId() == R.id.disp) {
			// Send command
			if (deviceModel == ProductModel.UDP411) {
				commandChannel.send(CommandBuilder.buildUdp411Display());
			} else if (deviceModel == ProductModel.CDS27) {
				commandChannel.send(CommandBuilder.buildDisplay());
			}
		// Menu
		} else if (v.getId() == R.id.menu_btn) {
			// Send command
			if (deviceModel == ProductModel.UDP411) {
				commandChannel.send(CommandBuilder.buildUdp411Menu());
			} else if (deviceModel == ProductModel.CDS27) {
				commandChannel.send(CommandBuilder.buildMenu());
			}
		// Home
		} else if (v.getId() == R.id.home_btn) {
			// Send command
			commandChannel.send(CommandBuilder.buildHome());
		// Popup
		} else if (v.getId() == R.id.popup_btn) {
			// Send command
			commandChannel.send(CommandBuilder.buildUdp411Popup());
		// Return
		} else if (v.getId() == R.id.rtn_btn) {
			// Send command
			commandChannel.send(CommandBuilder.buildUdp411Return());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_cds27_navigation, container, false);
		// Navigation view elements
		indicatorView = rootView.findViewById(R.id.indicator);
		navigationView = rootView.findViewById(R.id.navigationView);
		// The pad, the standby icon and all five buttons share this one indicator view.
		navigationView.setIndicatorView(indicatorView);
		navigationView.setOnNavClickListener(new NavigationView.NavClickListener() {
			@Override
			public void onNavClick(int position) {
				DebugLog.logInfo("", "click " + position);
				// Positions 0 to 4 are down, left, up, right and enter; any other value is
				// ignored.
				switch (position) {
				// Example: position 0 with deviceModel UDP411 sends buildUdp411NavDown, with CDS27
				// sends buildNavDown, and with any other model sends nothing.
				case 0:
					// Send command
					if (deviceModel == ProductModel.UDP411) {
						commandChannel.send(CommandBuilder.buildUdp411NavDown());
					} else if (deviceModel == ProductModel.CDS27) {
						commandChannel.send(CommandBuilder.buildNavDown());
					}
					break;
				case 1:
					// Send command
					if (deviceModel == ProductModel.UDP411) {
						commandChannel.send(CommandBuilder.buildUdp411NavLeft());
					} else if (deviceModel == ProductModel.CDS27) {
						commandChannel.send(CommandBuilder.buildNavLeft());
					}
					break;
				case 2:
					// Send command
					if (deviceModel == ProductModel.UDP411) {
						commandChannel.send(CommandBuilder.buildUdp411NavUp());
					} else if (deviceModel == ProductModel.CDS27) {
						commandChannel.send(CommandBuilder.buildNavUp());
					}
					break;
				case 3:
					// Send command
					if (deviceModel == ProductModel.UDP411) {
						commandChannel.send(CommandBuilder.buildUdp411NavRight());
					} else if (deviceModel == ProductModel.CDS27) {
						commandChannel.send(CommandBuilder.buildNavRight());
					}
					break;
				case 4:
					// Send command
					if (deviceModel == ProductModel.UDP411) {
						commandChannel.send(CommandBuilder.buildUdp411NavEnter());
					} else if (deviceModel == ProductModel.CDS27) {
						commandChannel.send(CommandBuilder.buildNavEnter());
					}
					break;
				}
			}
		});
		// Standby
		standbyIcon = rootView
				.findViewById(R.id.standby_remote_icon);
		dispButton = rootView.findViewById(R.id.disp);
		menuButton = rootView.findViewById(R.id.menu_btn);
		standbyIcon.setIndicatorView(indicatorView);
		dispButton.setIndicatorView(indicatorView);
		menuButton.setIndicatorView(indicatorView);
		standbyIcon.setOnClickListener(this);
		dispButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		// Asks the device for its power state during setup so that the reply, handled in
		// handleResponse, brings the standby overlay in line; the same query is used for both
		// models.
		commandChannel.send(CommandBuilder.buildPowerQuery());
		// Bottom buttons
		homeButton = rootView.findViewById(R.id.home_btn);
		homeButton.setOnClickListener(this);
		popupButton = rootView.findViewById(R.id.popup_btn);
		popupButton.setOnClickListener(this);
		returnButton = rootView.findViewById(R.id.rtn_btn);
		returnButton.setOnClickListener(this);
		homeButton.setIndicatorView(indicatorView);
		popupButton.setIndicatorView(indicatorView);
		returnButton.setIndicatorView(indicatorView);
		// Home, popup and return rows are shown only for UDP411
		View home = rootView.findViewById(R.id.home);
		View popup = rootView.findViewById(R.id.popup);
		View rtn = rootView.findViewById(R.id.rtn);
		// Read only here, after the listeners are attached; they read the field when a press
		// happens, which is after this method has returned.
		deviceModel = DeviceUtils.getCurrentDevice();
		// For any model other than these two, the rows keep the visibility set in the layout.
		if (deviceModel == ProductModel.UDP411) {
			home.setVisibility(View.VISIBLE);
			popup.setVisibility(View.VISIBLE);
			rtn.setVisibility(View.VISIBLE);
		} else if (deviceModel == ProductModel.CDS27) {
			home.setVisibility(View.GONE);
			popup.setVisibility(View.GONE);
			rtn.setVisibility(View.GONE);
		}
		// Must run after every button field is assigned, or null views would be registered.
		initButtons();
		return rootView;
	}

	@Override
	protected void handleResponse(Message msg) {
		super.handleResponse(msg);
		switch (msg.what) {
			case RemoteConstants.EVENT_REPLY: {
				// The reply is expected to hold at least six bytes: byte 2 is matched against the
				// first power-prefix byte and byte 5 against the power-state codes; any other byte
				// 5 value changes nothing.
				byte response[] = (byte[]) msg.obj;
				DebugLog.logBytes("amp", response);
				// if this is a match
				if (response[2] == CommandBuilder.PREFIX_POWER[0]) {
					DebugLog.logInfo(TAG, "subwoofer receive data power = " + response[5]);
					if (response[5] == PowerState.POW_ON.getCode()) {
						getRemoteActivity().hideStandby();
					} else if (response[5] == PowerState.STAND_BY.getCode()) {
						getRemoteActivity().showStandby();
					}
				}
				break;
			}
			// msg.obj must be a non-null Boolean; unboxing null throws a NullPointerException.
			case RemoteConstants.EVENT_STANDBY:
				if ((Boolean)msg.obj == true) {
					selectStandby();
				} else {
					deselectStandby();
				}
		}
	}

}
