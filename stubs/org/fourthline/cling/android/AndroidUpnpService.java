// Stand-in for the UPnP library (Cling): what a client gets when it binds the UPnP service.
package org.fourthline.cling.android;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * Cling's interface also has get() and getConfiguration(); this one has only these two.
 */
public interface AndroidUpnpService {

    Registry getRegistry();

    ControlPoint getControlPoint();
}
