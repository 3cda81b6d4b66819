/*
 * Hosts two child fragments in the media layout, an information fragment and a playback fragment,
 * both chosen by device model. onCreateView hands the child fragment manager to the shared
 * FragmentNavigator before adding either child, so the navigator places them inside this fragment.
 * On EVENT_STANDBY, handleResponse disables or enables the playback child together with this
 * fragment's own registered views.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.remote.R;
import app.remote.RemoteConstants;
import app.model.ProductModel;
import remote.ui.DefaultOverlayPanel;

/**
 * Media screen holding an information fragment and a playback control
 * fragment for the connected device.
 */
public class AvrSoloMediaFragment extends BaseRemoteFragment {

    public static final String TAG = AvrSoloMediaFragment.class.getSimpleName();

    /**
     * Set in onCreateView to SoloInfoFragment or AvrInfoFragment, depending on the device model.
     */
    private BaseRemoteFragment informationFragment;
    private FragmentNavigator fragmentNavigator;
    private View informationView;

    private View rootView = null;
    private BaseRemoteFragment playbackFragment;

    /**
     * Replaces the info container with an {@link AvrInfoFragment}.
     */
    private void showInformationFragment() {
        // executePendingTransactions runs the replace at once, so the new AvrInfoFragment is
        // attached and its view created before this method returns.
        FragmentManager fragMan = getChildFragmentManager();
        FragmentTransaction fragTransaction = fragMan.beginTransaction();

        AvrInfoFragment fragment = new AvrInfoFragment();
        fragTransaction.replace(R.id.info, fragment);
        fragTransaction.commit();

        fragMan.executePendingTransactions();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Each time this fragment becomes visible, the shared overlay panel is pointed at its
        // responseHandler, so panel messages reach the fragment on screen.
        DefaultOverlayPanel.getInstance().setHandler(responseHandler);
        DefaultOverlayPanel.getInstance().isShown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_media, container, false);

        // FragmentNavigator is a shared instance; its fragment manager is set again here so the
        // show calls below attach to this fragment's children rather than to another fragment's.
        fragmentNavigator = FragmentNavigator.getInstance();
        fragmentNavigator.setFragmentManager(getChildFragmentManager());

        // Only the three AVR models use AvrInfoFragment. Every other model uses SoloInfoFragment.
        if (getDeviceModel() != ProductModel.AVR390 &&
                getDeviceModel() != ProductModel.AVR380 &&
                getDeviceModel() != ProductModel.AVR450_750) {
            informationFragment = fragmentNavigator.showTypedFragmentWithArgs(SoloInfoFragment.class, null,
                    R.id.information, SoloInfoFragment.TAG, false);
        } else {
            informationFragment = fragmentNavigator.showTypedFragmentWithArgs(AvrInfoFragment.class, null,
                    R.id.information, AvrInfoFragment.TAG, false);
        }

        // The playback child uses the same AVR test. Among the other models, only SOLO_MOVIE and
        // SOLO_MUSIC get a playback child, or any of them when SIMULATE_MODE is on. For the rest,
        // playbackFragment stays null, which handleResponse checks before each use.
        if (getDeviceModel() != ProductModel.AVR390 &&
                getDeviceModel() != ProductModel.AVR380 &&
                getDeviceModel() != ProductModel.AVR450_750) {

            // SIMULATE_MODE forces SoloMoviePlaybackFragment for any model outside the AVR group.
            if (RemoteConstants.SIMULATE_MODE || getDeviceModel() == ProductModel.SOLO_MOVIE) {
                playbackFragment = fragmentNavigator.showTypedFragmentWithArgs(SoloMoviePlaybackFragment.class,
                        null, R.id.playback, SoloMoviePlaybackFragment.TAG, false);
            } else if (getDeviceModel() == ProductModel.SOLO_MUSIC) {
                playbackFragment = fragmentNavigator.showTypedFragmentWithArgs(SoloMusicPlaybackFragment.class,
                        null, R.id.playback, SoloMusicPlaybackFragment.TAG, false);
            }
        } else {
            playbackFragment = fragmentNavigator.showTypedFragmentWithArgs(AvrPlaybackFragment.class,
                    null, R.id.playback, AvrPlaybackFragment.TAG, false);
        }

        informationView = rootView.findViewById(R.id.information);
        // The information container is registered through the base class; handleResponse later
        // calls disableViews and enableViews when the standby state changes.
        registerView(informationView);

        return rootView;
    }

    @Override
    protected void handleResponse(Message msg) {
        super.handleResponse(msg);

        switch (msg.what) {
            case RemoteConstants.EVENT_STANDBY:
                // For EVENT_STANDBY, msg.obj carries a Boolean. True disables the playback child
                // and then this fragment; false enables both in the same order.
                Boolean standby = (Boolean) msg.obj;
                if (standby) {
                    if (null != playbackFragment) {
                        playbackFragment.disableViews();
                    }
                    disableViews();
                } else {
                    if (null != playbackFragment) {
                        playbackFragment.enableViews();
                    }
                    enableViews();
                }

                break;
            default:
                break;
        }
    }


}
