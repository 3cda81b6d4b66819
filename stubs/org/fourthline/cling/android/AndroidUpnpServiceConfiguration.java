// Stand-in for the UPnP library (Cling): the service's settings.
package org.fourthline.cling.android;

import java.net.InetSocketAddress;

/**
 * The SSDP search goes to the system property "upnp.search.address" ("host:port"), by default the
 * SSDP group 239.255.255.250:1900; runs and tests point it at a device stand-in on 127.0.0.1.
 */
public class AndroidUpnpServiceConfiguration {

    public InetSocketAddress getSearchAddress() {
        String value = System.getProperty("upnp.search.address", "239.255.255.250:1900").trim();
        int colon = value.lastIndexOf(':');
        return new InetSocketAddress(value.substring(0, colon), Integer.parseInt(value.substring(colon + 1)));
    }
}
