// Stand-in for the UPnP library (Cling): a device, equal to another with the same UDN.
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.DeviceType;

/**
 * Unlike Cling's generic Device, this one has no services or embedded devices.
 */
public abstract class Device {

    private final DeviceIdentity identity;
    private final DeviceType type;
    private final DeviceDetails details;

    protected Device(DeviceIdentity identity, DeviceType type, DeviceDetails details) {
        this.identity = identity;
        this.type = type == null ? new DeviceType(null) : type;
        this.details = details;
    }

    public DeviceIdentity getIdentity() {
        return identity;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    /** True once the description has been read. */
    public boolean isFullyHydrated() {
        return details != null;
    }

    /** Manufacturer, model name and model number, or the UDN while no description is read. */
    public String getDisplayString() {
        StringBuilder sb = new StringBuilder();
        if (details != null) {
            ModelDetails model = details.getModelDetails();
            for (String part : new String[]{details.getManufacturer(), model.getModelName(), model.getModelNumber()}) {
                if (part != null && !part.isEmpty()) sb.append(part).append(' ');
            }
        }
        return sb.length() > 0 ? sb.toString().trim() : identity.getUdn().toString();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass()
                && identity.getUdn().equals(((Device) o).identity.getUdn());
    }

    @Override
    public int hashCode() {
        return identity.getUdn().hashCode();
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ") " + identity + ", Type: " + type;
    }
}
