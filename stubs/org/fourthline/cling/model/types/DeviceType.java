// Stand-in for the UPnP library (Cling): a device type such as urn:schemas-upnp-org:device:MediaRenderer:1.
package org.fourthline.cling.model.types;

public class DeviceType {

    private final String type;

    public DeviceType(String type) {
        this.type = type == null ? "" : type;
    }

    /** The type's name alone, e.g. "MediaRenderer". */
    public String getDisplayString() {
        String[] parts = type.split(":");
        return parts.length >= 5 ? parts[3] : type;
    }

    @Override
    public String toString() {
        return type;
    }
}
