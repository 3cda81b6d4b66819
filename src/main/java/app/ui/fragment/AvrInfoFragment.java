/*
 * Builds a status list for the connected device and fills it as replies come in. The device model
 * decides which field set the list uses and which queries are sent. setupRecyclerView is called
 * from onCreateView; it creates the adapter and sends the first batch of queries over
 * commandChannel. handleResponse reads each EVENT_REPLY byte array and picks a branch by the
 * command byte at index 2. Each branch turns the data bytes into a label and updates one adapter
 * row. An audio format reply sends a further decode-mode query, whose reply then fills the decode
 * mode row. currentStatus carries the last playback state from the status reply to the elapsed
 * time reply, so the order in which those replies arrive changes what the time row shows.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import app.remote.R;
import app.remote.RemoteConstants;
import device.command.CommandBuilder;
import app.model.AudioFormat;
import app.model.DecoderOption;
import app.model.OnOffState;
import app.model.PlaybackState;
import app.model.ProductModel;
import app.model.SampleRate;
import app.model.SurroundMode;
import app.model.ToggleState;
import app.model.ZoneSource;
import app.remote.list.DeviceInfoAdapter;
import app.util.DebugLog;

/**
 * Shows the now playing information reported by the device in a list.
 */
public class AvrInfoFragment extends BaseRemoteFragment {

    /**
     * Tag string, also used as the fragment tag when AvrSoloMediaFragment adds this fragment.
     */
    public static final String TAG = AvrInfoFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private DeviceInfoAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Playback status from the last PREFIX_PLAYBACK_STATE response. It starts at -1 so that no elapsed time
     * is hidden before the first status arrives. It is forced to 0 when the device reports a
     * stopped state.
     */
    private int currentStatus = -1;

    /**
     * Request command on main UI device model.
     */
    private void requestMainInfo() {
        // Queries for the AVR group; each reply is handled on its own in handleResponse. Decode
        // mode is not asked for here, because the audio format reply triggers that query from
        // handleResponse.
        commandChannel.sendBytes(CommandBuilder.buildAudioFormatQuery());
        commandChannel.sendBytes(CommandBuilder.buildSourceQuery());

        commandChannel.sendBytes(CommandBuilder.buildSampleRateQuery());
        commandChannel.sendBytes(CommandBuilder.buildRoomEqQuery());
        commandChannel.sendBytes(CommandBuilder.buildStereoDirectQuery());
    }

    /**
     * Request command on display UI device model.
     */
    private void requestDisplayInfo() {
        // The display group asks for source, play status, elapsed time and track; no audio format
        // query is sent, so no decode-mode query follows for these models.
        commandChannel.sendBytes(CommandBuilder.buildSourceQuery());
        commandChannel.sendBytes(CommandBuilder.buildPlayStatusQuery());

        commandChannel.sendBytes(CommandBuilder.buildElapsedTimeQuery());
        commandChannel.sendBytes(CommandBuilder.buildTrackInfoQuery());
    }

    /**
     * Request command on solo UI device model.
     */
    private void requestSoloInfo() {
        // Solo models combine the audio queries with the playback ones; the play status query is
        // sent before the elapsed time query, and currentStatus only reflects it once its reply
        // has been handled.
        commandChannel.sendBytes(CommandBuilder.buildSourceQuery());
        commandChannel.sendBytes(CommandBuilder.buildAudioFormatQuery());

        commandChannel.sendBytes(CommandBuilder.buildSampleRateQuery());
        commandChannel.sendBytes(CommandBuilder.buildPlayStatusQuery());

        commandChannel.sendBytes(CommandBuilder.buildElapsedTimeQuery());
        commandChannel.sendBytes(CommandBuilder.buildTrackInfoQuery());
    }

    /**
     * Sets up the {@link RecyclerView}
     *
     * @param view
     */
    private void setupRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.info_recycler_view);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Models fall into three groups. The three AVR models get the audio field set, CDS27,
        // CDS50 and UDP411 get the track field set, and the two solo models get the full set. Any
        // other model leaves adapter unset and sends no queries.
        if (getDeviceModel() != ProductModel.AVR390 &&
                getDeviceModel() != ProductModel.AVR380 &&
                getDeviceModel() != ProductModel.AVR450_750) {
            if (getDeviceModel() == ProductModel.CDS27 ||
                    getDeviceModel() == ProductModel.CDS50 ||
                    getDeviceModel() == ProductModel.UDP411) {
                // The adapter is attached before the queries go out, since every reply branch in
                // handleResponse writes to it.
                adapter = new DeviceInfoAdapter(this.getContext(), RemoteConstants.STATUS_FIELDS_TRACK);
                recyclerView.setAdapter(adapter);

                requestDisplayInfo();
            } else if (getDeviceModel() == ProductModel.SOLO_MUSIC
                    || getDeviceModel() == ProductModel.SOLO_MOVIE) {
                adapter = new DeviceInfoAdapter(this.getContext(), RemoteConstants.STATUS_FIELDS_FULL);
                recyclerView.setAdapter(adapter);

                requestSoloInfo();
            }
        } else {
            adapter = new DeviceInfoAdapter(this.getContext(), RemoteConstants.STATUS_FIELDS_AUDIO);
            recyclerView.setAdapter(adapter);

            requestMainInfo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_info, container, false);
        // The list is built and the queries sent on every onCreateView, so a recreated view asks
        // the device for its state again.
        setupRecyclerView(rootView);
        return rootView;
    }

    @Override
    protected void handleResponse(Message msg) {
        // The base class sees the message first; only EVENT_REPLY is read here.
        super.handleResponse(msg);

        switch (msg.what) {
            case RemoteConstants.EVENT_REPLY:
                // resp[2] is compared with the first byte of each CommandBuilder prefix, and the
                // data bytes start at index 5. A reply needs at least 6 bytes, 7 for audio format
                // and playback state, and 8 for elapsed time and track.
                byte[] resp = (byte[]) msg.obj;
                byte cmdType = resp[2];
                if (cmdType == CommandBuilder.PREFIX_DECODE_MODE_2CH[0]) {
                    // The same decode mode row is filled from two tables: two-channel codes
                    // resolve through SurroundMode and multichannel codes through DecoderOption.
                    String decodeModeText = SurroundMode.findLabelByCode(resp[5]);
                    adapter.updateInfo(RemoteConstants.NowPlayingField.DECODE_MODE, decodeModeText);
                } else if (cmdType == CommandBuilder.PREFIX_DECODE_MODE_MCH[0]) {
                    String decodeModeText = DecoderOption.findLabelByCode(resp[5]);
                    adapter.updateInfo(RemoteConstants.NowPlayingField.DECODE_MODE, decodeModeText);
                } else if (cmdType == CommandBuilder.PREFIX_SOURCE[0]) {
                    String sourceText = ZoneSource.findLabelByCode(resp[5]);
                    adapter.updateInfo(RemoteConstants.NowPlayingField.SOURCE, sourceText);
                } else if (cmdType == CommandBuilder.PREFIX_AUDIO_FORMAT[0]) {
                    // audio+format&version
                    String format = AudioFormat.findLabelByCode(resp[5]);
                    // The version byte from resp[6] decides the follow-up request. A "2.0" result
                    // asks for buildDecodeMode2chQuery, and every other result, including "Unknown", asks for
                    // buildDecodeModeMchQuery.
                    String formatVersion = parseFormatVersion(resp[6]);

                    // The row joins the format label and the version label with one space, for
                    // example the format label followed by " 5.1", or " Unknown" for an unlisted
                    // version byte.
                    adapter.updateInfo(RemoteConstants.NowPlayingField.FORMAT, format + " " + formatVersion);
                    if ("2.0".equals(formatVersion)) {
                        commandChannel.sendBytes(CommandBuilder.buildDecodeMode2chQuery());
                    } else {
                        commandChannel.sendBytes(CommandBuilder.buildDecodeModeMchQuery());
                    }
                } else if (cmdType == CommandBuilder.PREFIX_SAMPLE_RATE[0]) {
                    String sampleRateText = SampleRate.findLabelByCode(resp[5]);
                    adapter.updateInfo(RemoteConstants.NowPlayingField.SAMPLE_RATE, sampleRateText);
                } else if (cmdType == CommandBuilder.PREFIX_ROOM_EQ[0]) {
                    String roomEqText = ToggleState.findLabelByCode(resp[5]);
                    adapter.updateInfo(RemoteConstants.NowPlayingField.ROOM_EQ, roomEqText);
                } else if (cmdType == CommandBuilder.PREFIX_STEREO_DIRECT[0]) {
                    String stereoDirectText = OnOffState.findLabelByCode(resp[5]);
                    adapter.updateInfo(RemoteConstants.NowPlayingField.STEREO_DIRECT, stereoDirectText);
                } else if (cmdType == CommandBuilder.PREFIX_DECODE_MODE_MCH[0]) {
                    String decodeModeText = DecoderOption.findLabelByCode(resp[5]);
                    adapter.updateInfo(RemoteConstants.NowPlayingField.DECODE_MODE, decodeModeText);
                } else if (cmdType == CommandBuilder.PREFIX_PLAYBACK_STATE[0]) {
                    // The playback state is read from index 6, not index 5 as in the other
                    // replies.
                    currentStatus = resp[6];

                    // Any of the three stop-like states is stored as 0 before the label lookup, so
                    // the status row then shows the label PlaybackState gives for code 0.
                    if (currentStatus == PlaybackState.STOPPED.getCode()
                            || currentStatus == PlaybackState.OTHER_STATE.getCode()
                            || currentStatus == PlaybackState.RESUME_STOP.getCode()) {
                        currentStatus = 0;
                    }

                    String statusText = PlaybackState.findLabelByCode(currentStatus);
                    adapter.updateInfo(RemoteConstants.NowPlayingField.STATUS, statusText);

                    if (currentStatus == PlaybackState.STOPPED.getCode()
                            || currentStatus == PlaybackState.OTHER_STATE.getCode()
                            || currentStatus == PlaybackState.RESUME_STOP.getCode()) {
                        adapter.updateInfo(RemoteConstants.NowPlayingField.ELAPSED_TIME, "---");
                    }
                } else if (cmdType == CommandBuilder.PREFIX_ELAPSED_TIME[0]) {

                    // Each byte is one part of the time; the total is turned into milliseconds and
                    // formatted in UTC so no local offset shifts the clock. For example, bytes 1,
                    // 2 and 3 give 3723 s, then 3723000 ms, then "01:02:03".
                    int hh = resp[5];
                    int mm = resp[6];
                    int ss = resp[7];

                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                    String time = sdf.format((hh*3600+mm*60+ss)*1000);

                    // This uses the status from the most recent PREFIX_PLAYBACK_STATE reply. A time reply
                    // that arrives before any status is shown as is.
                    if (currentStatus == PlaybackState.STOPPED.getCode()
                            || currentStatus == PlaybackState.OTHER_STATE.getCode()
                            || currentStatus == PlaybackState.RESUME_STOP.getCode()) {
                        adapter.updateInfo(RemoteConstants.NowPlayingField.ELAPSED_TIME, "---");
                    } else {
                        adapter.updateInfo(RemoteConstants.NowPlayingField.ELAPSED_TIME, time);
                    }
                } else if (cmdType == CommandBuilder.PREFIX_TRACK[0]) {

                    DebugLog.logInfo("test track", "test track");
                    DebugLog.logBytes("test track", resp);

                    // The chapter is the sum of bytes 6 and 7, and a positive chapter replaces the
                    // track number, so both rows then show the same value. For example, bytes 3,
                    // 0, 2 show track 2 and chapter 2, while 3, 0, 0 show track 3 and chapter 0.
                    int track = resp[5];
                    int chapter = resp[6] + resp[7];
                    if ((chapter > 0)) {
                        track = chapter;
                    }

                    adapter.updateInfo(RemoteConstants.NowPlayingField.TRACK, track + "");
                    adapter.updateInfo(RemoteConstants.NowPlayingField.CHAPTER, chapter + "");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Maps the version byte from resp[6] to a label, with several codes sharing each label. 0x21
     * gives "Undetected", and any code not listed keeps the starting value "Unknown".
     */
    private String parseFormatVersion(byte format) {
        String formatVersion = "Unknown";

        switch (format) {
            case (byte) 0x01:  // 1.0
            case (byte) 0x00:
                formatVersion = "1.0";
                break;
            case (byte) 0x0E:  // 2.0
            case (byte) 0x0F:
            case (byte) 0x02:
                formatVersion = "2.0";
                break;
            case (byte) 0x08:  // 3.0
            case (byte) 0x03:
                formatVersion = "3.0";
                break;
            case (byte) 0x04:  // 4.0
            case (byte) 0x09:
                formatVersion = "4.0";
                break;
            case (byte) 0x05:  // 5.0
            case (byte) 0x0A:
                formatVersion = "5.0";
                break;
            case (byte) 0x0B:  // 6.0
            case (byte) 0x06:
            case (byte) 0x07:
                formatVersion = "6.0";
                break;
            case (byte) 0x0C:  // 7.0
            case (byte) 0x0D:
                formatVersion = "7.0";
                break;
            case (byte) 0x10:  // 1.1
            case (byte) 0x11:
                formatVersion = "1.1";
                break;
            case (byte) 0x12:  // 2.1
            case (byte) 0x1E:
            case (byte) 0x1F:
                formatVersion = "2.1";
                break;
            case (byte) 0x13:  // 3.1
            case (byte) 0x18:
                formatVersion = "3.1";
                break;
            case (byte) 0x14:  // 4.1
            case (byte) 0x19:
                formatVersion = "4.1";
                break;
            case (byte) 0x15:  // 5.1
            case (byte) 0x1A:
                formatVersion = "5.1";
                break;
            case (byte) 0x16:  // 6.1
            case (byte) 0x17:
            case (byte) 0x1B:
                formatVersion = "6.1";
                break;
            case (byte) 0x1C:  // 7.1
            case (byte) 0x1D:
                formatVersion = "7.1";
                break;
            case (byte) 0x21:  // Undetected
                formatVersion = "Undetected";
                break;
            default:
                break;
        }

        return formatVersion;
    }

}
