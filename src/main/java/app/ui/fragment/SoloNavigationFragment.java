/*
 * Shows the navigation page of the remote: a directional pad plus sync, display, home and return
 * buttons, and menu and popup buttons for the movie model. Each control sends one CommandBuilder
 * command over commandChannel. onCreateView wires the pad's index callback and the button click
 * listeners, and points every control at one shared indicator view. It then adapts the layout to
 * the product model before registering the buttons. Standby events arriving in handleResponse
 * switch the registered buttons and the pad off or on together.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.model.ProductModel;
import app.remote.R;
import app.remote.RemoteConstants;
import app.util.DebugLog;
import com.quavorio.remotecontrolcore.ui.views.NavigationView;
import com.quavorio.remotecontrolcore.ui.views.RemoteControlButton;
import device.command.CommandBuilder;
import remote.ui.DefaultOverlayPanel;

public class SoloNavigationFragment extends BaseRemoteFragment implements View.OnClickListener
{
    public static final String TAG = SoloNavigationFragment.class.getSimpleName();

    private View               rootView;
    private NavigationView     navigationView;
    /**
     * Shared by the pad and every button through setIndicatorView.
     */
    private View               indicatorView;
    private RemoteControlButton syncButton;
    private RemoteControlButton dispButton;
    private RemoteControlButton homeButton;
    private RemoteControlButton rtnButton;
    /**
     * popupView and menuView are the views hidden for the music model, separate from the clickable
     * popupButton and menuButton.
     */
    private View               popupView;
    private RemoteControlButton popupButton;
    private View               menuView;
    private RemoteControlButton menuButton;

    /**
     * The pad is not passed to registerView, so besides disableViews for the registered buttons it
     * is switched off here through setAvailable; enableNavigation mirrors this.
     */
    private void disableNavigation()
    {
        disableViews();
        navigationView.setAvailable(false);
    }

    /**
     * Menu and popup are registered only for SOLO_MOVIE. onCreateView hides their views for
     * SOLO_MUSIC, and any other model leaves them unregistered while still visible.
     */
    private void updateRemoteButtons()
    {
        registerView(syncButton);
        registerView(dispButton);
        registerView(homeButton);
        registerView(rtnButton);

        if (getDeviceModel() == ProductModel.SOLO_MOVIE)
        {
            registerView(menuButton);
            registerView(popupButton);
        }

    }

    private void enableNavigation()
    {
        enableViews();
        navigationView.setAvailable(true);
    }

    @Override
    protected void onVisible()
    {
        super.onVisible();
        // Each time this page becomes visible it hands the shared overlay panel its own
        // responseHandler, as SoloSubwooferFragment does in its onVisible.
        DefaultOverlayPanel.getInstance().setHandler(this.responseHandler);
        DefaultOverlayPanel.getInstance().isShown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
    {
        this.rootView = inflater.inflate(R.layout.fragment_solo_navigation, container, false);

        this.indicatorView = this.rootView.findViewById(R.id.indicator);

        navigationView = rootView.findViewById(R.id.navigationView);
        navigationView.setIndicatorView(this.indicatorView);
        navigationView.setOnNavClickListener(new NavigationView.NavClickListener()
        {

            @Override
            public void onNavClick(int index)
            {
                // Example: a pad tap reported as index 3 logs "click 3" and sends
                // buildNavRightCommand.
                DebugLog.logInfo("", "click " + index);
                // Pad indices: 0 down, 1 left, 2 up, 3 right, 4 enter; any other index sends
                // nothing.
                switch (index)
                {

                    case 0 :
                        SoloNavigationFragment.this.commandChannel.send(CommandBuilder.buildNavDownCommand());
                        break;
                    case 1 :
                        SoloNavigationFragment.this.commandChannel.send(CommandBuilder.buildNavLeftCommand());
                        break;
                    case 2 :
                        SoloNavigationFragment.this.commandChannel.send(CommandBuilder.buildNavUpCommand());
                        break;
                    case 3 :
                        SoloNavigationFragment.this.commandChannel.send(CommandBuilder.buildNavRightCommand());
                        break;
                    case 4 :
                        SoloNavigationFragment.this.commandChannel.send(CommandBuilder.buildNavEnterCommand());
                        break;
                }
            }
        });

        this.syncButton = this.rootView.findViewById(R.id.sync);
        this.dispButton = this.rootView.findViewById(R.id.disp);
        this.homeButton = this.rootView.findViewById(R.id.home);
        this.rtnButton = this.rootView.findViewById(R.id.rtn);
        this.syncButton.setOnClickListener(this);
        this.dispButton.setOnClickListener(this);
        this.homeButton.setOnClickListener(this);
        this.rtnButton.setOnClickListener(this);
        this.syncButton.setIndicatorView(this.indicatorView);
        this.dispButton.setIndicatorView(this.indicatorView);
        this.homeButton.setIndicatorView(this.indicatorView);
        this.rtnButton.setIndicatorView(this.indicatorView);

        // The popup and menu buttons get their listener and indicator on every model, even when
        // their views are hidden below.
        popupView = rootView.findViewById(R.id.popup);
        popupButton = this.rootView.findViewById(R.id.popup_btn);
        popupButton.setIndicatorView(this.indicatorView);
        popupButton.setOnClickListener(this);

        menuView = rootView.findViewById(R.id.menu);
        menuButton = this.rootView.findViewById(R.id.menu_btn);
        menuButton.setIndicatorView(this.indicatorView);
        menuButton.setOnClickListener(this);

        // INVISIBLE keeps the hidden views' space in the layout, unlike the GONE that
        // SoloSubwooferFragment uses for the same model.
        if (getDeviceModel() == ProductModel.SOLO_MUSIC)
        {
            popupView.setVisibility(View.INVISIBLE);
            menuView.setVisibility(View.INVISIBLE);

        }

        updateRemoteButtons();
        return this.rootView;
    }

    @Override
    public void onClick(View view)
    {
        // Maps the clicked id to one command, and an id with no branch sends nothing. Menu and
        // popup clicks are handled on any model because their listeners are set unconditionally.
        int id = view.getId();
        if (id == R.id.sync)
        {

            this.commandChannel.send(CommandBuilder.buildSyncCommand());
        }
        else if (id == R.id.disp)
        {
            this.commandChannel.send(CommandBuilder.buildDispCommand());
        }
        else if (id == R.id.home)
        {
            this.commandChannel.send(CommandBuilder.buildHomeCommand());
        }
        else if (id == R.id.menu_btn)
        {
            this.commandChannel.send(CommandBuilder.buildMenuCommand());
        }
        else if (id == R.id.popup_btn)
        {
            this.commandChannel.send(CommandBuilder.buildPopupCommand());
        }
        else if (id == R.id.rtn)
        {
            this.commandChannel.send(CommandBuilder.buildReturnCommand());
        }

    }

    @Override
    protected void handleResponse(Message msg)
    {
        super.handleResponse(msg);

        switch (msg.what)
        {
            case RemoteConstants.EVENT_STANDBY :
                // msg.obj must be a non-null Boolean here: another type throws ClassCastException
                // and null throws NullPointerException on unboxing.
                boolean standby = (Boolean) msg.obj;

                // true disables the navigation controls
                if (standby)
                {
                    this.disableNavigation();
                }
                else
                {
                    this.enableNavigation();
                }
                break;

        }

    }

}
