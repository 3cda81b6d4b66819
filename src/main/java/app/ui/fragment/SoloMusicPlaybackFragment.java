/*
 * Shows a music-playback remote panel and turns each button press into one device command sent
 * over commandChannel. onCreateView inflates the layout, looks up each control and makes this
 * fragment its click listener, then calls setupButtons to hand the controls to registerView.
 * onClick maps the pressed view's id to the matching CommandBuilder command. The sync and display
 * buttons are looked up and registered only when DisplayUtils reports a tablet, so on phones those
 * fields stay null.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.remote.R;
import app.util.DisplayUtils;
import device.command.CommandBuilder;

public class SoloMusicPlaybackFragment extends BaseRemoteFragment implements View.OnClickListener
{
    public static final String TAG = SoloMusicPlaybackFragment.class.getSimpleName();
    private View               rootView;
    private View               ejectButton;
    private View               unusedViewB;
    private View               unusedViewA;
    /**
     * Set only on tablets and null otherwise, so any new use of dispButton or syncButton must
     * repeat the tablet check.
     */
    private View               dispButton;
    private View               syncButton;

    private View               skipFwdButton;
    private View               skipBwdButton;
    private View               seekBackButton;
    private View               seekFwdButton;
    private View               infoButton;
    private View               playButton;
    private View               pauseButton;
    private View               stopButton;

    /**
     * Each control is passed to registerView. The tablet
     * check must match the one in onCreateView, since syncButton and dispButton stay null on
     * phones.
     */
    private void setupButtons()
    {
        if (DisplayUtils.isTablet(getActivity()))
        {
            registerView(syncButton);
            registerView(dispButton);
        }

        registerView(infoButton);
        registerView(seekBackButton);
        registerView(seekFwdButton);
        registerView(skipBwdButton);
        registerView(skipFwdButton);
        registerView(stopButton);
        registerView(playButton);
        registerView(pauseButton);
        registerView(ejectButton);
    }

    /**
     * Only delegates to the base class, and disableViews below does the same.
     */
    @Override
    public void enableViews()
    {
        super.enableViews();
    }

    @Override
    public void disableViews()
    {
        super.disableViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        this.rootView = inflater.inflate(R.layout.fragment_solo_music_playback, container, false);

        this.infoButton = this.rootView.findViewById(R.id.info);
        this.infoButton.setOnClickListener(this);

        this.seekBackButton = this.rootView.findViewById(R.id.seek_back_remote_icon);
        this.seekBackButton.setOnClickListener(this);

        this.seekFwdButton = this.rootView.findViewById(R.id.seek_fwd_remote_icon);
        this.seekFwdButton.setOnClickListener(this);

        this.skipBwdButton = this.rootView.findViewById(R.id.skip_bwd_remote_icon);
        this.skipBwdButton.setOnClickListener(this);

        this.skipFwdButton = this.rootView.findViewById(R.id.skip_fwd_remote_icon);
        this.skipFwdButton.setOnClickListener(this);

        this.stopButton = this.rootView.findViewById(R.id.stop_remote_icon);
        this.stopButton.setOnClickListener(this);

        this.playButton = this.rootView.findViewById(R.id.play_remote_icon);
        this.playButton.setOnClickListener(this);

        this.pauseButton = this.rootView.findViewById(R.id.pause_remote_icon);
        this.pauseButton.setOnClickListener(this);

        this.ejectButton = this.rootView.findViewById(R.id.eject_remote_icon);
        this.ejectButton.setOnClickListener(this);

        // Must run before setupButtons, which registers syncButton and dispButton under the same
        // check; skipping this lookup on a tablet would pass null to registerView.
        if (DisplayUtils.isTablet(getActivity()))
        {
            this.syncButton = this.rootView.findViewById(R.id.sync);
            this.syncButton.setOnClickListener(this);

            this.dispButton = this.rootView.findViewById(R.id.disp);
            this.dispButton.setOnClickListener(this);

        }

        // Called last so that every field it registers has already been looked up.
        this.setupButtons();

        return this.rootView;
    }

    @Override
    public void onClick(View view)
    {
        // Dispatch is by resource id, so one handler serves every button, and an id that matches
        // no branch sends nothing. Example: a tap on the view with id play_remote_icon passes
        // eight failed checks, reaches the ninth branch and sends buildPlayCommand.
        int id = view.getId();

        if (id == R.id.sync)
        {
            // Reachable only on tablets, the one case where sync and disp get this listener.
            this.commandChannel.send(CommandBuilder.buildSyncCommand());
        }
        else if (id == R.id.disp)
        {
            this.commandChannel.send(CommandBuilder.buildDispCommand());
        }
        else if (id == R.id.info)
        {
            this.commandChannel.send(CommandBuilder.buildInfoCommand());
        }
        else if (id == R.id.seek_back_remote_icon)
        {
            this.commandChannel.send(CommandBuilder.buildSeekBackCommand());
        }
        else if (id == R.id.seek_fwd_remote_icon)
        {
            this.commandChannel.send(CommandBuilder.buildSeekForwardCommand());
        }
        else if (id == R.id.skip_bwd_remote_icon)
        {
            this.commandChannel.send(CommandBuilder.buildSkipBackCommand());
        }
        else if (id == R.id.skip_fwd_remote_icon)
        {
            this.commandChannel.send(CommandBuilder.buildSkipForwardCommand());
        }
        else if (id == R.id.stop_remote_icon)
        {
            this.commandChannel.send(CommandBuilder.buildStopCommand());
        }
        else if (id == R.id.play_remote_icon)
        {
            this.commandChannel.send(CommandBuilder.buildPlayCommand());
        }
        else if (id == R.id.pause_remote_icon)
        {
            this.commandChannel.send(CommandBuilder.buildPauseCommand());
        }
        else if (id == R.id.eject_remote_icon)
        {
            this.commandChannel.send(CommandBuilder.buildEjectCommand());
        }
    }

}
