/*
 * Mutable pair of a volume level and a label.
 */
package app.model;

public class VolumeSetting {

    /**
     * A Java byte is signed, so a level above 127 wraps: 200 cast to byte is stored and read back
     * as -56.
     */
    private byte volume;
    private String label;

    public void setVolume(byte volume) {
        this.volume = volume;
    }

    public byte getVolume() {
        return volume;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
