package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.remote.AppResources;
import app.util.DisplayUtils;
import device.command.CommandBuilder;

/**
 * Remote-control screen for music playback: each button sends one fixed command over
 * commandChannel, and sync and disp exist only on tablets.
 */
public class SoloMusicPlaybackFragment extends BaseRemoteFragment implements View.OnClickListener
{
    public static final String TAG = SoloMusicPlaybackFragment.class.getSimpleName();
    private View               rootView;
    private View               ejectButton;
    private View               unusedViewB;
    private View               unusedViewA;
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
     * Only delegates to the base class and adds no behaviour of its own.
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
        this.rootView = inflater.inflate(AppResources.LayoutIds.fragment_solo_music_playback, container, false);

        this.infoButton = this.rootView.findViewById(AppResources.ViewIds.info);
        this.infoButton.setOnClickListener(this);

        this.seekBackButton = this.rootView.findViewById(AppResources.ViewIds.seek_back_remote_icon);
        this.seekBackButton.setOnClickListener(this);

        this.seekFwdButton = this.rootView.findViewById(AppResources.ViewIds.seek_fwd_remote_icon);
        this.seekFwdButton.setOnClickListener(this);

        this.skipBwdButton = this.rootView.findViewById(AppResources.ViewIds.skip_bwd_remote_icon);
        this.skipBwdButton.setOnClickListener(this);

        this.skipFwdButton = this.rootView.findViewById(AppResources.ViewIds.skip_fwd_remote_icon);
        this.skipFwdButton.setOnClickListener(this);

        this.stopButton = this.rootView.findViewById(AppResources.ViewIds.stop_remote_icon);
        this.stopButton.setOnClickListener(this);

        this.playButton = this.rootView.findViewById(AppResources.ViewIds.play_remote_icon);
        this.playButton.setOnClickListener(this);

        this.pauseButton = this.rootView.findViewById(AppResources.ViewIds.pause_remote_icon);
        this.pauseButton.setOnClickListener(this);

        this.ejectButton = this.rootView.findViewById(AppResources.ViewIds.eject_remote_icon);
        this.ejectButton.setOnClickListener(this);

        // syncButton and dispButton are looked up only on tablets, so on phones they stay null and
        // must not be used outside this check.
        if (DisplayUtils.isTablet(getActivity()))
        {
            this.syncButton = this.rootView.findViewById(AppResources.ViewIds.sync);
            this.syncButton.setOnClickListener(this);

            this.dispButton = this.rootView.findViewById(AppResources.ViewIds.disp);
            this.dispButton.setOnClickListener(this);

        }

        // Runs after every button is found, so registerView receives the looked-up views rather
        // than null fields.
        this.setupButtons();

        return this.rootView;
    }

    /**
     * Maps the clicked view's id to one command; an id not listed here sends nothing.
     */
    @Override
    public void onClick(View view)
    {
        int id = view.getId();

        if (id == AppResources.ViewIds.sync)
        {
            this.commandChannel.send(CommandBuilder.buildSyncCommand());
        }
        else if (id == AppResources.ViewIds.disp)
        {
            this.commandChannel.send(CommandBuilder.buildDispCommand());
        }
        else if (id == AppResources.ViewIds.info)
        {
            this.commandChannel.send(CommandBuilder.buildInfoCommand());
        }
        else if (id == AppResources.ViewIds.seek_back_remote_icon)
        {
            this.commandChannel.send(CommandBuilder.buildSeekBackCommand());
        }
        else if (id == AppResources.ViewIds.seek_fwd_remote_icon)
        {
            this.commandChannel.send(CommandBuilder.buildSeekForwardCommand());
        }
        else if (id == AppResources.ViewIds.skip_bwd_remote_icon)
        {
            this.commandChannel.send(CommandBuilder.buildSkipBackCommand());
        }
        else if (id == AppResources.ViewIds.skip_fwd_remote_icon)
        {
            this.commandChannel.send(CommandBuilder.buildSkipForwardCommand());
        }
        else if (id == AppResources.ViewIds.stop_remote_icon)
        {
            this.commandChannel.send(CommandBuilder.buildStopCommand());
        }
        else if (id == AppResources.ViewIds.play_remote_icon)
        {
            this.commandChannel.send(CommandBuilder.buildPlayCommand());
        }
        else if (id == AppResources.ViewIds.pause_remote_icon)
        {
            this.commandChannel.send(CommandBuilder.buildPauseCommand());
        }
        else if (id == AppResources.ViewIds.eject_remote_icon)
        {
            this.commandChannel.send(CommandBuilder.buildEjectCommand());
        }
    }

}
