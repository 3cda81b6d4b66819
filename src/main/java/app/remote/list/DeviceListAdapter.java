/*
 * Builds one RecyclerView list out of current devices, previously seen devices and an optional
 * app-information footer, and reports taps to a listener. getItemCount works out the section sizes
 * and stores deviceCount. getItemViewType, binding and the previous-device lookups then use that
 * count to turn an adapter position into a list index. Every change to the lists or the footer
 * flag goes through refreshSwipeRange, which resets the swipe helper's range and redraws
 * everything. When there are no current devices, a search row and a demo row take their place.
 */
package app.remote.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.DeviceDetails2;
import app.remote.R;
import app.remote.RemoteConstants;
import app.util.DebugLog;
import app.util.DeviceUtils;
import remote.ui.SwipeButtonCallback;
import remote.ui.SwipeListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * SwipeListener is implemented with empty callbacks; the adapter only passes row ranges to a
 * SwipeButtonCallback.
 */
public class DeviceListAdapter extends RecyclerView.Adapter implements SwipeListener {

    private static final String TAG = "c";

    /**
     * Used for inflating rows and for reading strings and colors while binding.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so addDevice, removeDevice, insertDevice and clearDevices change the
     * caller's list in place. Null counts as empty.
     */
    private List<DeviceDetails2> devices;
    /**
     * Shown under a title row after the current devices, and also changed in place.
     */
    private List<DeviceDetails2> previousDevices;

    /**
     * Rows taken by the first section, set on every getItemCount call: the device count, or 2 for
     * the search and demo rows when there are none. Other methods read it without recomputing, so
     * it is current only after getItemCount has run.
     */
    private int deviceCount = 0;
    /**
     * Previous devices plus their title row, or 0 when there are none; written by getItemCount.
     */
    private int previousCount = 0;
    /**
     * Listener for callback of events that occur when interacting with this adapter.
     */
    private DeviceListListener listener;
    /**
     * When true, FOOTER_ROWS rows are appended after everything else.
     */
    private boolean showAppInfo = false;
    /**
     * Null until setSwipeHelper; refreshSwipeRange skips the range update while it is null but
     * still redraws.
     */
    private SwipeButtonCallback swipeHelper;

    /**
     * The swipe range starts just past the first previous device at deviceCount + 1 and ends before the
     * footer. getItemCount runs first, so deviceCount is the current one.
     */
    private void refreshSwipeRange() {
        if (swipeHelper != null) {
            // Example: 3 devices, 2 previous and the footer on give count 3 + 3 + 5 = 11 and range
            // 4 to 6. The previous-device rows sit at 4 and 5, and the footer title sits at 6.
            int count = getItemCount();
            swipeHelper.setRange((deviceCount + 1), showAppInfo ? (count - FOOTER_ROWS) : count);
        }
        // Redraws every row instead of notifying single changes.
        notifyDataSetChanged();
    }

    public void refresh() {
        refreshSwipeRange();
    }

    /**
     * Each value's ordinal() is the view type number returned by getItemViewType and matched in
     * onCreateViewHolder, so the numbers follow this declaration order.
     */
    private enum RowType {
        PREVIOUS_DEVICE_ITEM, SEARCH_ITEM, DEMO_ITEM, PREVIOUS_TITLE, DEVICE_ITEM, APP_INFORMATION_TITLE, APP_INFORMATION_ITEM
    }

    /**
     * Declared in the order of the four footer rows below the app information title, at footer
     * offsets 1 to 4.
     */
    public enum FooterAction {
        EMAIL_ARCAM_SUPPORT, LICENSE_AGREEMENT, PRIVACY_POLICY, ACKNOWLEDGEMENTS
    }

    /**
     * One title row plus one row for each of the four FooterAction values.
     */
    public static final int FOOTER_ROWS = 5;

    /**
     * Leaves devices null, so the list starts with the search and demo rows.
     */
    public DeviceListAdapter(Context context) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Compares with equals and returns the first match's index, or -1 for a null argument, a
     * missing or empty list, or no match. The index is also the adapter position, since device
     * rows start at 0.
     */
    public int indexOfDevice(DeviceDetails2 deviceDetails) {

        int index = -1;
        if (deviceDetails != null && getDevices() != null && !getDevices().isEmpty()) {
            for (int i = 0; i < getDevices().size(); i++) {
                DeviceDetails2 temp = getDevices().get(i);
                if (deviceDetails.equals(temp)) {
                    return i;
                }
            }
        }
        return index;
    }

    /**
     * The device is appended to previous devices only when that list exists and DeviceUtils
     * resolves its model name and number. This happens even if it was not in the current list.
     */
    public void removeDevice(DeviceDetails2 deviceDetails) {

        if (devices == null) {
            return;
        }
        devices.remove(deviceDetails);

        if (previousDevices != null) {
            if (DeviceUtils.getModelFromNames(deviceDetails.getModelName2(), deviceDetails.getModelNumber2()) != null) {
                previousDevices.add(deviceDetails);
            }
        }
        refreshSwipeRange();
    }

    /**
     * After clearing, getItemCount falls back to the search and demo rows; previous devices are
     * left as they are.
     */
    public void clearDevices() {

        if (devices == null) {
            return;
        }
        devices.clear();
        refreshSwipeRange();
    }

    public List<DeviceDetails2> getDevices() {
        return devices;
    }

    /**
     * Maps a position to a previous-device index by skipping the device rows and the title: with 3
     * devices, position 4 gives index 0. Positions outside that section return null. Uses
     * deviceCount from the last getItemCount call.
     */
    public DeviceDetails2 getPreviousDevice(int position) {

        if (previousDevices == null) {
            return null;
        }

        int index = position - deviceCount - 1;

        if (index >= 0 && index < previousDevices.size()) {
            return previousDevices.get(index);
        }

        return null;
    }

    /**
     * Uses the same position mapping as getPreviousDevice. An out-of-range position removes
     * nothing, but the range still refreshes.
     */
    public void removePreviousDevice(int position) {

        if (previousDevices == null) {
            return;
        }

        int index = position - deviceCount - 1;

        if (index >= 0 && index < previousDevices.size()) {

            previousDevices.remove(index);
        }
        refreshSwipeRange();
    }

    /**
     * This uses 3 as the start when there are no devices, unlike the deviceCount + 1 used in
     * refreshSwipeRange. It needs a non-null listener.
     */
    public void setSwipeHelper(SwipeButtonCallback swipeHelper) {
        this.swipeHelper = swipeHelper;
        // Java evaluates the first argument before the getItemCount call in the second. The start
        // therefore uses deviceCount from the previous getItemCount call, and 0 when there was
        // none, which picks 3.
        this.swipeHelper.setRange(deviceCount == 0 ? 3 : deviceCount, showAppInfo ? (getItemCount() - FOOTER_ROWS) : getItemCount());
    }

    public void setShowAppInfo(boolean showAppInfo) {
        this.showAppInfo = showAppInfo;
        refreshSwipeRange();
    }

    /**
     * Keeps the given list by reference; later adds and removes change it.
     */
    public void setDevices(List<DeviceDetails2> devices) {
        this.devices = devices;
        refreshSwipeRange();
    }

    public void setPreviousDevices(List<DeviceDetails2> previousDevices) {
        this.previousDevices = previousDevices;
        refreshSwipeRange();
    }

    /**
     * Sets devices without a redraw or a swipe range update.
     */
    public DeviceListAdapter(Context context, List<DeviceDetails2> devices) {

        this.context = context;
        this.devices = devices;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both title types share one layout, and the text is chosen on bind. DEVICE_ITEM and any
        // unknown type fall through to DeviceViewHolder.
        if (viewType == RowType.SEARCH_ITEM.ordinal()) {
            return new SearchViewHolder(inflater.inflate(R.layout.search_device_item_layout, parent, false));
        } else if (viewType == RowType.DEMO_ITEM.ordinal()) {
            return new DemoViewHolder(inflater.inflate(R.layout.layout_text_view_with_right_arrow, parent, false));
        } else if (viewType == RowType.PREVIOUS_TITLE.ordinal()) {
            return new CommonTitleViewHolder(inflater.inflate(R.layout.layout_device_selete_title, parent, false));
        } else if (viewType == RowType.PREVIOUS_DEVICE_ITEM.ordinal()) {
            return new PreviousDeviceViewHolder(inflater.inflate(R.layout.device_item, parent, false));
        } else if (viewType == RowType.APP_INFORMATION_TITLE.ordinal()) {
            return new CommonTitleViewHolder(inflater.inflate(R.layout.layout_device_selete_title, parent, false));
        } else if (viewType == RowType.APP_INFORMATION_ITEM.ordinal()) {
            return new ArrowTextViewHolder(inflater.inflate(R.layout.layout_text_view_with_right_arrow, parent, false));
        }

        return new DeviceViewHolder(inflater.inflate(R.layout.device_item, parent, false));
    }

    /**
     * Inserts only at an existing index 0 to size - 1 of a non-empty list, so it cannot append or
     * fill an empty list; addDevice does those. Null or out-of-range input is ignored without a
     * refresh.
     */
    public void insertDevice(DeviceDetails2 deviceDetails, int index) {

        if (deviceDetails == null) {
            return;
        }
        if (getDevices() == null || getDevices().isEmpty()) {
            return;
        }
        if (index < 0 || index >= getDevices().size()) {
            return;
        }
        getDevices().add(index, deviceDetails);
        refreshSwipeRange();
    }

    @Override
    public int getItemCount() {

        // Besides counting, this call updates previousCount and deviceCount, which the position
        // mappings elsewhere rely on.
        previousCount = previousDevices == null ? 0 : previousDevices.size();

        if (previousCount > 0) {

            // One extra row for the previously available title.
            previousCount = 1 + previousCount;
        }
        int appInfoCount = showAppInfo ? FOOTER_ROWS : 0;

        if (devices == null || devices.size() == 0) {

            // An empty or null list still takes two rows, search at 0 and demo at 1: with no
            // previous devices and the footer on, the count is 2 + 0 + 5 = 7.
            deviceCount = 2;
            return deviceCount + previousCount + appInfoCount;
        } else {

            deviceCount = devices.size();
            return deviceCount + previousCount + appInfoCount;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The holder class, fixed by getItemViewType, decides what is bound. SearchViewHolder
        // matches no branch and gets no text or tap handling here.
        if (holder instanceof DemoViewHolder) {
            ((DemoViewHolder) holder).text.setText(context.getString(R.string.demo_mode));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDemoClick();
                    }
                }
            });
        } else if (holder instanceof PreviousDeviceViewHolder) {

            PreviousDeviceViewHolder deviceViewHolder = (PreviousDeviceViewHolder) holder;

            // Previous devices are drawn in deep grey.
            deviceViewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.colorDeepGray));
            deviceViewHolder.ipText.setTextColor(ContextCompat.getColor(context, R.color.colorDeepGray));

            // Skips the device rows and the title: with 2 devices, position 3 reads
            // previousDevices index 0.
            int index = position - deviceCount - 1;
            final DeviceDetails2 deviceDetails = previousDevices.get(index);
            deviceViewHolder.name.setText(deviceDetails.getFriendlyName2());
            deviceViewHolder.ipText.setText(deviceDetails.getHost2());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPreviousDeviceClick(position, deviceDetails);
                    }
                }
            });
        } else if (holder instanceof CommonTitleViewHolder) {

            // The footer title sits at count - FOOTER_ROWS; any other title row is the
            // previous-devices title.
            if (showAppInfo && (position == (getItemCount() - FOOTER_ROWS))) {
                ((CommonTitleViewHolder) holder).title.setText(context.getString(R.string.app_information));
            } else {
                ((CommonTitleViewHolder) holder).title.setText(context.getString(R.string.previously_available));
            }

        } else if (holder instanceof DeviceViewHolder) {
            // Device rows start at 0, so position indexes devices directly.
            final DeviceDetails2 deviceDetails = devices.get(position);
            DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
            deviceViewHolder.name.setText(deviceDetails.getFriendlyName2());
            deviceViewHolder.ipText.setText(deviceDetails.getHost2());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reads devices again when tapped, so it reports whatever is at this
                        // position then, not the bound deviceDetails.
                        listener.onDeviceClick(position, devices.get(position));
                    }
                }
            });
        } else if (holder instanceof ArrowTextViewHolder) {

            String text;
            // Offset from the footer title: with count 7, positions 3 to 6 give 1 to 4. Offset 4
            // and any other value fall to acknowledgements.
            int index = position - (getItemCount() - FOOTER_ROWS);

            if (index == 1) {
                text = context.getString(R.string.email_arcam_support);
            } else if (index == 2) {
                text = context.getString(R.string.the_user_license_agreement);
            } else if (index == 3) {
                text = context.getString(R.string.the_harman_privacy_statement);
            } else {

                text = context.getString(R.string.acknowledgements);
            }

            ((ArrowTextViewHolder) holder).text.setText(text);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {

                        FooterAction action;
                        // Recomputed when tapped from the current item count, in the same way as
                        // the text above.
                        int index = position - (getItemCount() - FOOTER_ROWS);
                        if (index == 1) {
                            action = FooterAction.EMAIL_ARCAM_SUPPORT;
                        } else if (index == 2) {
                            action = FooterAction.LICENSE_AGREEMENT;
                        } else if (index == 3) {
                            action = FooterAction.PRIVACY_POLICY;
                        } else {
                            action = FooterAction.ACKNOWLEDGEMENTS;
                        }

                        listener.onFooterClick(action);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Checked first, so rows 0 and 1 become search and demo when there are no devices. Later
        // positions go on to the footer and previous checks.
        if (devices == null || devices.size() == 0) {

            if (position == 0) {
                return RowType.SEARCH_ITEM.ordinal();
            } else if (position == 1) {
                return RowType.DEMO_ITEM.ordinal();
            }
        }

        // Footer rows are checked before previous devices because they also lie past deviceCount
        // and would otherwise be typed as previous devices. The getItemCount call here also
        // refreshes deviceCount for the check below.
        if (showAppInfo) {
            if (position == (getItemCount() - FOOTER_ROWS)) {
                return RowType.APP_INFORMATION_TITLE.ordinal();
            } else if (position > (getItemCount() - FOOTER_ROWS)) {
                return RowType.APP_INFORMATION_ITEM.ordinal();
            }
        }

        if (previousDevices != null && previousDevices.size() > 0) {

            // The title comes right after the device rows, so its position equals deviceCount.
            if (position == deviceCount) {

                return RowType.PREVIOUS_TITLE.ordinal();
            } else if (position > deviceCount) {
                return RowType.PREVIOUS_DEVICE_ITEM.ordinal();
            }
        }

        // Every remaining position is a current device row, including positions 0 and 1 of the
        // search and demo case when the checks above don't catch them.
        return RowType.DEVICE_ITEM.ordinal();
    }

    /**
     * Sets a callback listener for events that occur.
     *
     * @param listener
     */
    public void setListener(DeviceListListener listener) {
        this.listener = listener;
    }

    /**
     * Used to handle callbacks for events that occur in the Device List Adapter.
     */
    public interface DeviceListListener {
        void onDeviceClick(int position, DeviceDetails2 deviceDetails);

        void onPreviousDeviceClick(int position, DeviceDetails2 deviceDetails);

        void onDemoClick();

        void onFooterClick(FooterAction action);
    }

    /**
     * The three SwipeListener callbacks do nothing: no swipe start is tracked, every move returns
     * false and the given ItemTouchHelper is not kept.
     */
    @Override
    public void onSwipeStart(int start) {

    }

    @Override
    public boolean onSwipeMove(int from, int to) {
        return false;
    }

    @Override
    public void setHelper(androidx.recyclerview.widget.ItemTouchHelper helper) {

    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView ipText;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            ipText = itemView.findViewById(R.id.ip);
        }
    }

    /**
     * Uses the same layout and view ids as DeviceViewHolder; the separate class lets
     * onBindViewHolder tell the two row kinds apart by instanceof.
     */
    class PreviousDeviceViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public TextView ipText;

        public PreviousDeviceViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            ipText = itemView.findViewById(R.id.ip);
        }
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {

        public SearchViewHolder(View itemView) {
            super(itemView);
        }
    }

    class DemoViewHolder extends RecyclerView.ViewHolder {

        private TextView text;

        public DemoViewHolder(View itemView) {
            super(itemView);
            this.text = itemView.findViewById(R.id.with_right_arrow_text_view);
        }
    }

    class ArrowTextViewHolder extends RecyclerView.ViewHolder {

        private TextView text;

        public ArrowTextViewHolder(View itemView) {
            super(itemView);
            this.text = itemView.findViewById(R.id.with_right_arrow_text_view);
        }
    }

    class CommonTitleViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public CommonTitleViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.common_item_name);
        }
    }

    /**
     * 选定设备后对设备信息的更新
     */
    public void updateDeviceNames() {

        DeviceDetails2 selectedDevice = RemoteConstants.selectedDevice;

        // Limited to selected devices whose model name contains "SA"; updateChangedDeviceNames
        // does the same copy for any model.
        if (selectedDevice != null && selectedDevice.getModelName2() != null && selectedDevice.getModelName2().contains("SA") && selectedDevice != null) {

            if (devices != null && !devices.isEmpty()) {

                for (DeviceDetails2 item : devices) {

                    // Matches by exact, case-sensitive host, and every matching row gets the name,
                    // not just the first.
                    if (item != null && !TextUtils.isEmpty(item.getHost2()) && !TextUtils.isEmpty(selectedDevice.getHost2()) && item.getHost2().equals(selectedDevice.getHost2())) {

                        if (!TextUtils.isEmpty(item.getFriendlyName2()) && !TextUtils.isEmpty(selectedDevice.getFriendlyName2())) {

                            DebugLog.logInfo("item.getFriendlyName()          ", item.getFriendlyName2());
                            DebugLog.logInfo("selectedDevice.getFriendlyName()", selectedDevice.getFriendlyName2());

                            // Copies the name even when it is already equal, and redraws once per
                            // match.
                            item.setFriendlyName(selectedDevice.getFriendlyName2());

                            refreshSwipeRange();
                        }
                    }
                }
            }
        }
    }

    /**
     * 添加设备
     * @param device
     */
    public void addDevice(DeviceDetails2 device) {


        if (device == null) {
            return;
        }

        if (devices == null) {

            devices = new ArrayList<>();
        }

        // No duplicate check: adding the same device twice gives two rows.
        devices.add(device);

        if (previousDevices != null) {

            if (device != null && device.getHost2() != null) {
                DeviceDetails2 deviceDetails = null;

                // Only the first previous entry whose host equals the new one, ignoring case, is
                // removed, so a device that is present again leaves the previous section.
                for (DeviceDetails2 details : previousDevices) {

                    // A previous entry with a null host matches no device.
                    if (device.getHost2().equalsIgnoreCase(details.getHost2())) {
                        deviceDetails = details;
                        break;
                    }
                }

                if (deviceDetails != null) {
                    previousDevices.remove(deviceDetails);
                }
            }

        }

        refreshSwipeRange();
    }

    /**
     * Devices whose model cannot be resolved are silently dropped, though the swipe range still refreshes.
     */
    public void addPreviousDevice(DeviceDetails2 device) {

        if (device == null) {
            return;
        }

        if (previousDevices == null) {

            previousDevices = new ArrayList<>();
        }

        // No duplicate check, and the list is created even when the device is then dropped.
        if (DeviceUtils.getModelFromNames(device.getModelName2(), device.getModelNumber2()) != null) {

            previousDevices.add(device);
        }
        refreshSwipeRange();
    }

    /**
     * Same host match and name copy as updateDeviceNames, for any model, but it writes and redraws
     * only when the friendly names differ.
     */
    public void updateChangedDeviceNames() {

        DeviceDetails2 selectedDevice = RemoteConstants.selectedDevice;

        if (selectedDevice != null) {

            if (devices != null && !devices.isEmpty()) {

                for (DeviceDetails2 item : devices) {

                    if (item != null && !TextUtils.isEmpty(item.getHost2()) && !TextUtils.isEmpty(selectedDevice.getHost2()) && item.getHost2().equals(selectedDevice.getHost2())) {

                        if (!TextUtils.isEmpty(item.getFriendlyName2()) && !TextUtils.isEmpty(selectedDevice.getFriendlyName2())) {

                            DebugLog.logInfo("item.getFriendlyName()          ", item.getFriendlyName2());
                            DebugLog.logInfo("selectedDevice.getFriendlyName()", selectedDevice.getFriendlyName2());

                            // Equal names leave the row unchanged and skip the redraw.
                            if (item.getFriendlyName2().equals(selectedDevice.getFriendlyName2())) {

                            } else {

                                item.setFriendlyName(selectedDevice.getFriendlyName2());

                                refreshSwipeRange();
                            }
                        }
                    }
                }
            }
        }
    }
}
