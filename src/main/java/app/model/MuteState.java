/*
 * Two mute states, where 0 means mute on and 1 means mute off, the reverse of OnOffState. The
 * labels equal the constant names.
 */
package app.model;

public enum MuteState {

    MUTE_ON("MUTE_ON", 0),
    MUTE_OFF("MUTE_OFF", 1);

    private String label;

    private int code;

    MuteState(String string, int num) {
        this.label = string;
        this.code = num;
    }

    /**
     * Returns null for any code other than 0 or 1.
     */
    public static String findLabelByCode(int i) {
        for (MuteState item : values()) {
            if (item.getCode() == i) {
                return item.label;
            }
        }
        return null;
    }

    /**
     * Accepts only the exact strings "MUTE_ON" and "MUTE_OFF"; anything else gives -1.
     */
    public static int findCodeByLabel(String name) {
        for (MuteState item : values()) {
            if (item.getName().equals(name)) {
                return item.code;
            }
        }
        return -1;
    }

    /**
     * Mutates the shared constant for every user.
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
