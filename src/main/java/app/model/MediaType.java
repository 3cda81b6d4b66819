/*
 * Maps reported media types to labels and codes, with two-way linear lookups. The codes are
 * sparse: 2 to 5, then 32 for no media.
 */
package app.model;

public enum MediaType {

    CD("CD", 2),
    DATA_DISC("Data disc", 3),
    USB_MEDIA("USB media", 4),
    NETWORK_MEDIA("Network media", 5),
    NO_MEDIA("No Media", 32);

    private String label;

    private int code;

    MediaType(String string, int num) {
        this.label = string;
        this.code = num;
    }

    /**
     * Returns null for an unmapped code such as 0, 1 or 6.
     */
    public static String findLabelByCode(int i) {
        for (MediaType item : values()) {
            if (item.getCode() == i) {
                return item.label;
            }
        }
        return null;
    }

    /**
     * Matching is exact and case-sensitive, so "No media" with a lowercase m gives -1.
     */
    public static int findCodeByLabel(String name) {
        for (MediaType item : values()) {
            if (item.getName().equals(name)) {
                return item.code;
            }
        }
        return -1;
    }

    /**
     * Changes the shared constant's code for all later lookups.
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
