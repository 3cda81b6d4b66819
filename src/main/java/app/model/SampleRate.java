/*
 * Sample rates with labels and contiguous codes 0 to 8. Codes 7 and 8 mark unknown and undetected
 * rates rather than real frequencies.
 */
package app.model;

public enum SampleRate {

    KHz_32("32 KHz", 0),
    KHz_44_1("44.1 KHz", 1),
    KHz_48("48 KHz", 2),
    KHz_88_2("88.2 KHz", 3),
    KHz_96("96 KHz", 4),
    KHz_176_4("176.4 KHz", 5),
    KHz_192("192 KHz", 6),
    Unknown("Unknown", 7),
    Undetected("Undetected", 8);

    private String label;

    private int code;

    SampleRate(String string, int num) {
        this.label = string;
        this.code = num;
    }

    /**
     * Any code below 0 or above 8 gives null.
     */
    public static String findLabelByCode(int i) {
        for (SampleRate item : values()) {
            if (item.getCode() == i) {
                return item.label;
            }
        }
        return null;
    }

    /**
     * Labels spell "KHz" exactly, so "44.1 KHz" gives 1 while "44.1 kHz" gives -1.
     */
    public static int findCodeByLabel(String name) {
        for (SampleRate item : values()) {
            if (item.getName().equals(name)) {
                return item.code;
            }
        }
        return -1;
    }

    /**
     * Mutates the shared constant, which affects all later lookups.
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
