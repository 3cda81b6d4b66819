/*
 * Provides a movie transport remote. Each of the twelve buttons in the layout uses this fragment
 * as its click listener and is registered with the base class. A tap sends one fixed
 * CommandBuilder command through commandChannel, and no reply frames are read here, so the view id
 * alone decides what is sent.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.remote.R;
import device.command.CommandBuilder;

public class SoloMoviePlaybackFragment extends BaseRemoteFragment implements View.OnClickListener {

    public static final String TAG = SoloMoviePlaybackFragment.class.getSimpleName();

    private View rootView;
    private View audioButton;
    private View modeButton;
    private View infoButton;
    private View subtitleButton;
    private View seekBackButton;
    private View seekForwardButton;
    private View skipBackButton;
    private View skipForwardButton;
    private View stopButton;
    private View playButton;
    private View pauseButton;
    private View ejectButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_solo_movie_playback,
                container, false);

        // Each lookup must find its view, because setOnClickListener is called directly on the
        // result.
        audioButton = rootView.findViewById(R.id.audio);
        audioButton.setOnClickListener(this);

        modeButton = rootView.findViewById(R.id.mode);
        modeButton.setOnClickListener(this);

        infoButton = rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(this);

        subtitleButton = rootView.findViewById(R.id.subt);
        subtitleButton.setOnClickListener(this);

        seekBackButton = rootView.findViewById(R.id.seek_back_remote_icon);
        seekBackButton.setOnClickListener(this);

        seekForwardButton = rootView.findViewById(R.id.seek_fwd_remote_icon);
        seekForwardButton.setOnClickListener(this);

        skipBackButton = rootView.findViewById(R.id.skip_bwd_remote_icon);
        skipBackButton.setOnClickListener(this);

        skipForwardButton = rootView.findViewById(R.id.skip_fwd_remote_icon);
        skipForwardButton.setOnClickListener(this);

        stopButton = rootView.findViewById(R.id.stop_remote_icon);
        stopButton.setOnClickListener(this);

        playButton = rootView.findViewById(R.id.play_remote_icon);
        playButton.setOnClickListener(this);

        pauseButton = rootView.findViewById(R.id.pause_remote_icon);
        pauseButton.setOnClickListener(this);

        ejectButton = rootView.findViewById(R.id.eject_remote_icon);
        ejectButton.setOnClickListener(this);

        // register
        setupButtons();

        return rootView;
    }

    private void setupButtons() {
        registerView(audioButton);
        registerView(modeButton);
        registerView(infoButton);
        registerView(subtitleButton);
        registerView(seekForwardButton);
        registerView(seekBackButton);
        registerView(skipForwardButton);
        registerView(skipBackButton);
        registerView(stopButton);
        registerView(playButton);
        registerView(pauseButton);
        registerView(ejectButton);
    }

    /**
     * This override and disableViews only call the base implementation and add no behaviour of
     * their own.
     */
    @Override
    public void enableViews() {
        super.enableViews();
    }

    @Override
    public void disableViews() {
        super.disableViews();
    }

    /**
     * Dispatches on the view id, so a new button needs a branch here as well as its lookup and
     * registration. An unmatched id sends nothing.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.audio) { // audio
            commandChannel.send(CommandBuilder.buildAudioCommand());
        } else if (id == R.id.mode) { // mode
            commandChannel.send(CommandBuilder.buildModeCommand());
        } else if (id == R.id.info) {
            commandChannel.send(CommandBuilder.buildInfoCommand());
        } else if (id == R.id.subt) {
            commandChannel.send(CommandBuilder.buildSubtitleCommand());
        } else if (id == R.id.seek_back_remote_icon) {
            commandChannel.send(CommandBuilder.buildSeekBackCommand());
        } else if (id == R.id.seek_fwd_remote_icon) {
            commandChannel.send(CommandBuilder.buildSeekForwardCommand());
        } else if (id == R.id.skip_bwd_remote_icon) {
            commandChannel.send(CommandBuilder.buildSkipBackCommand());
        } else if (id == R.id.skip_fwd_remote_icon) {
            commandChannel.send(CommandBuilder.buildSkipForwardCommand());
        } else if (id == R.id.stop_remote_icon) {
            commandChannel.send(CommandBuilder.buildStopCommand());
        } else if (id == R.id.play_remote_icon) {
            commandChannel.send(CommandBuilder.buildPlayCommand());
        } else if (id == R.id.pause_remote_icon) {
            commandChannel.send(CommandBuilder.buildPauseCommand());
        } else if (id == R.id.eject_remote_icon) {
            commandChannel.send(CommandBuilder.buildEjectCommand());
        }
    }
}
