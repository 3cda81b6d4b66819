// Stand-in for the UPnP library (Cling): the descriptive fields of a device description.
package org.fourthline.cling.model.meta;

public class DeviceDetails {

    private final String friendlyName;
    private final String manufacturer;
    private final ModelDetails modelDetails;
    private final String serialNumber;

    public DeviceDetails(String friendlyName, String manufacturer, ModelDetails modelDetails, String serialNumber) {
        this.friendlyName = friendlyName;
        this.manufacturer = manufacturer;
        this.modelDetails = modelDetails;
        this.serialNumber = serialNumber;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    /**
     * Cling's DeviceDetails has no such getter; it keeps the manufacturer inside
     * ManufacturerDetails.
     */
    public String getManufacturer() {
        return manufacturer;
    }

    public ModelDetails getModelDetails() {
        return modelDetails;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
