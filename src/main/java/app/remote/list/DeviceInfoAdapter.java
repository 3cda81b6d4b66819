/*
 * Shows a fixed sequence of now-playing fields for the currently selected device as label and
 * value rows in a RecyclerView. The items array only decides which rows appear and in what order.
 * The values themselves live on RemoteConstants.selectedDevice, which is shared with the rest of
 * the app. updateInfo writes an incoming value onto that device and redraws, and onBindViewHolder
 * reads it back with the getter paired with each field, so the two switches must be kept in step.
 * Empty or missing values appear as three dashes.
 */
package app.remote.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.remote.R;
import app.remote.RemoteConstants;
import app.remote.RemoteConstants.NowPlayingField;

public class DeviceInfoAdapter extends RecyclerView.Adapter<DeviceInfoAdapter.InfoHolder> {

    /**
     * Used only to resolve the localized label string for each row.
     */
    private Context context;
    /**
     * Row order follows this array; it may be null, which getItemCount treats as zero rows.
     */
    private NowPlayingField[] items;
    private LayoutInflater inflater;

    public DeviceInfoAdapter(Context context, NowPlayingField[] items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the row set and redraws every row at once; the array is held as given.
     */
    public void setItems(NowPlayingField[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Called with one field and its new value; if no device is selected, the value is dropped and
     * nothing is redrawn.
     */
    public void updateInfo(NowPlayingField field, String value) {
        if (RemoteConstants.selectedDevice == null) {
            return;
        }
        // Each case stores the value through the same device setter whose getter onBindViewHolder
        // uses for that field. For example, DECODE_MODE writes setSampleRate, and its row later
        // reads getSampleRate. IP_ADDRESS and any field not listed store nothing here but still
        // trigger the redraw below.
        switch (field) {
            case SOURCE:
                RemoteConstants.selectedDevice.setMediaInfo(value);
                break;
            case FORMAT:
                RemoteConstants.selectedDevice.setAudioFormat(value);
                break;
            case DECODE_MODE:
                RemoteConstants.selectedDevice.setSampleRate(value);
                break;
            case SAMPLE_RATE:
                RemoteConstants.selectedDevice.setSurroundMode(value);
                break;
            case ROOM_EQ:
                RemoteConstants.selectedDevice.setChannelConfig(value);
                break;
            case STEREO_DIRECT:
                RemoteConstants.selectedDevice.setManufacturer(value);
                break;
            case STATUS:
                RemoteConstants.selectedDevice.setPlaybackState(value);
                break;
            case ELAPSED_TIME:
                RemoteConstants.selectedDevice.setTrackDuration(value);
                break;
            case TRACK:
                RemoteConstants.selectedDevice.setTrackPosition(value);
                break;
            case CHAPTER:
                RemoteConstants.selectedDevice.setDeviceType(value);
                break;
            case TITLE:
                RemoteConstants.selectedDevice.setFirmwareVersion(value);
                break;
        }
        // A full redraw is used because the row holding this field is never looked up.
        notifyDataSetChanged();
    }

    @Override
    public InfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the XML layout params apply.
        View view = inflater.inflate(R.layout.layout_device_info_item, parent, false);
        return new InfoHolder(view);
    }

    /**
     * Null and empty strings both render as "---", so a value cell is never left blank.
     */
    private void setTextOrDash(TextView textView, String text) {
        if (text == null || text.length() == 0) {
            textView.setText("---");
        } else {
            textView.setText(text);
        }
    }

    @Override
    public void onBindViewHolder(final InfoHolder infoHolder, int i) {
        // The label comes from a string resource and the value from the selected device. With no
        // device selected the value is "", which shows as "---". Any field without a case shows an
        // empty label and "---".
        switch (items[i]) {
            case SOURCE:
                infoHolder.nameView.setText(context.getString(R.string.source));
                setTextOrDash(infoHolder.valueView, RemoteConstants.selectedDevice != null ? RemoteConstants.selectedDevice.getMediaInfo() : "");
                break;
            case FORMAT:
                infoHolder.nameView.setText(context.getString(R.string.format));
                setTextOrDash(infoHolder.valueView, RemoteConstants.selectedDevice != null ? RemoteConstants.selectedDevice.getAudioFormat() : "");
                break;
            case DECODE_MODE:
                infoHolder.nameView.setText(context.getString(R.string.decoce_mode));
                setTextOrDash(infoHolder.valueView, RemoteConstants.selectedDevice != null ? RemoteConstants.selectedDevice.getSampleRate() : "");
                break;
            case SAMPLE_RATE:
                infoHolder.nameView.setText(context.getString(R.string.sample_rate));
                setTextOrDash(infoHolder.valueView, RemoteConstants.selectedDevice != null ? RemoteConstants.selectedDevice.getSurroundMode() : "");
                break;
            case ROOM_EQ:
                infoHolder.nameView.setText(context.getString(R.string.room_eq));
                setTextOrDash(infoHolder.valueView, RemoteConstants.selectedDevice != null ? RemoteConstants.selectedDevice.getChannelConfig() : "");
                break;
            case STEREO_DIRECT:
                infoHolder.nameView.setText(context.getString(R.string.stereo_direct));
                setTextOrDash(infoHolder.valueView, RemoteConstants.selectedDevice != null ? RemoteConstants.selectedDevice.getManufacturer() : "");
                break;

            case STATUS:
                infoHolder.nameView.setText(context.getString(R.string.status));
                setTextOrDash(infoHolder.valueView, RemoteConstants.selectedDevice != null ? RemoteConstants.selectedDevice.getPlaybackState() : "");
                break;
            case ELAPSED_TIME:
                infoHolder.nameView.setText(context.getString(R.string.elapsed_time));
                setTextOrDash(infoHolder.valueView, RemoteConstants.selectedDevice != null ? RemoteConstants.selectedDevice.getTrackDuration() : "");
                break;
            case TRACK:
                infoHolder.nameView.setText(context.getString(R.string.track));
                setTextOrDash(infoHolder.valueView, RemoteConstants.selectedDevice != null ? RemoteConstants.selectedDevice.getTrackPosition() : "");
                break;
            case CHAPTER:
                infoHolder.nameView.setText(context.getString(R.string.chapter));
                setTextOrDash(infoHolder.valueView, RemoteConstants.selectedDevice != null ? RemoteConstants.selectedDevice.getDeviceType() : "");
                break;
            case TITLE:
                infoHolder.nameView.setText(context.getString(R.string.title));
                setTextOrDash(infoHolder.valueView, RemoteConstants.selectedDevice != null ? RemoteConstants.selectedDevice.getFirmwareVersion() : "");
                break;
            case IP_ADDRESS:
                infoHolder.nameView.setText(context.getString(R.string.ip_address));
                setTextOrDash(infoHolder.valueView, RemoteConstants.selectedDevice != null ? RemoteConstants.selectedDevice.getHost2() : "");
                break;
            default:
                infoHolder.nameView.setText("");
                setTextOrDash(infoHolder.valueView, "---");
                break;

        }
    }

    @Override
    public int getItemCount() {
        // A null array yields zero rows rather than failing.
        return items == null ? 0 : items.length;
    }

    /**
     * Caches the two TextViews of a row so binding does not search the view tree again.
     */
    class InfoHolder extends RecyclerView.ViewHolder {
        private TextView valueView;
        private TextView nameView;

        public InfoHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            valueView = (TextView) itemView.findViewById(R.id.ip);
        }
    }

}
