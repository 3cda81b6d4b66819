/*
 * Sends navigation and menu commands over commandChannel when the direction pad or one of six
 * buttons is pressed, and turns the panel off while the device is in standby. onCreateView wires
 * every control, points each one at the shared indicator view, and hides the popup and return
 * controls for the three AVR models. onClick maps the pressed view's id to one command, while the
 * direction pad reports a position number to its own listener. On EVENT_STANDBY, the registered
 * buttons and the pad are disabled or enabled together.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.remote.R;
import app.remote.RemoteConstants;
import device.command.CommandBuilder;
import app.model.ProductModel;
import remote.ui.DefaultOverlayPanel;
import app.util.DebugLog;

import com.quavorio.remotecontrolcore.ui.views.NavigationView;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlButton;

/**
 * Navigation panel with the direction pad and the sync, display, home, menu,
 * popup and return buttons.
 */
public class NavigationFragment extends BaseRemoteFragment implements View.OnClickListener {
    public static final String TAG = NavigationFragment.class.getSimpleName();
    private RemoteControlButton returnButton, menuButton, homeButton, displayButton, syncButton, popupButton;
    private View rootView, returnView, popupView, indicatorView, spaceView;
    private NavigationView navigationView;


    /**
     * Method disabling the navigation panel.
     */
    private void disableNavigation() {
        // The direction pad is never passed to registerView, so it is switched off here through
        // setAvailable, after the registered buttons.
        disableViews();
        navigationView.setAvailable(false);
    }


    /**
     * Method registering the navigation panel buttons.
     */
    private void setupButtons() {
        // Only these four buttons are registered; the popup and return buttons are never passed to
        // registerView.
        registerView(syncButton);
        registerView(displayButton);
        registerView(homeButton);
        registerView(menuButton);
    }

    /**
     * Method which enables the navigation panel.
     */
    private void enableNavigation() {
        enableViews();
        navigationView.setAvailable(true);

    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Each time the panel becomes visible, the shared overlay panel gets this fragment's
        // responseHandler, so its messages come here while this panel is on screen.
        DefaultOverlayPanel.getInstance().setHandler(responseHandler);
        DefaultOverlayPanel.getInstance().isShown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_navigation, container, false);
        indicatorView = rootView.findViewById(R.id.indicator);
        navigationView = rootView.findViewById(R.id.navigationView);
        // The pad and every button created below share this one indicator view.
        navigationView.setIndicatorView(indicatorView);

        navigationView.setOnNavClickListener(new NavigationView.NavClickListener() {

            @Override
            public void onNavClick(int position) {
                DebugLog.logInfo("", "click " + position);
                // Positions 0 to 4 stand for down, left, up, right and enter; any other position
                // sends nothing.
                switch (position) {
                    case 0:
                        commandChannel.sendBytes(CommandBuilder.buildNavDownCommand());
                        break;
                    case 1:
                        commandChannel.sendBytes(CommandBuilder.buildNavLeftCommand());
                        break;
                    case 2:
                        commandChannel.sendBytes(CommandBuilder.buildNavUpCommand());
                        break;
                    case 3:
                        commandChannel.sendBytes(CommandBuilder.buildNavRightCommand());
                        break;
                    case 4:
                        commandChannel.sendBytes(CommandBuilder.buildNavEnterCommand());

                        break;
                    default:
                        break;
                }
            }

        });

        syncButton = rootView.findViewById(R.id.sync);
        displayButton = rootView.findViewById(R.id.disp);
        homeButton = rootView.findViewById(R.id.home);
        menuButton = rootView.findViewById(R.id.menu);
        syncButton.setOnClickListener(this);
        displayButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        syncButton.setIndicatorView(indicatorView);
        displayButton.setIndicatorView(indicatorView);
        homeButton.setIndicatorView(indicatorView);
        menuButton.setIndicatorView(indicatorView);

        popupView = rootView.findViewById(R.id.popup);
        popupButton = rootView.findViewById(R.id.popup_btn);
        popupButton.setIndicatorView(indicatorView);
        popupButton.setOnClickListener(this);

        returnView = rootView.findViewById(R.id.rtn);
        returnButton = rootView.findViewById(R.id.rtn_btn);
        returnButton.setIndicatorView(indicatorView);
        returnButton.setOnClickListener(this);

        spaceView = rootView.findViewById(R.id.space);
        // For the three AVR models, the spacer is shown and the popup and return containers are
        // hidden. Their buttons keep their click listeners but cannot be pressed while their
        // containers are gone.
        if (getDeviceModel() == ProductModel.AVR390 ||
                getDeviceModel() == ProductModel.AVR380 ||
                getDeviceModel() == ProductModel.AVR450_750) {
            spaceView.setVisibility(View.VISIBLE);
            popupView.setVisibility(View.GONE);
            returnView.setVisibility(View.GONE);
        }

        // setupButtons runs only after the buttons have been looked up, because registerView
        // receives those view references.
        setupButtons();
        return rootView;
    }

    /**
     * Click event handler Method.
     *
     * @param v the view we clicked
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each listed id sends exactly one command; a view with any other id sends nothing.
        if (id == R.id.sync) {
            commandChannel.sendBytes(CommandBuilder.buildSyncCommand());
        } else if (id == R.id.disp) {
            commandChannel.sendBytes(CommandBuilder.buildDispCommand());
        } else if (id == R.id.home) {
            commandChannel.sendBytes(CommandBuilder.buildHomeCommand());
        } else if (id == R.id.menu) {
            commandChannel.sendBytes(CommandBuilder.buildMenuCommand());
        } else if (id == R.id.popup_btn) {
            commandChannel.sendBytes(CommandBuilder.buildPopupCommand());
        } else if (id == R.id.rtn_btn) {
            commandChannel.sendBytes(CommandBuilder.buildReturnCommand());
        }
    }

    @Override
    protected void handleResponse(Message msg) {
        super.handleResponse(msg);

        switch (msg.what) {
            case RemoteConstants.EVENT_STANDBY:
                // True means standby, which disables the registered buttons and the pad; false
                // enables both again.
                Boolean standby = (Boolean) msg.obj;
                if (standby) {
                    disableNavigation();
                } else {
                    enableNavigation();
                }
                break;
            default:
                break;
        }
    }
}
