/*
 * Inputs selectable for a zone, with labels and codes, where 0 means following zone 1. Codes 7, 10
 * and 13 are unused. The codes equal those of the matching InputSource entries from FOLLOW_ZONE_1
 * to GAME, though some labels differ, for example "TUNER (FM)" versus "FM".
 */
package app.model;

public enum ZoneSource {

    FOLLOWZONE1("Follow Zone 1", 0),
    CD("CD", 1),
    BD("BD", 2),
    AV("AV", 3),
    SAT("SAT", 4),
    PVR("PVR", 5),
    VCR("VCR", 6),
    AUX("AUX", 8),
    DISPLAY("DISPLAY", 9),
    TUNERFM("TUNER (FM)", 11),
    TUNERDAB("TUNER (DAB)", 12),
    NET("NET", 14),
    USB("USB", 15),
    STB("STB", 16),
    GAME("GAME", 17);

    private String label;

    private int code;

    ZoneSource(String string, int num) {
        this.label = string;
        this.code = num;
    }

    /**
     * Returns null for an unused code such as 7, 10 or 13.
     */
    public static String findLabelByCode(int i) {
        for (ZoneSource item : values()) {
            if (item.getCode() == i) {
                return item.label;
            }
        }
        return null;
    }

    /**
     * Matching is exact and case-sensitive, so "DISPLAY" gives 9 while "Display" gives -1.
     */
    public static int findCodeByLabel(String name) {
        for (ZoneSource item : values()) {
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
