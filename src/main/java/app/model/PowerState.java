/*
 * Standby and power-on states with codes 0 and 1. The labels equal the constant names, and lookups
 * work in both directions.
 */
package app.model;

public enum PowerState {
    STAND_BY("STAND_BY", 0),
    POW_ON("POW_ON", 1);

    private String label;

    private int code;

    PowerState(String string, int num) {
        this.label = string;
        this.code = num;
    }

    /**
     * Returns null for any code other than 0 or 1.
     */
    public static String findLabelByCode(int i) {
        for (PowerState item : values()) {
            if (item.getCode() == i) {
                return item.label;
            }
        }
        return null;
    }

    /**
     * Accepts only "STAND_BY" or "POW_ON" exactly; anything else gives -1.
     */
    public static int findCodeByLabel(String name) {
        for (PowerState item : values()) {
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
