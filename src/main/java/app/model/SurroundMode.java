/*
 * Surround modes with labels and non-contiguous codes 1, 4, 7, 8, 9 and 10, looked up in both
 * directions by linear scan.
 */
package app.model;

public enum SurroundMode {

    Stereo("Stereo", 1),
    DolbySurround("Dolby Surround", 4),
    Neo6Cinema("Neo:6 Cinema", 7),
    Neo6Music("Neo:6 Music", 8),
    ChStereo("5/7 Ch Stereo", 9),
    DTSNeuralX("DTS Neural:X", 10);

    private String label;

    private int code;

    SurroundMode(String string, int num) {
        this.label = string;
        this.code = num;
    }

    /**
     * The gaps 2, 3, 5 and 6, and anything outside 1 to 10, return null.
     */
    public static String findLabelByCode(int i) {
        for (SurroundMode item : values()) {
            if (item.getCode() == i) {
                return item.label;
            }
        }
        return null;
    }

    /**
     * Matching is exact, for example "Neo:6 Music" gives 8; an unknown label gives -1.
     */
    public static int findCodeByLabel(String name) {
        for (SurroundMode item : values()) {
            if (item.getName().equals(name)) {
                return item.code;
            }
        }
        return -1;
    }

    /**
     * Mutates the shared constant for all later lookups.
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
