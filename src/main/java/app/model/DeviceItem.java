/*
 * Wraps a UPnP Device as a list item identified by its UDN, with an optional icon and tag strings.
 * equals and hashCode use only the UDN captured at construction. A device rediscovered as a new
 * Device object therefore matches the existing item.
 */
package app.model;

import android.graphics.drawable.Drawable;

import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.types.UDN;

public class DeviceItem {


    private Drawable icon;
    private UDN udn;
    private Device device;
    private String[] tags;

    public Device getDevice() {
        return this.device;
    }

    /**
     * Reads the UDN at once, so a null device or null identity throws NullPointerException here.
     * Tags stay null with this constructor.
     */
    public DeviceItem(Device device) {
        udn = device.getIdentity().getUdn();
        this.device = device;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String[] getTags() {
        return tags;
    }

    public UDN getUdn() {
        return udn;
    }

    /**
     * Requires an exact class match and compares UDNs only, ignoring the icon, tags and device
     * state.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            Class cls = obj.getClass();
            Class cls2 = DeviceItem .class;

            if (cls == cls2) {
                DeviceItem otherItem = (DeviceItem ) obj;
                if (!this.udn.equals(otherItem.udn)) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        return this.udn.hashCode();
    }

    /**
     * Uses the friendly name, or the device's display string when that is null. It appends " *"
     * while the device is not fully hydrated, so "Living Room" shows as "Living Room *".
     */
    @Override
    public String toString() {
        String name =
                getDevice().getDetails().getFriendlyName() != null
                        ? getDevice()
                        .getDetails()
                        .getFriendlyName()
                        : getDevice().getDisplayString();
        return !getDevice().isFullyHydrated() ? name + " *" : name;

    }

    public void setTags(String[] strings) {
        this.tags = strings;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * Stores the varargs array directly. Calling with no tags gives an empty array, whereas the
     * single-argument constructor leaves tags null.
     */
    public DeviceItem(Device device, String... tags) {

        this.udn = device.getIdentity().getUdn();
        this.device = device;
        this.tags = tags;
    }
}
