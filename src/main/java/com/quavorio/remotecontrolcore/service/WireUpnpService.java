/*
 * Runs the Cling Android UPnP service with an empty anonymous subclass of the stock Android
 * configuration, so the library defaults apply.
 */
package com.quavorio.remotecontrolcore.service;

import org.fourthline.cling.android.AndroidUpnpServiceConfiguration;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;

public class WireUpnpService extends AndroidUpnpServiceImpl {

	@Override
	protected AndroidUpnpServiceConfiguration createConfiguration() {
		return new AndroidUpnpServiceConfiguration() {

		};
	}

}
