/*
 * Backs a ListView of UPnP devices discovered through Cling, using the list and inflater inherited
 * from BaseListAdapter. Each row shows the device's friendly name and the host part of its
 * descriptor URL. indexOf and insert locate and place devices in that shared list, comparing
 * entries with equals.
 */
package app.remote.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteDeviceIdentity;

import app.remote.R;

public class RemoteDeviceListAdapter extends BaseListAdapter<RemoteDevice> {


    public RemoteDeviceListAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the first index whose device equals the argument. Returns -1 for a null argument, a
     * null or empty list, or no match.
     */
    public int indexOf(RemoteDevice remoteDevice) {

        if (remoteDevice != null && getItems() != null && !getItems().isEmpty()) {
            for (int i = 0; i < getItems().size(); i++) {
                if (remoteDevice.equals(getItems().get(i)))
                    return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        View v = convertView;
        DeviceHolder deviceHolder;

        // Reuses convertView when ListView supplies one; the holder stored in its tag avoids
        // repeated findViewById calls.
        if (v == null) {
            // Inflated with a null parent, so the root layout params from the XML are not applied.
            v = inflater.inflate(R.layout.device_item, null);
            deviceHolder = new DeviceHolder();
            deviceHolder.nameView = (TextView) v.findViewById(R.id.name);
            deviceHolder.ipView = (TextView) v.findViewById(R.id.ip);
            v.setTag(deviceHolder);
        } else {
            deviceHolder = (DeviceHolder) v.getTag();
        }

        RemoteDevice remoteDevice = getItem(i);
        deviceHolder.nameView.setText(remoteDevice.getDetails().getFriendlyName());
        // The cast expects a RemoteDeviceIdentity; the second column shows only the host of the
        // device's descriptor URL.
        deviceHolder.ipView.setText(((RemoteDeviceIdentity) remoteDevice.getIdentity()).getDescriptorURL().getHost());

        return v;
    }


    /**
     * Only inserts before an existing position; adding to an empty list or at index == size is
     * ignored, so use add for those.
     */
    public void insert(RemoteDevice remoteDevice, int index) {
        if (remoteDevice != null && getItems() != null && !getItems().isEmpty()) {
            if (index >= 0 && index < getItems().size()) {
                getItems().add(index, remoteDevice);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Plain holder kept in a row's tag; both fields are filled once, when the row is first
     * inflated.
     */
    public static class DeviceHolder {
        public TextView ipView;
        public TextView nameView;
    }


}
