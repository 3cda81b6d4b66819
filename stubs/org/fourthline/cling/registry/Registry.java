// Stand-in for the UPnP library (Cling): the devices found so far, and the listeners told of changes.
package org.fourthline.cling.registry;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.types.UDN;

/**
 * Cling's Registry is an interface, implemented by RegistryImpl, while this stub is a concrete
 * class.
 */
public class Registry {

    private final List<DefaultRegistryListener> listeners = new CopyOnWriteArrayList<DefaultRegistryListener>();
    private final Map<UDN, RemoteDevice> devices = new ConcurrentHashMap<UDN, RemoteDevice>();

    public void addListener(DefaultRegistryListener listener) {
        listeners.add(listener);
    }

    public RemoteDevice getRemoteDevice(UDN udn) {
        return devices.get(udn);
    }

    public void discoveryStarted(RemoteDevice device) {
        for (DefaultRegistryListener listener : listeners) listener.remoteDeviceDiscoveryStarted(this, device);
    }

    public void discoveryFailed(RemoteDevice device, Exception ex) {
        for (DefaultRegistryListener listener : listeners) listener.remoteDeviceDiscoveryFailed(this, device, ex);
    }

    /** Reports a new device as added, once; a device already known is reported as updated. */
    public void addDevice(RemoteDevice device) {
        RemoteDevice known = devices.putIfAbsent(device.getIdentity().getUdn(), device);
        // Listeners run here on the caller's thread, unlike Cling, which hands each callback to
        // its listener executor.
        for (DefaultRegistryListener listener : listeners) {
            if (known == null) {
                listener.remoteDeviceAdded(this, device);
            } else {
                listener.remoteDeviceUpdated(this, known);
            }
        }
    }

    public void removeDevice(UDN udn) {
        RemoteDevice device = devices.remove(udn);
        if (device == null) return;
        for (DefaultRegistryListener listener : listeners) listener.remoteDeviceRemoved(this, device);
    }

    public void shutdown() {
        for (DefaultRegistryListener listener : listeners) listener.beforeShutdown(this);
        devices.clear();
        for (DefaultRegistryListener listener : listeners) listener.afterShutdown();
        listeners.clear();
    }
}
