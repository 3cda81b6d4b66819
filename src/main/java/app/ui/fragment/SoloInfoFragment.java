/*
 * Shows a now-playing status list. When its view is created it queries source, audio format,
 * sample rate, play status, elapsed time and track info, and each reply frame becomes a label for
 * one field of DeviceInfoAdapter. Replies reach handleResponse keyed by the byte at index 2, with
 * values from index 5 on. It also labels decode-mode, room EQ and stereo-direct replies, which it
 * does not query itself. Two fields carry state between replies: currentStatus, set by
 * playback-state frames, decides whether elapsed time shows a clock or "---", and titleMode, set
 * by media-type frames, decides what the title row shows.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.remote.R;
import app.remote.RemoteConstants;
import device.command.CommandBuilder;
import app.model.AudioFormat;
import app.model.DecoderOption;
import app.model.SoloInputSource;
import app.model.OnOffState;
import app.model.PlaybackState;
import app.model.SampleRate;
import app.model.SurroundMode;
import app.model.ToggleState;
import app.remote.list.DeviceInfoAdapter;
import app.util.DebugLog;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class SoloInfoFragment extends BaseRemoteFragment {

    public static final String TAG = SoloInfoFragment.class.getSimpleName();

    /**
     * Stays at -1 until a playback-state reply with an index-6 byte arrives. Elapsed-time replies
     * compare it against the stopped-like codes.
     */
    private int currentStatus = -1;
    /**
     * Switched by media-type replies: true for data 0 or 1, false for any other value.
     */
    private boolean titleMode = false;
    private boolean firstLoad = true;

    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView infoRecycler;
    private DeviceInfoAdapter infoAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info,
                container, false);

        // bindViews runs before requestInfo, so the adapter exists before any query goes out.
        bindViews(view);
        requestInfo();
        return view;
    }

    private void bindViews(View view) {
        infoRecycler = view.findViewById(R.id.info_recycler_view);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        infoRecycler.setLayoutManager(layoutManager);

        // The adapter is built over the STATUS_FIELDS_FULL field list, and updateInfo later
        // addresses its rows by NowPlayingField.
        infoAdapter = new DeviceInfoAdapter(getActivity(), RemoteConstants.STATUS_FIELDS_FULL);
        infoRecycler.setAdapter(infoAdapter);
    }

    private void requestInfo() {
        commandChannel.send(CommandBuilder.buildSourceQuery());
        commandChannel.send(CommandBuilder.buildAudioFormatQuery());
        commandChannel.send(CommandBuilder.buildSampleRateQuery());
        commandChannel.send(CommandBuilder.buildPlayStatusQuery());
        commandChannel.send(CommandBuilder.buildElapsedTimeQuery());
        commandChannel.send(CommandBuilder.buildTrackInfoQuery());
    }

    @Override
    protected void handleResponse(Message msg) {
        super.handleResponse(msg);
        // message carrying a received byte frame
        if (msg.what != RemoteConstants.EVENT_REPLY) {
            return;
        }

        byte[] data = (byte[]) msg.obj;
        // At least 3 bytes are needed to read the type at index 2.
        if (data == null || data.length < 3) {
            return;
        }

        byte cmdType = data[2];

        // Elapsed-time frames may be shorter than 6 bytes, and their missing hour, minute and
        // second bytes count as 0 below. Every other type needs index 5.
        if (data.length < 6 && cmdType != CommandBuilder.PREFIX_ELAPSED_TIME[0]) {
            return;
        }

        if (cmdType == CommandBuilder.PREFIX_SOURCE[0]) { // change input
            String sourceName = SoloInputSource.getLabelByCode(data[5]);
            infoAdapter.updateInfo(RemoteConstants.NowPlayingField.SOURCE, sourceName);
        } else if (cmdType == CommandBuilder.PREFIX_AUDIO_FORMAT[0]) {
            // The channel layout sits at index 6; for example, channel byte 0x15 appends " 5.1" to
            // the format label.
            if (data.length < 7) {
                return;
            }
            String format = AudioFormat.findLabelByCode(data[5]);
            String channels = formatChannels(data[6]);
            infoAdapter.updateInfo(RemoteConstants.NowPlayingField.FORMAT, format + " " + channels);
        } else if (cmdType == CommandBuilder.PREFIX_DECODE_MODE_2CH[0]) { // decode mode
            String mode = SurroundMode.findLabelByCode(data[5]);
            infoAdapter.updateInfo(RemoteConstants.NowPlayingField.DECODE_MODE, mode);
        } else if (cmdType == CommandBuilder.PREFIX_SAMPLE_RATE[0]) {
            String sampleRate = SampleRate.findLabelByCode(data[5]);
            infoAdapter.updateInfo(RemoteConstants.NowPlayingField.SAMPLE_RATE, sampleRate);
        } else if (cmdType == CommandBuilder.PREFIX_ROOM_EQ[0]) {
            String roomEqLabel = ToggleState.findLabelByCode(data[5]);
            infoAdapter.updateInfo(RemoteConstants.NowPlayingField.ROOM_EQ, roomEqLabel);
        } else if (cmdType == CommandBuilder.PREFIX_STEREO_DIRECT[0]) {
            String stereoDirectLabel = OnOffState.findLabelByCode(data[5]);
            infoAdapter.updateInfo(RemoteConstants.NowPlayingField.STEREO_DIRECT, stereoDirectLabel);
        } else if (cmdType == CommandBuilder.PREFIX_DECODE_MODE_MCH[0]) {
            String decodingLabel = DecoderOption.findLabelByCode(data[5]);
            infoAdapter.updateInfo(RemoteConstants.NowPlayingField.DECODE_MODE, decodingLabel);
        } else if (cmdType == CommandBuilder.PREFIX_PLAYBACK_STATE[0]) {
            // A value of 0 means the tray is open. Otherwise index 6 holds the playback state, and
            // frames without that byte change nothing.
            if (data[5] == 0) { // OPEN
                infoAdapter.updateInfo(RemoteConstants.NowPlayingField.STATUS, "Tray Open");
            } else if (data.length > 6) {
                currentStatus = data[6];

                // Stopped, other and resume-stop codes are all folded into 0 before the label
                // lookup.
                if (currentStatus == PlaybackState.STOPPED.getCode() ||
                        currentStatus == PlaybackState.OTHER_STATE.getCode() ||
                        currentStatus == PlaybackState.RESUME_STOP.getCode()) {
                    currentStatus = 0;
                }

                String statusLabel = PlaybackState.findLabelByCode(currentStatus);
                infoAdapter.updateInfo(RemoteConstants.NowPlayingField.STATUS, statusLabel);

                if (currentStatus == PlaybackState.STOPPED.getCode() ||
                        currentStatus == PlaybackState.OTHER_STATE.getCode() ||
                        currentStatus == PlaybackState.RESUME_STOP.getCode()){
                    infoAdapter.updateInfo(RemoteConstants.NowPlayingField.ELAPSED_TIME, "---");
                }
            }
        } else if (cmdType == CommandBuilder.PREFIX_ELAPSED_TIME[0]) {
            byte hour = data.length < 6? 0 : data[5];
            byte min = data.length < 7 ? 0 : data[6];
            byte sec = data.length < 8 ? 0 : data[7];

            // Hour, minute and second are converted to milliseconds and formatted in GMT as
            // HH:mm:ss. For example, 1, 2 and 3 give 3723000 ms, shown as "01:02:03".
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            df.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            String time = df.format((hour*3600 + min*60 + sec)*1000);

            // While the last status is one of the stopped-like codes, "---" replaces the formatted
            // time.
            if (currentStatus == PlaybackState.STOPPED.getCode() ||
                    currentStatus == PlaybackState.OTHER_STATE.getCode() ||
                    currentStatus == PlaybackState.RESUME_STOP.getCode()) {

                infoAdapter.updateInfo(RemoteConstants.NowPlayingField.ELAPSED_TIME, "---");
            } else {
                infoAdapter.updateInfo(RemoteConstants.NowPlayingField.ELAPSED_TIME, time);
            }
        } else if (cmdType == CommandBuilder.PREFIX_TRACK[0]) {
            DebugLog.logInfo("test track", "test track");
            DebugLog.logBytes("test track", data);

            if (data.length < 8) {
                return;
            }

            byte track = data[5];
            byte trackId2 = data[6];
            byte total = data[7];

            // The chapter row always shows the raw sum, even when it is 0 or negative. For
            // example, trackId2 2 and total 3 show "5"; if both are 0, the title falls back to the
            // track byte.
            int chapter = trackId2;
            chapter += total;
            // The shown number is trackId2 plus total; when that sum is not positive, track is
            // shown instead.
            String title = chapter > 0 ? chapter + "" : track + "";

            // In title mode the track byte is shown whatever the sum is.
            if (!titleMode) {
                infoAdapter.updateInfo(RemoteConstants.NowPlayingField.TITLE, title);
            } else {
                infoAdapter.updateInfo(RemoteConstants.NowPlayingField.TITLE, track + "");
            }

            infoAdapter.updateInfo(RemoteConstants.NowPlayingField.CHAPTER, chapter + "");

        } else if (cmdType == CommandBuilder.PREFIX_MEDIA_TYPE[0]) {
            // Data 0 or 1 turns on the mode where the title always shows track; it stays until
            // the next such frame.
            if (data[5] == 0x00 || data[5] == 0x01) {
                titleMode = true;
            } else {
                titleMode = false;
            }
        }
    }

    /**
     * Maps the channel byte to a layout label. Each code from 0x10 to 0x1f gives the layout of the
     * code 0x10 below it with ".1" instead of ".0"; for example, 0x05 gives "5.0" and 0x15 gives
     * "5.1". 0x21 is "Undetected" and any other byte is "Unknown".
     */
    private String formatChannels(byte channel) {
        String label;

        switch (channel) {
            case (byte) 0x00:
            case (byte) 0x01:
                label = "1.0";
                break;
            case (byte) 0x02:
            case (byte) 0x0e:
            case (byte) 0x0f:
                label = "2.0";
                break;
            case (byte) 0x03:
            case (byte) 0x08:
                label = "3.0";
                break;
            case (byte) 0x04:
            case (byte) 0x09:
                label = "4.0";
                break;
            case (byte) 0x05:
            case (byte) 0x0a:
                label = "5.0";
                break;
            case (byte) 0x06:
            case (byte) 0x07:
            case (byte) 0x0b:
                label = "6.0";
                break;
            case (byte) 0x0c:
            case (byte) 0x0d:
                label = "7.0";
                break;
            case (byte) 0x10:
            case (byte) 0x11:
                label = "1.1";
                break;
            case (byte) 0x12:
            case (byte) 0x1e:
            case (byte) 0x1f:
                label = "2.1";
                break;
            case (byte) 0x13:
            case (byte) 0x18:
                label = "3.1";
                break;
            case (byte) 0x14:
            case (byte) 0x19:
                label = "4.1";
                break;
            case (byte) 0x15:
            case (byte) 0x1a:
                label = "5.1";
                break;
            case (byte) 0x16:
            case (byte) 0x17:
            case (byte) 0x1b:
                label = "6.1";
                break;
            case (byte) 0x1c:
            case (byte) 0x1d:
                label = "7.1";
                break;
            case (byte) 0x21:
                label = "Undetected";
                break;
            default:
                label = "Unknown";
                break;
        }

        return label;
    }
}
