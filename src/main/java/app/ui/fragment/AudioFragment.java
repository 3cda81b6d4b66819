/*
 * Shows a navigation pad that sends direction and enter commands, plus a playback panel chosen by
 * device model. The panel is placed in R.id.playback through FragmentNavigator, using this
 * fragment's child fragment manager. setPlaybackEnabled turns the panel's views and the pad on or
 * off together.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavorio.remotecontrolcore.ui.views.NavigationView;

import app.remote.R;
import app.util.DebugLog;
import app.model.ProductModel;
import device.command.CommandBuilder;

public class AudioFragment extends BaseRemoteFragment {
    public static final String TAG = AudioFragment.class.getSimpleName();

    private View rootView = null;
    private FragmentNavigator manager;
    private NavigationView navigationView = null;
    private BaseRemoteFragment playbackFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_audio, container, false);
        navigationView = rootView.findViewById(R.id.navigationView);
        navigationView.setOnNavClickListener(new NavigationView.NavClickListener() {
            @Override
            public void onNavClick(int id) {
                DebugLog.logInfo("", "click " + id);
                // Pad ids 0 to 4 are down, left, up, right and OK. Other ids send nothing.
                switch (id) {
                    case 0:
                        commandChannel.send(CommandBuilder.buildNavDownCommand());
                        break;
                    case 1:
                        commandChannel.send(CommandBuilder.buildNavLeftCommand());
                        break;
                    case 2:
                        commandChannel.send(CommandBuilder.buildNavUpCommand());
                        break;
                    case 3:
                        commandChannel.send(CommandBuilder.buildNavRightCommand());
                        break;
                    case 4:
                        commandChannel.send(CommandBuilder.buildNavEnterCommand());
                        break;

                }
            }
        });
        // The navigator is pointed at the child fragment manager before the panel is shown, so the
        // panel is nested under this fragment.
        manager = FragmentNavigator.getInstance();
        manager.setFragmentManager(getChildFragmentManager());
        // The three AVR models share AvrPlaybackFragment. Any model not listed leaves
        // playbackFragment null, so no panel is shown.
        if (getDeviceModel() == ProductModel.SOLO_MOVIE) {
            playbackFragment = manager.showTypedFragmentWithArgs(SoloMoviePlaybackFragment.class, null, R.id.playback, SoloMoviePlaybackFragment.TAG, false);
        } else if (getDeviceModel() == ProductModel.SOLO_MUSIC) {
            playbackFragment = manager.showTypedFragmentWithArgs(SoloMusicPlaybackFragment.class, null, R.id.playback, SoloMusicPlaybackFragment.TAG, false);
        } else if (getDeviceModel() == ProductModel.AVR390 || getDeviceModel() == ProductModel.AVR380 || getDeviceModel() == ProductModel.AVR450_750) {
            playbackFragment = manager.showTypedFragmentWithArgs(AvrPlaybackFragment.class, null, R.id.playback, AvrPlaybackFragment.TAG, false);
        }
        return rootView;
    }

    /**
     * With no panel, this returns at once and also leaves the navigation pad's availability
     * unchanged.
     */
    public void setPlaybackEnabled(boolean enable){
        if(playbackFragment == null) return;
        if(enable){
            playbackFragment.enableViews();
            navigationView.setAvailable(true);
        }else{
            playbackFragment.disableViews();
            navigationView.setAvailable(false);
        }
    }

}
