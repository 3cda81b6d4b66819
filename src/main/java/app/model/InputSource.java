/*
 * Lists the input sources of many device models, each with a display label and a numeric code that
 * only has meaning within one model. Codes repeat between models; 1, for instance, is CD, Disc,
 * Phono, C1 and S1. findByCode therefore first picks the input list of the device currently
 * selected in DeviceUtils and only then matches the code. Label and code are fixed at construction
 * because this enum has no setters.
 */
package app.model;

import app.remote.RemoteConstants;
import app.util.DeviceUtils;

public enum InputSource {

    FOLLOW_ZONE_1("Follow Zone 1", 0),
    CD("CD", 1),
    BD("BD", 2),
    AV("AV", 3),
    SAT("SAT", 4),
    PVR("PVR", 5),
    VCR("VCR", 6),
    AUX("AUX", 8),
    DISPLAY("Display", 9),
    FM("FM", 11),
    DAB("DAB", 12),
    NET("NET", 14),
    USB("USB", 15),
    STB("STB", 16),
    GAME("GAME", 17),
    /**
     * From here on, entries reuse codes already taken above. DISC shares 1 with CD, and TV shares
     * 9 with DISPLAY.
     */
    DISC("Disc", 1),
    AV_SOLO("AV", 3),
    SAT_SOLO("SAT", 4),
    PVR_SOLO("PVR", 5),
    AUX_SOLO("AUX", 8),
    TV("TV", 9),
    TURNER_FM("TURNER(FM)", 11),
    TURNER_DAB("TURNER(DAB)", 12),
    MEDIA("Media", 14),
    ARC("ARC", 15),
    STB_SOLO("STB", 16),
    BT("BT", 17),
    GAME_SOLO("Game", 18),
    LINE("Line", 19),
    /**
     * The same label appears with two codes: 20 here and 15 in the next entry, where 15 is shared
     * with ARC.
     */
    AUDIO_RETURN_CHANNEL("Audio Return Channel(Display)", 20),
    AUDIO_RETURN_CHANNEL_SOLO("Audio Return Channel(Display)", 15),
    TUNER("Tuner", 21),
    /**
     * Phono and the SA1020 entries number inputs from 1, while the _PROCESSOR variants use 18 to
     * 24 for the same labels.
     */
    PHONO("Phono", 1),
    AUX_SA1020("AUX", 2),
    PVR_SA1020("PVR", 3),
    AV_SA1020("AV", 4),
    STB_SA1020("STB", 5),
    CD_SA1020("CD", 6),
    BD_SA1020("BD", 7),
    SAT_SA1020("SAT", 8),
    AUX_SA1020_PROCESSOR("AUX", 18),
    PVR_SA1020_PROCESSOR("PVR", 19),
    AV_SA1020_PROCESSOR("AV", 20),
    STB_SA1020_PROCESSOR("STB", 21),
    CD_SA1020_PROCESSOR("CD", 22),
    BD_SA1020_PROCESSOR("BD", 23),
    SAT_SA1020_PROCESSOR("SAT", 24),
    // 5802, 5805 and 5206 inputs
    AES_5802("AES", 0),
    C1_5802("C1", 1),
    C2_5802("C2", 2),
    T1_5802("T1", 3),
    T2_5802("T2", 4),
    USB_5802("USB", 5),
    BT_5802("BT", 6),
    B1_5805("B1", 0),
    S1_5805("S1", 1),
    S2_5805("S2", 2),
    PHONO_5805("PHONO", 3),
    C1_5805("C1", 4),
    T1_5805("T1", 5),
    T2_5805("T2", 6),
    USB_5805("USB", 7),
    BT_5805("BT", 8),
    B1_5206("B1", 0),
    B2_5206("B2", 1),
    S1_5206("S1", 2),
    S2_5206("S2", 3),
    PHONO_5206("PHONO", 4),
    AES_5206("AES/EBU", 5),
    C1_5206("C1", 6),
    C2_5206("C2", 7),
    T1_5206("T1", 8),
    T2_5206("T2", 9),
    USB_5206("USB", 10),
    BT_5206("BT", 11);


    private String label;

    private int code;

    InputSource(String string, int num) {
        this.label = string;
        this.code = num;
    }

    // Codes overlap between models, so only the current model's inputs are searched.
    public static InputSource findByCode(int i) {
        InputSource[] sources;
        // For AVR models both zones' inputs are concatenated, so a code valid in either zone is
        // found, with zone 1 searched first. A null current device would make this enum switch
        // throw NullPointerException.
        switch (DeviceUtils.getCurrentDevice()) {
            case SA10:
            case SA20:
                sources = RemoteConstants.SA1020_INPUTS;
                break;
            case AVR380:
                sources = DeviceUtils.concatArrays(RemoteConstants.INPUTS_AVR380_ZONE_1, RemoteConstants.INPUTS_AVR380_ZONE_2);
                break;
            case AVR390:
                sources = DeviceUtils.concatArrays(RemoteConstants.INPUTS_AVR390_ZONE_1, RemoteConstants.INPUTS_AVR390_ZONE_2);
                break;
            case AVR450_750:
                sources = DeviceUtils.concatArrays(RemoteConstants.INPUTS_AVR450_ZONE_1, RemoteConstants.INPUTS_AVR450_ZONE_2);
                break;
            case SOLO_MOVIE:
            case SOLO_MUSIC:
                sources = RemoteConstants.SOLO_INPUTS;
                break;
            case No5802:
                sources = RemoteConstants.INPUTS_MODEL_5802;
                break;
            case No5805:
                sources = RemoteConstants.INPUTS_MODEL_5805;
                break;
            case No5203:
                sources = RemoteConstants.INPUTS_MODEL_5203;
                break;
            case No5206:
                sources = RemoteConstants.INPUTS_MODEL_5206;
                break;
            // Any other model searches every constant in declaration order, so an overlapping code
            // resolves to the earliest entry. Code 1, for example, gives CD rather than DISC or
            // PHONO.
            default:
                sources = values();
        }
        // The first match in the chosen list wins. The method returns null when no input in that
        // list has the code.
        for (InputSource inputSource : sources) {
            if (i == inputSource.code) {
                return inputSource;
            }
        }
        return null;
    }

    public int getCode() {
        return this.code;
    }

    public String getName() {
        return this.label;
    }
}
