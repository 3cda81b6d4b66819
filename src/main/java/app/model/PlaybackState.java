/*
 * Playback states with display labels and device codes. Codes 0 to 4 run contiguously, then jump
 * to 10.
 */
package app.model;

public enum PlaybackState {

    STOPPED("Stopped", 0),
    PLAYING("Playing", 1),
    PAUSED("Paused", 2),
    RESUME_STOP("Resume-stop", 3),
    SCANNING("Scanning", 4),
    OTHER_STATE("Other state", 10);

    private String label;

    private int code;

    PlaybackState(String string, int num) {
        this.label = string;
        this.code = num;
    }

    /**
     * An unlisted code such as 5 or 7 gives null. It is not folded into OTHER_STATE.
     */
    public static String findLabelByCode(int i) {
        for (PlaybackState item : values()) {
            if (item.getCode() == i) {
                return item.label;
            }
        }
        return null;
    }

    /**
     * Needs the exact label, for example "Resume-stop" gives 3; any other string gives -1.
     */
    public static int findCodeByLabel(String name) {
        for (PlaybackState item : values()) {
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
