// Stand-in for the UPnP library (Cling): searches for devices over SSDP and reads their descriptions.
package org.fourthline.cling.controlpoint;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.fourthline.cling.android.AndroidUpnpServiceConfiguration;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteDeviceIdentity;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.registry.Registry;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * search() sends an M-SEARCH from a UDP socket that stays open: every answer or NOTIFY that comes
 * back to it (or, for a multicast search address, to that group's port) is read on a background
 * thread. An answer naming a new device's LOCATION has that description fetched over HTTP and the
 * device added to the registry; an ssdp:byebye removes it.
 */
public class ControlPoint {

    private static final String TAG = "ControlPoint";

    private final AndroidUpnpServiceConfiguration configuration;
    private final Registry registry;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "upnp");
        thread.setDaemon(true);
        return thread;
    });
    private final Set<UDN> pending = ConcurrentHashMap.newKeySet();
    private DatagramSocket socket;
    private MulticastSocket notifySocket;

    /**
     * Unlike Cling, where ControlPoint is an interface taken from the UPnP service, this stub is a
     * class built straight on a configuration and a registry.
     */
    public ControlPoint(AndroidUpnpServiceConfiguration configuration, Registry registry) {
        this.configuration = configuration;
        this.registry = registry;
    }

    public void search() {
        executor.execute(() -> {
            try {
                InetSocketAddress address = configuration.getSearchAddress();
                String message = "M-SEARCH * HTTP/1.1\r\n"
                        + "HOST: " + address.getHostString() + ":" + address.getPort() + "\r\n"
                        + "MAN: \"ssdp:discover\"\r\n"
                        + "MX: 3\r\n"
                        + "ST: ssdp:all\r\n\r\n";
                byte[] bytes = message.getBytes(StandardCharsets.US_ASCII);
                open(address).send(new DatagramPacket(bytes, bytes.length, address));
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "search failed", e);
            }
        });
    }

    private synchronized DatagramSocket open(InetSocketAddress address) throws IOException {
        if (socket == null) {
            socket = new DatagramSocket();
            listen(socket);
            if (address.getAddress().isMulticastAddress()) {
                try {
                    notifySocket = new MulticastSocket(address.getPort());
                    notifySocket.joinGroup(new InetSocketAddress(address.getAddress(), 0), null);
                    listen(notifySocket);
                } catch (IOException e) {
                    Log.w(TAG, "not listening for NOTIFY on " + address, e);
                }
            }
        }
        return socket;
    }

    private void listen(final DatagramSocket from) {
        executor.execute(() -> {
            byte[] buffer = new byte[8192];
            while (!from.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    from.receive(packet);
                } catch (IOException e) {
                    return;
                }
                received(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII));
            }
        });
    }

    private void received(String message) {
        Map<String, String> headers = new HashMap<String, String>();
        for (String line : message.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) headers.put(line.substring(0, colon).trim().toUpperCase(), line.substring(colon + 1).trim());
        }
        String usn = headers.get("USN");
        if (usn == null || !usn.regionMatches(true, 0, "uuid:", 0, 5)) return;
        final UDN udn = UDN.valueOf(usn);
        if ("ssdp:byebye".equalsIgnoreCase(headers.get("NTS"))) {
            registry.removeDevice(udn);
            return;
        }
        final String location = headers.get("LOCATION");
        if (location == null) return;
        RemoteDevice known = registry.getRemoteDevice(udn);
        if (known != null) {
            registry.addDevice(known);
        } else if (pending.add(udn)) {
            executor.execute(() -> describe(udn, location));
        }
    }

    /** Fetches and reads the root device of a description, then adds the device to the registry. */
    private void describe(UDN udn, String location) {
        // Only the root device's type, UDN, names, model and serial number are read; Cling's
        // description reading also takes in its services, icons and embedded devices, which the
        // device lacks here.
        RemoteDevice undescribed = null;
        try {
            URL url = new URL(location);
            undescribed = new RemoteDevice(new RemoteDeviceIdentity(udn, url), null, null);
            registry.discoveryStarted(undescribed);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            Element device;
            try (InputStream in = connection.getInputStream()) {
                device = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                        .getElementsByTagName("device").item(0);
            } finally {
                connection.disconnect();
            }
            if (device == null) throw new IOException("no device in " + location);
            String udnText = text(device, "UDN");
            RemoteDeviceIdentity identity = new RemoteDeviceIdentity(udnText != null ? UDN.valueOf(udnText) : udn, url);
            DeviceDetails details = new DeviceDetails(text(device, "friendlyName"), text(device, "manufacturer"),
                    new ModelDetails(text(device, "modelName"), text(device, "modelNumber")), text(device, "serialNumber"));
            registry.addDevice(new RemoteDevice(identity, new DeviceType(text(device, "deviceType")), details));
        } catch (Exception e) {
            Log.w(TAG, "description at " + location + " not read", e);
            if (undescribed != null) registry.discoveryFailed(undescribed, e);
        } finally {
            pending.remove(udn);
        }
    }

    /** The text of the element's direct child with this name, or null. */
    private static String text(Element parent, String name) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && name.equals(child.getNodeName())) {
                return child.getTextContent().trim();
            }
        }
        return null;
    }

    public synchronized void shutdown() {
        if (socket != null) socket.close();
        if (notifySocket != null) notifySocket.close();
        executor.shutdownNow();
    }
}
