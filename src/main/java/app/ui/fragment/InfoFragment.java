/*
 * Shows the current device's now-playing status as rows in a RecyclerView. When its view is built
 * it sends a batch of queries through commandChannel, which BaseRemoteFragment.onCreate obtains
 * before onCreateView runs. Replies come back through the inherited handler into handleResponse.
 * There the byte at index 2 picks which row to update: source, status, elapsed time or track. The
 * playState kept from the last status reply decides whether elapsed time is shown as a clock or as
 * "---".
 */
package app.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.remote.core.R;
import app.remote.RemoteConstants;
import app.remote.RemoteConstants.NowPlayingField;
import device.command.CommandBuilder;
import app.model.MediaType;
import app.model.PlaybackState;
import app.model.ProductModel;
import app.remote.list.DeviceInfoAdapter;
import app.util.DebugLog;
import app.util.DeviceUtils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class InfoFragment extends BaseRemoteFragment {
	public static final String TAG = InfoFragment.class.getSimpleName();
	private RecyclerView infoRecycler;
	private RecyclerView.LayoutManager layoutManager;
	private DeviceInfoAdapter infoAdapter;
	/**
	 * Last playback code taken from data[6] of a status reply. Stopped-like codes are collapsed to
	 * 0 before it is stored, and the elapsed-time branch reads it to decide what to show.
	 */
	private int playState = -1;
	/**
	 * True when the source byte is 0 or 1; on the UDP411, whose title layout it then shows, a track
	 * reply then shows title and chapter instead of track.
	 */
	private boolean titleMode = false;

	/**
	 * The queries are only sent here; each answer arrives later as an EVENT_REPLY and is handled
	 * on its own by handleResponse.
	 */
	private void requestInfo() {
		commandChannel.sendBytes(CommandBuilder.buildMediaTypeQuery());
		commandChannel.sendBytes(CommandBuilder.buildElapsedTimeQuery());
		commandChannel.sendBytes(CommandBuilder.buildMediaTypeQuery());
		commandChannel.sendBytes(CommandBuilder.buildTrackInfoQuery());

		commandChannel.sendBytes(CommandBuilder.buildPlayStatusQuery());
	}

	private void setupRecycler(View root) {
		infoRecycler = root.findViewById(R.id.info_recycler_view);
		layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		infoRecycler.setLayoutManager(layoutManager);
		// The adapter starts with the STATUS_FIELDS_TRACK rows, and setItems in handleResponse can
		// swap that row set later.
		infoAdapter = new DeviceInfoAdapter(getActivity(), RemoteConstants.STATUS_FIELDS_TRACK);
		infoRecycler.setAdapter(infoAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_info, container, false);
		setupRecycler(root);
		// Called after setupRecycler so that infoAdapter exists before any reply can update it.
		requestInfo();
		return root;
	}

	@Override
	protected void handleResponse(Message msg) {
		super.handleResponse(msg);

		if (msg.what != RemoteConstants.EVENT_REPLY) {
			return;
		}

		// Replies are read by fixed position: index 2 is the reply type and the values start at
		// index 5. Only the elapsed-time branch checks the array length first.
		byte[] data = (byte[]) msg.obj;
		DebugLog.logBytes(TAG, data);

		if (data[2] == CommandBuilder.PREFIX_MEDIA_TYPE[0]) {
			DebugLog.logInfo(TAG, "receive source:" + data[5]);
			String source = MediaType.findLabelByCode(data[5]);
			infoAdapter.updateInfo(NowPlayingField.SOURCE, source);
		} else if (data[2] == CommandBuilder.PREFIX_PLAYBACK_STATE[0]) {
			// A 0 in data[5] on any model other than No5101 is shown as "Tray Open", and playState
			// keeps its previous value.
			if (data[5] == 0 && DeviceUtils.getCurrentDevice() != ProductModel.No5101) {
				infoAdapter.updateInfo(NowPlayingField.STATUS, "Tray Open");
			} else {
				playState = data[6];

				// STOPPED, OTHER_STATE and RESUME_STOP are all folded to code 0, so they share
				// whatever label findLabelByCode gives for 0.
				if (playState == PlaybackState.STOPPED.getCode() || playState == PlaybackState.OTHER_STATE.getCode()
						|| playState == PlaybackState.RESUME_STOP.getCode()) {
					playState = 0;
				}
				String label = PlaybackState.findLabelByCode(playState);

				infoAdapter.updateInfo(NowPlayingField.STATUS, label);
				if (playState == PlaybackState.STOPPED.getCode()
						|| playState == PlaybackState.OTHER_STATE.getCode()
						|| playState == PlaybackState.RESUME_STOP.getCode()) {
					infoAdapter.updateInfo(NowPlayingField.ELAPSED_TIME, "---");
				}
			}
		} else if (data[2] == CommandBuilder.PREFIX_ELAPSED_TIME[0]) {
			// Missing trailing bytes count as 0. For example, a 6-byte reply uses data[5] as hours
			// and shows 00 minutes and 00 seconds.
			byte hours = data.length < 6 ? 0 : data[5];
			byte minutes = data.length < 7 ? 0 : data[6];
			byte seconds = data.length < 8 ? 0 : data[7];
			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
			// The duration is formatted as milliseconds in GMT so that it prints as a clock. For
			// example, hours 1, minutes 2 and seconds 3 give 3723000 ms, which prints as
			// "01:02:03".
			String timeString = dateFormat.format((hours * 3600 + minutes * 60 + seconds) * 1000);
			if (playState == PlaybackState.STOPPED.getCode() || playState == PlaybackState.OTHER_STATE.getCode()
					|| playState == PlaybackState.RESUME_STOP.getCode()) {
				infoAdapter.updateInfo(NowPlayingField.ELAPSED_TIME, "---");
			} else {
				infoAdapter.updateInfo(NowPlayingField.ELAPSED_TIME, timeString);
			}
		} else if (data[2] == CommandBuilder.PREFIX_TRACK[0]) {
			DebugLog.logInfo("test track", "test track");
			DebugLog.logBytes("test track", data);
			int track = data[5];
			int chapterCode = data[6];
			// The chapter is data[7] plus data[6], and any positive sum replaces the track number.
			// For example, data[5]=3, data[6]=0, data[7]=4 shows 4 in the track row.
			int chapter = data[7] + chapterCode;
			if (chapter > 0) {
				track = chapter;
			}
			if (titleMode && getDeviceModel() == ProductModel.UDP411) {
				infoAdapter.updateInfo(NowPlayingField.TITLE, data[5] + "");
				infoAdapter.updateInfo(NowPlayingField.CHAPTER, chapter + "");
			} else {
				infoAdapter.updateInfo(NowPlayingField.TRACK, track + "");
			}

		} else if (data[2] == CommandBuilder.PREFIX_MEDIA_TYPE[0]) {
			byte source = data[5];
			if (source == 0 || source == 1) {
				titleMode = true;
			} else {
				titleMode = false;
			}

			if (getDeviceModel() == ProductModel.UDP411 && titleMode) {
				infoAdapter.setItems(RemoteConstants.STATUS_FIELDS_TITLE);
			} else {
				infoAdapter.setItems(RemoteConstants.STATUS_FIELDS_TRACK);
			}

		}
	}

	/**
	 * Adds a leading zero below 10, so 7 becomes "07" and 12 stays "12".
	 */
	private String padTwoDigits(int value) {

		if (value < 10) {
			return "0" + value;
		}
		return "" + value;
	}
}
