/*
 * Off and on states with codes 0 and 1 and readable labels, plus lookups in both directions.
 */
package app.model;

public enum OnOffState {

    OFF("Off", 0),
    ON("On", 1);

    private String label;

    private int code;

    OnOffState(String string, int num) {
        this.label = string;
        this.code = num;
    }

    /**
     * Any code other than 0 and 1 gives null.
     */
    public static String findLabelByCode(int i) {
        for (OnOffState item : values()) {
            if (item.getCode() == i) {
                return item.label;
            }
        }
        return null;
    }

    /**
     * "On" gives 1, but "ON" or "on" gives -1 because matching is case-sensitive.
     */
    public static int findCodeByLabel(String name) {
        for (OnOffState item : values()) {
            if (item.getName().equals(name)) {
                return item.code;
            }
        }
        return -1;
    }

    /**
     * Mutates the shared constant, so every later lookup sees the new code.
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
