/*
 * Maps decoder processing options to display labels and integer codes, with lookups in both
 * directions. The codes are not contiguous: 1, 2, 3 and 6.
 */
package app.model;

public enum DecoderOption {

    StereoDownMix("Stereo down-mix", 1),
    MultiChannelMode("Multi-channel mode", 2),
    NeualXMode("DTS-ES / Neural:X mode", 3),
    DolbySurroundMode("Dolby Surround mode", 6);

    private String label;
    private int code;

    DecoderOption(String label, int code) {
        this.label = label;
        this.code = code;
    }

    /**
     * Returns null for any code without an option, such as 0, 4 or 5.
     */
    public static String findLabelByCode(int code) {
        for (DecoderOption item : values()) {
            if (item.getCode() == code) {
                return item.label;
            }
        }
        return null;
    }

    /**
     * Matches labels exactly and case-sensitively. An unmatched label gives -1.
     */
    public static int findCodeByLabel(String label) {
        for (DecoderOption item : values()) {
            if (item.getName().equals(label)) {
                return item.code;
            }
        }
        return -1;
    }

    /**
     * Mutates the shared constant, so later lookups everywhere see the new code.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCode() {
        return this.code;
    }
}
