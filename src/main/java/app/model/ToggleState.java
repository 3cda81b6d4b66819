/*
 * Three-valued toggle: off, on, and a not-calculated state that shares the label "Off".
 * findCodeByLabel("Off") therefore returns 0 because OFF is scanned first, so NOT_CALCULATED can
 * never be found by its label. Meanwhile findLabelByCode(2) displays it as "Off".
 */
package app.model;

public enum ToggleState {

    OFF("Off", 0),
    ON("On", 1),
    NOT_CALCULATED("Off", 2);

    private String label;

    private int code;

    ToggleState(String string, int num) {
        this.label = string;
        this.code = num;
    }

    public static String findLabelByCode(int i) {
        for (ToggleState item : values()) {
            if (item.getCode() == i) {
                return item.label;
            }
        }
        return null;
    }

    public static int findCodeByLabel(String name) {
        for (ToggleState item : values()) {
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
