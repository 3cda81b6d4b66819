/*
 * Turns device actions and queries into byte frames. Every builder ends in buildFrame, either
 * directly or through buildPrefixed or buildQuery, and buildFrame does all of the byte layout.
 * Key-style actions use the PREFIX_RC5 prefix with a two-byte or empty payload. Setters pack a
 * single operand byte, and queries send QUERY_PAYLOAD under a setting's prefix. The encode and
 * decode helpers convert signed levels and 0.5 steps to and from one byte. When
 * RemoteConstants.transportEventsEnabled is set, several transport builders also post a
 * CommandHolder on the default EventBus; nothing else is kept between calls.
 */
package device.command;

import app.remote.RemoteConstants;
import app.model.CommandHolder;
import app.model.TransportCommand;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;

/**
 * Builds device command frames. Every frame is laid out as:
 * <ul>
 *   <li>0x21 ('!')</li>
 *   <li>the 1-byte zone (0x01 or 0x02)</li>
 *   <li>the prefix bytes</li>
 *   <li>the payload length followed by the payload</li>
 *   <li>0x0D ('\r')</li>
 * </ul>
 */
public class CommandBuilder {

    /**
     * buildFrame writes START_BYTE at index 0 and END_BYTE at the last index. So a frame is at
     * least 4 bytes long (start, zone, length, end), even with an empty prefix and an empty
     * payload.
     */
    public static final byte START_BYTE = 33;
    public static final byte END_BYTE = 13;
    /**
     * The zone goes at index 1 of each frame. buildPrefixed and buildQuery(byte[]) fix it to
     * ZONE_1. Zone 2 frames come only from builders that pass ZONE_2 to buildFrame or buildQuery
     * themselves, such as buildSetZone2Volume and buildZone2MuteQuery.
     */
    public static final byte ZONE_1 = 1;
    public static final byte ZONE_2 = 2;
    public static final byte ZONE_DEFAULT = ZONE_1;

    /**
     * Each prefix is one byte, copied into the frame right after the zone at index 2. A setting
     * uses the same prefix for its setter and its query, for example PREFIX_VOLUME in both
     * buildSetVolume and buildVolumeQuery.
     */
    public static final byte[] PREFIX_HEARTBEAT = new byte[]{37};
    public static final byte[] PREFIX_MEDIA_TYPE = new byte[]{44};
    /**
     * Every query builder sends this one byte as its payload (-16, which is 0xF0 unsigned). With a
     * one-byte prefix a query frame is 6 bytes: buildPowerQuery yields 33, 1, 0, 1, -16, 13.
     */
    public static final byte[] QUERY_PAYLOAD = new byte[]{-16};
    public static final byte[] PREFIX_VOLUME = new byte[]{13};
    /**
     * The key-style builders below share this prefix. They pass either an empty payload or a
     * two-byte payload whose first byte is 16, 20, 23 or 25, depending on the builder family.
     * buildHdmiOut is the exception: its caller supplies the second byte.
     */
    public static final byte[] PREFIX_RC5 = new byte[]{8};
    public static final byte[] PREFIX_SOURCE = new byte[]{29};
    public static final byte[] PREFIX_AUDIO_FORMAT = new byte[]{67};
    public static final byte[] PREFIX_DECODE_MODE_2CH = new byte[]{16};
    public static final byte[] PREFIX_DECODE_MODE_MCH = new byte[]{17};
    public static final byte[] PREFIX_SAMPLE_RATE = new byte[]{68};
    public static final byte[] PREFIX_ROOM_EQ = new byte[]{55};
    public static final byte[] PREFIX_SUBWOOFER = new byte[]{63};
    public static final byte[] PREFIX_STEREO_DIRECT = new byte[]{15};
    public static final byte[] PREFIX_POWER = new byte[]{0};
    public static final byte[] PREFIX_MUTE = new byte[]{14};
    /**
     * The playback-state, elapsed-time and track queries call buildPrefixed with QUERY_PAYLOAD
     * rather than buildQuery. The bytes are identical, because buildQuery(byte[]) also ends in
     * buildFrame(ZONE_1, prefix, QUERY_PAYLOAD).
     */
    public static final byte[] PREFIX_PLAYBACK_STATE = new byte[]{41};
    public static final byte[] PREFIX_ELAPSED_TIME = new byte[]{40};
    public static final byte[] PREFIX_TRACK = new byte[]{45};
    public static final byte[] PREFIX_BALANCE = new byte[]{59};
    public static final byte[] PREFIX_PROCESSOR_INPUT = new byte[]{91};
    public static final byte[] PREFIX_BRIGHTNESS = new byte[]{1};
    public static final byte[] PREFIX_AUTO_SHUTDOWN = new byte[]{88};
    public static final byte[] PREFIX_DAC_FILTER = new byte[]{97};
    /**
     * buildSetFriendlyName sends this prefix with a variable-length payload, and buildTextWrapped
     * queries it.
     */
    public static final byte[] PREFIX_FRIENDLY_NAME = new byte[]{83};
    public static final byte[] PREFIX_INPUT_VOLUME = new byte[]{92};
    public static final byte[] PREFIX_SOFTWARE_VERSION = new byte[]{4};
    public static final byte[] PREFIX_ALARM = new byte[]{93};
    /**
     * Both preset prefixes are framed only with ZONE_2, through buildPresetSelect,
     * buildPresetDetailRequest and buildTunerPresetQuery.
     */
    public static final byte[] PREFIX_PRESET = new byte[]{21};
    public static final byte[] PREFIX_PRESET_DETAIL = new byte[]{27};


    /**
     * The zone argument only picks the payload. Zone 1 gets 16, 18 and any other value gets an
     * empty payload. The frame is still built by buildPrefixed, so its zone byte is always 1. Zone
     * 1 gives 33, 1, 8, 2, 16, 18, 13; zone 2 gives 33, 1, 8, 0, 13.
     */
    public static byte[] buildSourceUsbAlt(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[]{16, 18});
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildNavUp() {
        return buildPrefixed(PREFIX_RC5, new byte[]{20, 86});
    }

    public static byte[] buildSourceVcr(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[]{16, 119});
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    /**
     * Built with buildFrame because buildPrefixed would force zone byte 1. The result is 33, 2, 8,
     * 0, 13.
     */
    public static byte[] buildZone2MuteToggle() {
        return buildFrame(ZONE_2, PREFIX_RC5, new byte[0]);
    }

    /**
     * Shares the second payload byte 86 with buildNavUp and buildNavUpCommand. It differs from
     * them only in the first byte: 25 here, 20 and 16 there.
     */
    public static byte[] buildUdp411NavUp() {
        return buildPrefixed(PREFIX_RC5, new byte[]{25, 86});
    }

    public static byte[] buildEq() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 30});
    }

    public static byte[] buildCoax() {
        return buildPrefixed(PREFIX_RC5, new byte[]{20, 101});
    }

    public static byte[] buildOptical() {
        return buildPrefixed(PREFIX_RC5, new byte[]{20, 92});
    }

    public static byte[] buildAudioCommand() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 69});
    }

    public static byte[] buildSa1020SourcePvr() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 96});
    }

    public static byte[] buildVolumeKey() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 70});
    }

    public static byte[] buildUdp411Audio() {
        return buildPrefixed(PREFIX_RC5, new byte[]{25, 69});
    }

    /**
     * The "...Command" builders use 16 as the first payload byte where the matching plain builders
     * use 20. For example, this gives 33, 1, 8, 2, 16, 48, 13 and buildPause gives 33, 1, 8, 2,
     * 20, 48, 13.
     */
    public static byte[] buildPauseCommand() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 48});
    }

    /**
     * A zone 1 mute query through buildQuery(byte[]): 33, 1, 14, 1, -16, 13.
     */
    public static byte[] buildMuteQuery() {
        return buildQuery(PREFIX_MUTE);
    }

    public static byte[] buildSourceArc() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 102});
    }

    public static byte[] buildPause() {
        return buildPrefixed(PREFIX_RC5, new byte[]{20, 48});
    }

    /**
     * Same prefix as buildMuteQuery, but with zone byte 2: 33, 2, 14, 1, -16, 13.
     */
    public static byte[] buildZone2MuteQuery() {
        return buildQuery(ZONE_2, PREFIX_MUTE);
    }

    public static byte[] buildSa1020SourceBd() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 98});
    }

    public static byte[] buildUdp411Pause() {
        return buildPrefixed(PREFIX_RC5, new byte[]{25, 48});
    }

    public static byte[] buildPowerQuery() {
        return buildQuery(PREFIX_POWER);
    }

    public static byte[] buildSa1020SourceCd() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 118});
    }

    public static byte[] buildSourcePhono() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 117});
    }

    public static byte[] buildZone2PowerQuery() {
        return buildQuery(ZONE_2, PREFIX_POWER);
    }

    public static byte[] buildNavEnterCommand() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 87});
    }

    public static byte[] buildPlayCommand() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 53});
    }

    public static byte[] buildAudioFormatQuery() {
        return buildQuery(PREFIX_AUDIO_FORMAT);
    }

    public static byte[] buildNavEnter() {
        return buildPrefixed(PREFIX_RC5, new byte[]{20, 87});
    }

    public static byte[] buildPlay() {
        return buildPrefixed(PREFIX_RC5, new byte[]{20, 53});
    }

    public static byte[] buildUdp411NavEnter() {
        return buildPrefixed(PREFIX_RC5, new byte[]{25, 87});
    }

    public static byte[] buildUdp411Play() {
        return buildPrefixed(PREFIX_RC5, new byte[]{25, 53});
    }

    public static byte[] buildDisc() {
        return buildPrefixed(PREFIX_RC5, new byte[]{20, 100});
    }

    public static byte[] buildPopupCommand() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 67});
    }

    public static byte[] buildSoloSourceDab() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 19});
    }

    public static byte[] buildUdp411Popup() {
        return buildPrefixed(PREFIX_RC5, new byte[]{25, 67});
    }

    public static byte[] buildPowerToggle() {
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    /**
     * Built with buildPrefixed, so the frame's zone byte is 1. Only the first payload byte 23 sets
     * it apart, as buildZone2PowerOn (23, 123) differs from buildPowerOn (16, 123).
     */
    public static byte[] buildZone2Standby() {
        return buildPrefixed(PREFIX_RC5, new byte[]{23, 124});
    }

    public static byte[] buildUsb() {
        return buildPrefixed(PREFIX_RC5, new byte[]{20, 90});
    }

    public static byte[] buildPowerOn() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 123});
    }

    public static byte[] buildDispCommand() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 59});
    }

    public static byte[] buildZone2PowerOn() {
        return buildPrefixed(PREFIX_RC5, new byte[]{23, 123});
    }

    public static byte[] buildDisplay() {
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildSeekBackCommand() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 121});
    }

    public static byte[] buildUdp411Display() {
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildSeekBack() {
        return buildPrefixed(PREFIX_RC5, new byte[]{20, 50});
    }

    public static byte[] buildSourceDisplay() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 58});
    }

    public static byte[] buildUdp411SeekBack() {
        return buildPrefixed(PREFIX_RC5, new byte[]{25, 50});
    }

    public static byte[] buildSourceDisplayAlt() {
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildNavRightCommand() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 80});
    }

    public static byte[] buildNavDownCommand() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 85});
    }

    public static byte[] buildNavRight() {
        return buildPrefixed(PREFIX_RC5, new byte[]{20, 80});
    }

    public static byte[] buildNavDown() {
        return buildPrefixed(PREFIX_RC5, new byte[]{20, 85});
    }

    public static byte[] buildUdp411NavRight() {
        return buildPrefixed(PREFIX_RC5, new byte[]{25, 80});
    }

    public static byte[] buildUdp411NavDown() {
        return buildPrefixed(PREFIX_RC5, new byte[]{25, 85});
    }

    public static byte[] buildUdp411Shuffle() {
        return buildPrefixed(PREFIX_RC5, new byte[]{25, 64});
    }

    public static byte[] buildLockX() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 30});
    }

    public static byte[] buildRepeat() {
        return buildPrefixed(PREFIX_RC5, new byte[]{20, 29});
    }

    public static byte[] buildEject() {
        return buildPrefixed(PREFIX_RC5, new byte[]{20, 45});
    }

    public static byte[] buildReturnCommand() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 72});
    }

    public static byte[] buildEjectCommand() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 45});
    }

    public static byte[] buildUdp411Return() {
        return buildPrefixed(PREFIX_RC5, new byte[]{25, 72});
    }

    /** Query for the given zone and prefix: the frame carries the query byte as payload. */
    public static byte[] buildQuery(byte zone, byte[] prefix) {
        // Whatever the zone, a query is the prefix plus the single QUERY_PAYLOAD byte, so its
        // length byte is always 1.
        return buildFrame(zone, prefix, QUERY_PAYLOAD);
    }

    public static byte[] buildUdp411Eject() {
        return buildPrefixed(PREFIX_RC5, new byte[]{25, 45});
    }

    public static byte[] buildSa1020SourceSat() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 27});
    }

    public static byte[] buildSourceAuxAlt(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[0]);
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildSoloSourceFm() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 18});
    }

    public static byte[] buildSa1020SourceStb() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 100});
    }

    public static byte[] buildBalanceQuery() {
        return buildQuery(PREFIX_BALANCE);
    }

    /**
     * The step is in 0.5 units via encodeHalfStep. 2.5 gives operand 5 and the frame 33, 1, 63, 1,
     * 5, 13. -2.5 gives 133, which is sent as byte -123.
     */
    public static byte[] buildSetSubwoofer(double step) {
        return buildPrefixed(PREFIX_SUBWOOFER, new byte[]{encodeHalfStep(step)});
    }

    public static byte[] buildSeekForwardCommand() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 52});
    }

    public static byte[] buildSoloSourceSat() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 95});
    }

    public static byte[] buildSourceAvAlt(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[0]);
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildSeekForward() {
        return buildPrefixed(PREFIX_RC5, new byte[]{20, 52});
    }

    public static byte[] buildModeCommand() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 76});
    }

    /**
     * In zone 1 this returns the same bytes as buildSa1020SourceBd and buildSourceLine (16, 98).
     * Each call still returns a fresh array.
     */
    public static byte[] buildSourceBd(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[]{16, 98});
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildUdp411SeekForward() {
        return buildPrefixed(PREFIX_RC5, new byte[]{25, 52});
    }

    public static byte[] buildShuffle() {
        return buildPrefixed(PREFIX_RC5, new byte[]{20, 64});
    }

    public static byte[] buildSourceBdAlt(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[0]);
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildInfoCommand() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 20});
    }

    /**
     * The event is posted while the frame is built, not when it is sent. So each call posts once,
     * even if the returned bytes are never used. The frame itself is the same whether or not the
     * flag is set.
     */
    public static byte[] buildSkipBackCommand() {
        if (RemoteConstants.transportEventsEnabled) {
            EventBus.getDefault().post(new CommandHolder(TransportCommand.PRE));
        }
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 33});
    }

    public static byte[] buildSourceBt(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[0]);
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildChannelG0() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 73});
    }

    public static byte[] buildSkipBack() {
        if (RemoteConstants.transportEventsEnabled) {
            EventBus.getDefault().post(new CommandHolder(TransportCommand.PRE));
        }
        return buildPrefixed(PREFIX_RC5, new byte[]{20, 33});
    }

    public static byte[] buildSourceCd(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[]{16, 118});
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildChannelH0() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 75});
    }

    public static byte[] buildUdp411SkipBack() {
        if (RemoteConstants.transportEventsEnabled) {
            EventBus.getDefault().post(new CommandHolder(TransportCommand.PRE));
        }
        return buildPrefixed(PREFIX_RC5, new byte[]{25, 33});
    }

    public static byte[] buildSourceCdAlt(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[0]);
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildChannelI0() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 74});
    }

    /**
     * Posts TransportCommand.NEXT under the same flag as the skip-forward builders, before
     * building the frame.
     */
    public static byte[] buildNextI1() {
        if (RemoteConstants.transportEventsEnabled) {
            EventBus.getDefault().post(new CommandHolder(TransportCommand.NEXT));
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    /** Volume command; the single operand is the volume. */
    public static byte[] buildSetVolume(int volume) {
        // The int is narrowed to one byte by keeping its low 8 bits. 50 gives 33, 1, 13, 1, 50,
        // 13; here both the prefix and the end byte are 13. 200 is sent as byte -56 (the same
        // bits), and 300 wraps to 44.
        return buildPrefixed(PREFIX_VOLUME, new byte[]{(byte) volume});
    }

    /**
     * A zone 1 query on PREFIX_HEARTBEAT: 33, 1, 37, 1, -16, 13.
     */
    public static byte[] buildHeartbeat() {
        return buildQuery(PREFIX_HEARTBEAT);
    }

    public static byte[] buildSkipForward() {
        if (RemoteConstants.transportEventsEnabled) {
            EventBus.getDefault().post(new CommandHolder(TransportCommand.NEXT));
        }
        return buildPrefixed(PREFIX_RC5, new byte[]{20, 32});
    }

    /** Zone 2 volume command; the single operand is the volume. */
    public static byte[] buildSetZone2Volume(int volume) {
        // Narrows the operand the same way as buildSetVolume. The frame goes through buildFrame
        // with ZONE_2, so 50 gives 33, 2, 13, 1, 50, 13.
        return buildFrame(ZONE_2, PREFIX_VOLUME, new byte[]{(byte) volume});
    }

    public static byte[] buildHomeCommand() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 43});
    }

    public static byte[] buildSkipForwardCommand() {
        if (RemoteConstants.transportEventsEnabled) {
            EventBus.getDefault().post(new CommandHolder(TransportCommand.NEXT));
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildModeK(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[]{16, 93});
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildMenu() {
        return buildPrefixed(PREFIX_RC5, new byte[]{20, 67});
    }

    public static byte[] buildUdp411SkipForward() {
        if (RemoteConstants.transportEventsEnabled) {
            EventBus.getDefault().post(new CommandHolder(TransportCommand.NEXT));
        }
        return buildPrefixed(PREFIX_RC5, new byte[]{25, 32});
    }

    public static byte[] buildSourceDisc(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[]{16, 28});
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildChannelM0() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 74});
    }

    public static byte[] buildSourceFm(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[0]);
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildUdp411Home() {
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildPower() {
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildSourcePvr(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[]{16, 97});
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildChannelO0() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 55});
    }

    public static byte[] buildMuteToggle() {
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildSourceGame(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[0]);
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildNavLeftCommand() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 81});
    }

    public static byte[] buildUdp411Power() {
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildSourceGameAlt(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[]{16, 92});
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildNavLeft() {
        return buildPrefixed(PREFIX_RC5, new byte[]{20, 81});
    }

    public static byte[] buildFollowZone1() {
        return buildFrame(ZONE_2, PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildSourceNet(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[0]);
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildUdp411NavLeft() {
        return buildPrefixed(PREFIX_RC5, new byte[]{25, 81});
    }

    public static byte[] buildUdp411Status() {
        return buildPrefixed(PREFIX_RC5, new byte[]{25, 75});
    }

    public static byte[] buildSourceNetAlt(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[]{16, 96});
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildSourceLine() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 98});
    }

    /**
     * Posts TransportCommand.STOP under the same flag and at build time, as the skip builders do.
     */
    public static byte[] buildStopCommand() {
        if (RemoteConstants.transportEventsEnabled) {
            EventBus.getDefault().post(new CommandHolder(TransportCommand.STOP));
        }
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 54});
    }

    public static byte[] buildMediaTypeQuery() {
        return buildQuery(PREFIX_MEDIA_TYPE);
    }

    public static byte[] buildSourceMedia() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 92});
    }

    public static byte[] buildStop() {
        if (RemoteConstants.transportEventsEnabled) {
            EventBus.getDefault().post(new CommandHolder(TransportCommand.STOP));
        }
        return buildPrefixed(PREFIX_RC5, new byte[]{20, 54});
    }

    public static byte[] buildMenuCommand() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 82});
    }

    public static byte[] buildUdp411Stop() {
        if (RemoteConstants.transportEventsEnabled) {
            EventBus.getDefault().post(new CommandHolder(TransportCommand.STOP));
        }
        return buildPrefixed(PREFIX_RC5, new byte[]{25, 54});
    }

    public static byte[] buildSourceStb(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[]{16, 100});
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildHome() {
        return buildPrefixed(PREFIX_RC5, new byte[]{20, 67});
    }

    public static byte[] buildSubtitleCommand() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 65});
    }

    public static byte[] buildSourceStbAlt(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[0]);
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildDirect() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 66});
    }

    public static byte[] buildUdp411Subtitle() {
        return buildPrefixed(PREFIX_RC5, new byte[]{25, 65});
    }

    public static byte[] buildSourceSat(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[]{16, 27});
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildUdp411Menu() {
        return buildPrefixed(PREFIX_RC5, new byte[]{25, 66});
    }

    public static byte[] buildSyncCommand() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 50});
    }

    public static byte[] buildSourceSatAlt(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[0]);
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildVolumeQuery() {
        return buildQuery(PREFIX_VOLUME);
    }

    public static byte[] buildChannelY0() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 32});
    }

    public static byte[] buildSourceTv() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 101});
    }

    public static byte[] buildZone2VolumeQuery() {
        return buildQuery(ZONE_2, PREFIX_VOLUME);
    }

    public static byte[] buildMode() {
        return buildPrefixed(PREFIX_RC5, new byte[]{20, 66});
    }

    public static byte[] buildNavUpCommand() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 86});
    }

    public static byte[] buildSourceVcrAlt(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[0]);
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    /**
     * All zone 1 builders go through here, and the zone is fixed. Callers that need zone 2 must
     * call buildFrame directly. The prefix and payload are copied into a new array by buildFrame,
     * so the caller may reuse its arrays afterwards.
     */
    public static byte[] buildPrefixed(byte[] prefix, byte[] payload) {
        return buildFrame(ZONE_1, prefix, payload);
    }

    public static byte[] buildSourceAv(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[]{16, 94});
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildQuery(byte[] prefix) {
        return buildQuery(ZONE_1, prefix);
    }

    public static byte[] buildSourceDab(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[]{16, 72});
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildModeK2(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[0]);
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildSourcePvrAlt(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[]{16, 34});
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildModeY(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[0]);
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildSourceUsb(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[]{16, 93});
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    public static byte[] buildSa1020SourceAux() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 99});
    }

    public static byte[] buildSa1020SourceAv() {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, 94});
    }

    /** Assembles a frame: {@code !}, zone, prefix, payload length, payload, {@code \r}. */
    public static byte[] buildFrame(byte zone, byte[] prefix, byte[] payload) {
        // The array holds four fixed bytes plus the prefix and payload. Neither argument may be
        // null: reading .length throws NullPointerException before anything is written. A one-byte
        // prefix and a two-byte payload give length 7, with the prefix at 2, the length at 3, the
        // payload at 4 and 5, and the end byte at 6.
        byte[] out = new byte[prefix.length + payload.length + 4];
        out[0] = START_BYTE;
        out[1] = zone;
        System.arraycopy(prefix, 0, out, 2, prefix.length);
        // The length counts the payload only, not the prefix, and is narrowed to one byte. It
        // therefore equals the payload size only up to 255 bytes; 256 would be written as 0, and
        // sizes from 128 to 255 are stored as negative signed bytes.
        out[prefix.length + 2] = (byte) payload.length;
        System.arraycopy(payload, 0, out, prefix.length + 3, payload.length);
        // This index is out.length - 1, so the end byte is always the last element.
        out[prefix.length + 3 + payload.length] = END_BYTE;
        return out;
    }

    public static byte[] buildDecodeMode2chQuery() {
        return buildQuery(PREFIX_DECODE_MODE_2CH);
    }

    public static byte[] buildDecodeModeMchQuery() {
        return buildQuery(PREFIX_DECODE_MODE_MCH);
    }

    public static byte[] buildStereoDirectQuery() {
        return buildQuery(PREFIX_STEREO_DIRECT);
    }

    public static byte[] buildSetProcessorInput(int value) {
        return buildPrefixed(PREFIX_PROCESSOR_INPUT, new byte[]{(byte) value});
    }

    public static byte[] buildLightValue(int value) {
        // Sends its value under PREFIX_SOURCE, the same prefix that buildSourceQuery queries. The
        // int is narrowed to its low 8 bits.
        return buildPrefixed(PREFIX_SOURCE, new byte[]{(byte) value});
    }

    public static byte[] buildPlayStatusQuery() {
        return buildPrefixed(PREFIX_PLAYBACK_STATE, QUERY_PAYLOAD);
    }

    public static byte[] buildProcessorInputQuery() {
        return buildQuery(PREFIX_PROCESSOR_INPUT);
    }

    public static byte[] buildInputVolumeQuery() {
        return buildQuery(PREFIX_INPUT_VOLUME);
    }

    public static byte[] buildRoomEqQuery() {
        return buildQuery(PREFIX_ROOM_EQ);
    }

    public static byte[] buildSoftwareVersionQuery() {
        return buildQuery(PREFIX_SOFTWARE_VERSION);
    }

    public static byte[] buildSourceQuery() {
        return buildQuery(PREFIX_SOURCE);
    }

    public static byte[] buildZone2SourceQuery() {
        return buildQuery(ZONE_2, PREFIX_SOURCE);
    }

    public static byte[] buildSubwooferQuery() {
        return buildQuery(PREFIX_SUBWOOFER);
    }

    public static byte[] buildAlarmWrapped() {
        return buildQuery(PREFIX_ALARM);
    }

    public static byte[] buildTrackInfoQuery() {
        return buildPrefixed(PREFIX_TRACK, QUERY_PAYLOAD);
    }

    /**
     * A zone 2 query on PREFIX_PRESET: 33, 2, 21, 1, -16, 13.
     */
    public static byte[] buildTunerPresetQuery() {
        return buildQuery(ZONE_2, PREFIX_PRESET);
    }

    /**
     * Balance goes through encodeLevel. 3.0 gives operand 3, and -3.0 gives 131, which is sent as
     * byte -125.
     */
    public static byte[] buildSetBalance(double value) {
        return buildPrefixed(PREFIX_BALANCE, new byte[]{encodeLevel(value)});
    }

    public static byte[] buildSetBrightness(int value) {
        return buildPrefixed(PREFIX_BRIGHTNESS, new byte[]{(byte) value});
    }

    public static byte[] buildSetDacFilter(int value) {
        return buildPrefixed(PREFIX_DAC_FILTER, new byte[]{(byte) value});
    }

    /**
     * The first payload byte is fixed at 16, and the caller's code becomes the second byte,
     * narrowed to its low 8 bits.
     */
    public static byte[] buildHdmiOut(int code) {
        return buildPrefixed(PREFIX_RC5, new byte[]{16, (byte) code});
    }

    public static byte[] buildSetInputVolume(int value) {
        return buildPrefixed(PREFIX_INPUT_VOLUME, new byte[]{(byte) value});
    }

    public static byte[] buildElapsedTimeQuery() {
        return buildPrefixed(PREFIX_ELAPSED_TIME, QUERY_PAYLOAD);
    }

    public static byte[] buildSampleRateQuery() {
        return buildQuery(PREFIX_SAMPLE_RATE);
    }

    public static byte[] buildTextWrapped() {
        return buildQuery(PREFIX_FRIENDLY_NAME);
    }

    /**
     * Queries PREFIX_BRIGHTNESS, the prefix that buildSetBrightness writes. buildStopWrapped does
     * the same for PREFIX_DAC_FILTER.
     */
    public static byte[] buildPlayWrapped() {
        return buildQuery(PREFIX_BRIGHTNESS);
    }

    public static byte[] buildStopWrapped() {
        return buildQuery(PREFIX_DAC_FILTER);
    }

    public static byte[] buildSetAutoShutdown(int value) {
        return buildPrefixed(PREFIX_AUTO_SHUTDOWN, new byte[]{(byte) value});
    }

    public static byte[] buildSourceAux(byte zone) {
        if (zone == 1) {
            return buildPrefixed(PREFIX_RC5, new byte[]{16, 99});
        }
        return buildPrefixed(PREFIX_RC5, new byte[0]);
    }

    /** Level code: non-negative values as is, negative ones as 128 plus their magnitude. */
    public static byte encodeLevel(double value) {
        // The int cast truncates fractions toward zero: 2.7 gives 2, and -2.7 gives 130 (2.7 + 128
        // = 130.7). Values from -1 to -127 land on 129 to 255, which the byte cast stores as -127
        // to -1. Values of 128 or more wrap.
        return (byte) (int) (value >= 0.0 ? value : Math.abs(value) + 128.0);
    }

    /** Half-step (0.5) code: non-negative values count halves, negative ones add 128. */
    public static byte encodeHalfStep(double value) {
        int halves;
        if (value >= 0.0) {
            // value / 0.5 counts halves, truncated toward zero: 2.5 gives 5 and 2.7 gives 5 (5.4
            // truncated). decodeHalfStep maps only 0 to 10.0 back to positives, because codes
            // above 20 decode as negatives.
            halves = (int) (value / 0.5);
        } else {
            // -2.5 gives 5 + 128 = 133, which the final cast stores as -123. Values from -0.5 to
            // -63.5 fill codes 129 to 255.
            halves = (int) (((0.0 - value) / 0.5) + 128.0);
        }
        return (byte) halves;
    }

    /** Level decoding: codes 0..12 are returned as is, others (read unsigned) as {@code 128 - code}. */
    public static double decodeLevel(int code) {
        // Positive levels come back unchanged only from 0 to 12; for example, a code of 20 decodes
        // as 108. Negatives from -1 to -127 round-trip with encodeLevel.
        if (code > 12 || code < 0) {
            if (code < 0) {
                // Lifts a signed byte into 0..255. For example, -125 becomes 131, and 128 - 131 =
                // -3, which matches encodeLevel(-3.0).
                code += 256;
            }
            return 128 - code;
        }
        return code;
    }

    /**
     * Half-step decoding: the code is read as an unsigned byte; codes above 20 are
     * {@code 128 - code} halves, the rest are positive halves.
     */
    public static double decodeHalfStep(int code) {
        int halves = code;
        if (halves < 0) {
            halves += 256;
        }
        // Worked values: -123 becomes 133, then -(133 - 128) = -5 halves, which is -2.5. 5 stays 5
        // halves, which is 2.5. 20 is the largest code read as positive, giving 10.0.
        if (halves < 0 || halves > 20) {
            halves = -(halves - 128);
        }
        return halves * 0.5;
    }

    /** Friendly name command: the ASCII bytes of the name as payload. */
    public static byte[] buildSetFriendlyName(String text) {
        byte[] bytes;
        try {
            // getBytes with a charset name declares the checked UnsupportedEncodingException,
            // hence the try. Characters outside ASCII become '?' bytes. "Kitchen" gives a 7-byte
            // payload and a 12-byte frame. Names longer than 255 bytes get a wrapped length byte
            // from buildFrame.
            bytes = text.getBytes("ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            bytes = null;
        }
        return buildPrefixed(PREFIX_FRIENDLY_NAME, bytes);
    }

    /**
     * The caller's payload is used as given, and buildFrame writes its length. Only zone 2 frames
     * are produced here and in buildPresetDetailRequest.
     */
    public static byte[] buildPresetSelect(byte[] payload) {
        return buildFrame(ZONE_2, PREFIX_PRESET, payload);
    }

    public static byte[] buildPresetDetailRequest(byte[] payload) {
        return buildFrame(ZONE_2, PREFIX_PRESET_DETAIL, payload);
    }

    /**
     * Queries PREFIX_AUTO_SHUTDOWN, the prefix that buildSetAutoShutdown writes: 33, 1, 88, 1,
     * -16, 13.
     */
    public static byte[] buildCode() { return buildQuery(PREFIX_AUTO_SHUTDOWN); }
}
