/*
 * Maps each input source to a display label and a numeric code, with linear lookups in both
 * directions.
 */
package app.model;

public enum SoloInputSource {

    DISC("Disc", 1),
    AV("AV", 3),
    SAT("SAT", 4),
    PVR("PVR", 5),
    AUX("AUX", 8),
    TV("TV", 9),
    TURNER_FM("TURNER(FM)", 11),
    TURNER_DAB("TURNER(DAB)", 12),
    MEDIA("MEDIA", 14),
    ARC("ARC", 15),
    STB("STB", 16),
    BT("BT", 17),
    GAME("GAME", 18),
    LINE("LINE", 19),
    AUDIO("Audio Return Channel(Display)", 20);

    private String label;  //名称
    /**
     * Codes are not contiguous; some numbers, such as 2, 6 and 7, belong to no source.
     */
    private int code;

    SoloInputSource(String label, int code) {
        this.label = label;
        this.code = code;
    }

    /**
     * Scans the constants in declaration order and returns the first match's label: code 9 gives
     * "TV", while an unused code such as 2 gives null.
     */
    public static String getLabelByCode(int code) {

        for (SoloInputSource item: SoloInputSource.values()){

            if (item.getCode() == code) {
                return item.label;
            }
        }
        return null;
    }

    /**
     * Matches the label by exact, case-sensitive equals, so "disc" finds nothing. An unknown or
     * null name returns -1.
     */
    public static int getCodeByLabel(String name){

        for (SoloInputSource item: SoloInputSource.values()){

            if (item.getName().equals(name)) {

                return item.code;
            }
        }
        return -1;
    }


    /**
     * Both setters change the shared constant, so every later lookup in the process sees the new
     * value.
     */
    public void setCode(int code){

        this.code = code;
    }

    public String getName() {
        return this.label;
    }

    public void setLabel(String label){

        this.label = label;
    }

    public int getCode() {
        return this.code;
    }
}
