/*
 * Holds one discovered device's identity and its last-known playback status as plain strings.
 * Records are built either from a UPnP RemoteDevice by fromDevice or from fixed demo values.
 * Identity is by host alone: equals and hashCode both use the host field, so two records with the
 * same host collapse into one in sets and maps, whatever their other fields hold. The class is
 * Serializable, but the callback is transient and so is null after deserialization.
 */
package app.model;

import java.io.Serializable;

import org.fourthline.cling.model.meta.RemoteDevice;

import app.listener.ByteArrayCallback;

public class DeviceDetails2 implements Serializable {
    /**
     * Starts empty rather than null, so a record built without discovery data still returns
     * non-null text here.
     */
    private String friendlyName = "";

    /**
     * Unlike friendlyName and modelNumber, this has no default and stays null until set.
     */
    private String modelName;

    private String modelNumber = "";

    /**
     * Empty by default and the sole key for equals and hashCode. Setting it to null makes both
     * methods throw NullPointerException.
     */
    private String host = "";

    private String serialNumber = "";

    /**
     * These status fields start null and are filled only through their setters.
     */
    private String manufacturer;
    private String firmwareVersion;
    private String audioFormat;
    private String sampleRate;
    private String channelConfig;
    private String surroundMode;

    private String deviceType;
    private String playbackState;
    private String mediaInfo;
    private String trackPosition;
    private String trackDuration;

    /** Reply listener handed back to the dispatcher; not part of the saved device. */
    private transient ByteArrayCallback callback;

    /**
     * Returns a record with default fields as soon as any needed part is missing: the device, its
     * details, model details, identity or descriptor URL. Otherwise it copies the friendly name
     * and serial number as given, upper-cases the model number and name (null becoming ""), and
     * takes the host from the descriptor URL. For example, model number "sa20" is stored as
     * "SA20".
     */
    public static DeviceDetails2 fromDevice(RemoteDevice remote) {
        DeviceDetails2 device = new DeviceDetails2();

        if (remote == null) {
            return device;
        }

        if (remote.getDetails() == null) {
            return device;
        }

        if (remote.getDetails().getModelDetails() == null) {
            return device;
        }

        if (remote.getIdentity() == null) {
            return device;
        }

        if (remote.getIdentity().getDescriptorURL() == null) {
            return device;
        }

        // The friendly name and serial number are copied unchecked, so they can become null here
        // even though the fields default to "".
        device.setFriendlyName(remote.getDetails().getFriendlyName());

        device.setModelNumber(
                remote.getDetails().getModelDetails().getModelNumber() != null
                        ? remote.getDetails()
                        .getModelDetails()
                        .getModelNumber()
                        .toUpperCase()
                        : "");
        device.setModelName(
                remote.getDetails().getModelDetails().getModelName() != null
                        ? remote.getDetails()
                        .getModelDetails()
                        .getModelName()
                        .toUpperCase()
                        : "");
        // URL.getHost keeps only the host part, with no port or path. This becomes the key that
        // equals compares.
        device.setHost(remote.getIdentity().getDescriptorURL().getHost());
        device.setSerialNumber(remote.getDetails().getSerialNumber());

        return device;
    }

    /**
     * Builds an offline sample record with "---" placeholders. Its host stays "", so it equals any
     * other record whose host is empty, including the No5101 demo.
     */
    public static DeviceDetails2 createSoloMovieDemo() {
        DeviceDetails2 deviceDetails = new DeviceDetails2();
        deviceDetails.setFriendlyName("Acme Solo Movie(demo)");
        deviceDetails.setMediaInfo("Audio Return Channel(Display)");
        deviceDetails.setPlaybackState("Stopped");
        deviceDetails.setAudioFormat("---");
        deviceDetails.setSurroundMode("---");
        deviceDetails.setTrackDuration("---");
        deviceDetails.setTrackPosition("---");

        return deviceDetails;
    }

    /**
     * Like the Solo Movie demo, but it sets the model name and number and leaves the audio format
     * and surround mode null.
     */
    public static DeviceDetails2 createNo5101Demo() {
        DeviceDetails2 deviceDetails = new DeviceDetails2();
        deviceDetails.setFriendlyName("No5101(demo)");
        deviceDetails.setMediaInfo("No Media");
        deviceDetails.setPlaybackState("Stopped");
        deviceDetails.setTrackDuration("---");
        deviceDetails.setTrackPosition("---");
        deviceDetails.setModelName("NO5101");
        deviceDetails.setModelNumber("NO5101");
        return deviceDetails;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setTrackDuration(String trackDuration) {
        this.trackDuration = trackDuration;
    }

    public void setAudioFormat(String audioFormat) {
        this.audioFormat = audioFormat;
    }

    /**
     * Requires exactly this class, so a subclass instance never matches. Only the host strings are
     * compared, and the call throws if this record's host is null.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            Class cls = obj.getClass();
            Class cls2 = DeviceDetails2.class;

            if (cls == cls2) {
                DeviceDetails2 otherDevice = (DeviceDetails2) obj;
                return this.host.equals(otherDevice.host);
            }
        }
        return false;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * Stays consistent with equals because both depend only on host. Changing the host while the
     * object is in a HashSet or HashMap leaves it filed under its old hash.
     */
    public int hashCode() {
        return this.host.hashCode();
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getModelName2() {
        return this.modelName;
    }

    public String getModelNumber2() {
        return this.modelNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setMediaInfo(String mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public String getSerialNumber2() {
        return this.serialNumber;
    }

    public String getMediaInfo() {
        return mediaInfo;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setTrackPosition(String trackPosition) {
        this.trackPosition = trackPosition;
    }

    public String getFirmwareVersion() {
        return this.firmwareVersion;
    }

    public String getTrackPosition() {
        return this.trackPosition;
    }

    public void setSampleRate(String sampleRate) {
        this.sampleRate = sampleRate;
    }

    public String getSampleRate() {
        return this.sampleRate;
    }

    public String getTrackDuration() {
        return this.trackDuration;
    }

    /**
     * Normalizes any stored text containing "undetected", in any case, to exactly "Undetected";
     * for example "PCM UNDETECTED" gives "Undetected". Other values, including null, are returned
     * unchanged.
     */
    public String getAudioFormat() {
        if (this.audioFormat != null
                && this.audioFormat.toLowerCase() != null
                && this.audioFormat.toLowerCase().contains("undetected")) {
            return "Undetected";
        }
        return this.audioFormat;
    }

    public String getFriendlyName2() {
        return this.friendlyName;
    }

    public String getHost2() {
        return this.host;
    }

    /**
     * Delegates to getFriendlyName2, so both return the same field.
     */
    public String getFriendlyName() {
        return getFriendlyName2();
    }

    /**
     * Returns the host as parsed from the descriptor URL, which may be a name rather than a
     * numeric address.
     */
    public String getIpAddress() {
        return getHost2();
    }

    /**
     * Returns the transient callback, which is null in any record restored by deserialization.
     */
    public ByteArrayCallback getCallback() {
        return callback;
    }

    public void setChannelConfig(String channelConfig) {
        this.channelConfig = channelConfig;
    }

    public void setSurroundMode(String surroundMode) {
        this.surroundMode = surroundMode;
    }

    public String getChannelConfig() {
        return this.channelConfig;
    }

    public String getSurroundMode() {
        return this.surroundMode;
    }

    public void setPlaybackState(String playbackState) {
        this.playbackState = playbackState;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getPlaybackState() {
        return this.playbackState;
    }

    public String getManufacturer() {
        return this.manufacturer;
    }
}
