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
public class MediaFragment2 extends BaseFragment2 {

    public static final String TAG = MediaFragment2.class.getSimpleName();

    /**
     * Set in onCreateView to InfoFragment3 or InfoFragment2, depending on the device model.
     */
    private BaseFragment2 informationFragment;
    private FragmentNavigator fragmentManager;
    private View informationView;

    private View rootView = null;
    /**
     * Stays null for models outside both branches when SIMULATE_MODE is off, so the power handler
     * checks it before use.
     */
    private BaseFragment2 playbackFragment;

    /**
     * Replaces the info container with an {@link InfoFragment2}.
     */
    private void showInformationFragment() {
        FragmentManager fragMan = getChildFragmentManager();
        FragmentTransaction fragTransaction = fragMan.beginTransaction();

        InfoFragment2 fragment = new InfoFragment2();
        fragTransaction.replace(R.id.info, fragment);
        fragTransaction.commit();

        // Runs the commit at once, so the child fragment exists as soon as this returns.
        fragMan.executePendingTransactions();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // While this screen is visible, overlay responses go to this fragment's handler.
        DefaultOverlayPanel.getInstance().setHandler(responseHandler);
        DefaultOverlayPanel.getInstance().isShown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_media, container, false);

        fragmentManager = FragmentNavigator.getInstance();
        // The navigator is a shared singleton. Pointing it at this fragment's child manager
        // replaces whatever manager was set before.
        fragmentManager.setFragmentManager(getChildFragmentManager());

        // Only the three AVR models use InfoFragment2. Every other model uses InfoFragment3.
        if (getDeviceModel() != ProductModel.AVR390 &&
                getDeviceModel() != ProductModel.AVR380 &&
                getDeviceModel() != ProductModel.AVR450_750) {
            informationFragment = fragmentManager.showTypedFragmentWithArgs(InfoFragment3.class, null,
                    R.id.information, InfoFragment3.TAG, false);
        } else {
            informationFragment = fragmentManager.showTypedFragmentWithArgs(InfoFragment2.class, null,
                    R.id.information, InfoFragment2.TAG, false);
        }

        if (getDeviceModel() != ProductModel.AVR390 &&
                getDeviceModel() != ProductModel.AVR380 &&
                getDeviceModel() != ProductModel.AVR450_750) {

            // SIMULATE_MODE forces PlaybackFragment3 for any model outside the AVR group.
            if (RemoteConstants.SIMULATE_MODE || getDeviceModel() == ProductModel.SOLO_MOVIE) {
                playbackFragment = fragmentManager.showTypedFragmentWithArgs(PlaybackFragment3.class,
                        null, R.id.playback, PlaybackFragment3.TAG, false);
            } else if (getDeviceModel() == ProductModel.SOLO_MUSIC) {
                playbackFragment = fragmentManager.showTypedFragmentWithArgs(SoloMusicPlaybackFragment.class,
                        null, R.id.playback, SoloMusicPlaybackFragment.TAG, false);
            }
        } else {
            playbackFragment = fragmentManager.showTypedFragmentWithArgs(PlaybackFragment2.class,
                    null, R.id.playback, PlaybackFragment2.TAG, false);
        }

        informationView = rootView.findViewById(R.id.information);
        registerView(informationView);

        return rootView;
    }

    @Override
    protected void handleResponse(Message msg) {
        super.handleResponse(msg);

        switch (msg.what) {
            case 2026:
                Boolean power = (Boolean) msg.obj;
                // A true value locks both this screen and the playback fragment, and false unlocks
                // them. Only views passed to registerView are affected.
                if (power) {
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
