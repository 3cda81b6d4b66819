/*
 * Maps each audio format a device can report to a display label and an integer code, with linear
 * lookups in both directions. Codes run 0 to 16 and then 19 to 23, so 17 and 18 have no entry and
 * fail both lookups.
 */
package app.model;

public enum AudioFormat {

    PCM("PCM", 0),
    AnalogueDirect("Analogue Direct", 1),
    DolbyDigital("Dolby Digital", 2),
    DolbyDigitalEX("Dolby Digital EX", 3),
    DolbyDigitalSurround("Dolby Digital Surround", 4),
    DolbyDigitalPlus("Dolby Digital Plus", 5),
    DolbyDigitalTrueHD("Dolby Digital True HD", 6),
    DTS("DTS", 7),
    DTS9624("DTS 96/24", 8),
    DTSESMatrix("DTS ES Matrix", 9),
    DTSESDiscrete("DTS ES Discrete", 10),
    DTSESMatrix9624("DTS ES Matrix 96/24", 11),
    DTSESDiscrete9624("DTS ES Discrete 96/24", 12),
    DTSHDMasterAudio("DTS HD Master Audio", 13),
    DTSHDHighResAudio("DTS HD High Res Audio", 14),
    DTSLowBitRate("DTS Low Bit Rate", 15),
    DTSCore("DTS Core", 16),
    PCMZero("PCM Zero", 19),
    Unsupported("Unsupported", 20),
    Undetected("Undetected", 21),
    DolbyAtmos("Dolby Atmos", 22),
    DTSX("DTS:X", 23);

    private String label;

    private int code;

    AudioFormat(String string, int num) {
        this.label = string;
        this.code = num;
    }

    /**
     * Scans the constants in declaration order and returns the label of the first whose code
     * equals i. Returns null when none matches, for example 17, 18 or any negative value.
     */
    public static String findLabelByCode(int i) {
        for (AudioFormat item : values()) {
            if (item.getCode() == i) {
                return item.label;
            }
        }
        return null;
    }

    /**
     * Label match is exact and case-sensitive, so "DTS:X" gives 23 while "dts:x" gives -1. A null
     * name also gives -1, because equals(null) is false.
     */
    public static int findCodeByLabel(String name) {
        for (AudioFormat item : values()) {
            if (item.getName().equals(name)) {
                return item.code;
            }
        }
        return -1;
    }

    /**
     * Enum constants are shared singletons, so a code changed here changes every later lookup
     * across the program.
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
