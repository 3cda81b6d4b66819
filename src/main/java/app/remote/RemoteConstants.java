/*
 * Holds the app's shared values and lookup tables as static members: timeouts, ports, protocol
 * error codes with message keys, request and event codes, now-playing field sets, input lists for
 * each model and option lists that pair labels with numeric codes. selectedDevice, SIMULATE_MODE,
 * LOGGING_ENABLED, transportEventsEnabled, the action strings and every array are non-final
 * statics. Any class can reassign them at runtime, so they work as process-wide shared state. The
 * static block fills ERROR_MESSAGES once when the class loads, after the constants it reads are
 * set.
 */
package app.remote;

import static app.remote.RemoteConstants.NowPlayingField.*;

import app.model.DeviceDetails2;
import app.model.InputSource;
import app.model.NamedCode;

import java.util.HashMap;
import java.util.Map;

/**
 * Glob of constants to configure this app instance.
 */
public class RemoteConstants {

  /**
   * TIMEOUT_MS is 10 seconds, and RETRY_DELAY_MS is one tenth of that, at 1 second.
   */
  public static final int TIMEOUT_MS = 10000;
  public static final int RETRY_DELAY_MS = 1000;

  /**
   * Starts as null, and any class may reassign it, so readers must handle null until a device is
   * set.
   */
  public static DeviceDetails2 selectedDevice = null;

  /**
   * 30 seconds, three times TIMEOUT_MS.
   */
  public static final int CONNECT_TIMEOUT_MS = 30000;

  /**
   * As a final compile-time constant, its value is copied into every class that reads it. Changing
   * it means recompiling those classes, not just this one.
   */
  public static final boolean DEBUG_ENABLED = false;

  public static final String SUPPORT_EMAIL = "support@remote-app.example";

  public static final String HEART_BEAT_ERROR = "HEART_BEAT_ERROR";

  public static final int DEFAULT_PORT = 50000;
  public static final int CONTROL_PORT = 7701;

  public static final int FLAG_NONE = 0x00;

  /**
   * Apart from ERROR_NONE, the codes run consecutively from 0x82 to 0x86, which is 130 to 134.
   */
  public static final int ERROR_NONE = 0x00;
  public static final int ERROR_ZONE_INVALID = 0x82;
  public static final int ERROR_COMMAND_NOT_RECOGNISED = 0x83;
  public static final int ERROR_PARAMETER_NOT_RECOGNISED = 0x84;
  public static final int ERROR_COMMAND_INVALID_AT_THIS_TIME = 0x85;
  public static final int ERROR_INVALID_DATA_LENGTH = 0x86;

  public static final String STATUS_UPDATE_MESSAGE = "AC_STATUS_UPDATE";
  public static final String ZONE_INVALID_MESSAGE = "AC_ZONE_INVALID";
  public static final String COMMAND_NOT_RECOGNISED_MESSAGE = "AC_COMMAND_NOT_RECOGNISED";
  public static final String PARAMETER_NOT_RECOGNISED_MESSAGE = "AC_PARAMETER_NOT_RECOGNISED";
  public static final String COMMAND_INVALID_AT_THIS_TIME_MESSAGE = "AC_COMMAND_INVALID_AT_THIS_TIME";
  public static final String INVALID_DATA_LENGTH_MESSAGE = "AC_INVALID_DATA_LENGTH";

  /**
   * The reference is final, but the HashMap itself can still be changed. get returns null for any
   * code outside the six keys, for example 0x81. ERROR_NONE maps to the status-update key, not to
   * an error key.
   */
  public static final Map<Integer, String> ERROR_MESSAGES;
  static {
    ERROR_MESSAGES = new HashMap<>();
    ERROR_MESSAGES.put(ERROR_NONE, STATUS_UPDATE_MESSAGE);
    ERROR_MESSAGES.put(ERROR_ZONE_INVALID, ZONE_INVALID_MESSAGE);
    ERROR_MESSAGES.put(ERROR_COMMAND_NOT_RECOGNISED, COMMAND_NOT_RECOGNISED_MESSAGE);
    ERROR_MESSAGES.put(ERROR_PARAMETER_NOT_RECOGNISED, PARAMETER_NOT_RECOGNISED_MESSAGE);
    ERROR_MESSAGES.put(ERROR_COMMAND_INVALID_AT_THIS_TIME, COMMAND_INVALID_AT_THIS_TIME_MESSAGE);
    ERROR_MESSAGES.put(ERROR_INVALID_DATA_LENGTH, INVALID_DATA_LENGTH_MESSAGE);
  }

  public static final int MAX_ZONES = 6;
  /**
   * 5 * 1024 = 5120.
   */
  public static final int BUFFER_SIZE = 5*1024;

  public static final int PROTOCOL_VERSION = 2;

  public static final String ANALYTICS_ID_PRIMARY = "YOUR_ANALYTICS_ID_PRIMARY";
  public static final String ANALYTICS_ID_SECONDARY = "YOUR_ANALYTICS_ID_SECONDARY";

  /**
   * The request and event codes are distinct values from 2018 to 2028, and 2027 is not assigned
   * here.
   */
  public static final int REQUEST_REMOTE_SCREEN = 2018;
  public static final int EVENT_CONNECTED = 2019;
  public static final int EVENT_CONNECT_TIMEOUT = 2020;
  public static final int EVENT_HEARTBEAT_LOST = 2021;
  public static final int EVENT_NOT_CONNECTED = 2022;
  public static final int EVENT_SEND_FAILED = 2023;
  public static final int EVENT_RECEIVE_FAILED = 2024;
  public static final int EVENT_REPLY = 2025;
  public static final int EVENT_STANDBY = 2026;
  public static final int EVENT_PREVIOUS_DEVICES = 2028;

  /**
   * Unlike DEBUG_ENABLED, these flags are not final and can be switched at runtime.
   */
  public static boolean SIMULATE_MODE = false;

  public static boolean LOGGING_ENABLED = true;

  /**
   * CommandBuilder posts a TransportCommand event on the EventBus with each transport command it
   * builds while this is set.
   */
  public static boolean transportEventsEnabled = true;

  /**
   * Each action string holds its own field name and is not final.
   */
  public static String ACTION_PLAY = "ACTION_PLAY";
  public static String ACTION_PAUSE = "ACTION_PAUSE";
  public static String ACTION_STOP = "ACTION_STOP";

  /**
   * ordinal() follows this declaration order. The field arrays below list their members in their
   * own order, not by ordinal; STATUS_FIELDS_FULL, for example, puts FORMAT before STATUS.
   */
  public enum NowPlayingField {
    SOURCE, FORMAT, DECODE_MODE, SAMPLE_RATE, ROOM_EQ, STEREO_DIRECT, IP_ADDRESS, STATUS, ELAPSED_TIME, TRACK, TITLE, CHAPTER
  }
  
  /**
   * The track and title sets differ only in TRACK against TITLE plus CHAPTER. The audio set shares
   * only SOURCE and IP_ADDRESS with them.
   */
  public static NowPlayingField[] STATUS_FIELDS_TRACK = { SOURCE, STATUS, ELAPSED_TIME, TRACK, IP_ADDRESS };
  public static NowPlayingField[] STATUS_FIELDS_TITLE = { SOURCE, STATUS, ELAPSED_TIME, TITLE, CHAPTER, IP_ADDRESS };
  public static NowPlayingField[] STATUS_FIELDS_AUDIO = { SOURCE, FORMAT, DECODE_MODE, SAMPLE_RATE, ROOM_EQ, STEREO_DIRECT, IP_ADDRESS };
  
  /**
   * The short set has six fields and no IP_ADDRESS, and the full set has eight. Neither includes
   * DECODE_MODE, ROOM_EQ or STEREO_DIRECT.
   */
  public static NowPlayingField[] STATUS_FIELDS_SHORT = { SOURCE, STATUS, FORMAT, SAMPLE_RATE, ELAPSED_TIME, TRACK };
  public static NowPlayingField[] STATUS_FIELDS_FULL = { SOURCE, FORMAT, SAMPLE_RATE, STATUS, ELAPSED_TIME, TITLE, CHAPTER, IP_ADDRESS };

  /**
   * INPUTS_AVR390_ZONE_1, INPUTS_AVR380_ZONE_1 and INPUTS_AVR450_ZONE_1 hold the same 14 entries in the same order.
   */
  public static InputSource[] INPUTS_AVR390_ZONE_1 = { InputSource.AV, InputSource.DISPLAY, InputSource.AUX, InputSource.CD, InputSource.BD, InputSource.DAB, InputSource.FM, InputSource.GAME, InputSource.NET, InputSource.PVR, InputSource.SAT, InputSource.STB, InputSource.USB, InputSource.VCR };
  /**
   * Also 14 entries, but DISPLAY is removed and FOLLOW_ZONE_1 is inserted between FM and GAME.
   */
  public static InputSource[] INPUTS_AVR390_ZONE_2 = { InputSource.AV, InputSource.AUX, InputSource.CD, InputSource.BD, InputSource.DAB, InputSource.FM, InputSource.FOLLOW_ZONE_1, InputSource.GAME, InputSource.NET, InputSource.PVR, InputSource.SAT, InputSource.STB, InputSource.USB, InputSource.VCR };

  /**
   * The AVR450/750 zone 2 list, which InputSource.findByCode searches after INPUTS_AVR450_ZONE_1.
   */
  public static InputSource[] INPUTS_AVR450_ZONE_2 = { InputSource.AV, InputSource.AUX, InputSource.CD, InputSource.BD, InputSource.DAB, InputSource.FM, InputSource.FOLLOW_ZONE_1, InputSource.GAME, InputSource.NET, InputSource.PVR, InputSource.SAT, InputSource.STB, InputSource.USB, InputSource.VCR };

  /**
   * This is a separate array object from the other zone 1 lists, so writing one of its elements
   * leaves them unchanged.
   */
  public static InputSource[] INPUTS_AVR380_ZONE_1 = { InputSource.AV, InputSource.DISPLAY, InputSource.AUX, InputSource.CD, InputSource.BD, InputSource.DAB, InputSource.FM, InputSource.GAME, InputSource.NET, InputSource.PVR, InputSource.SAT, InputSource.STB, InputSource.USB, InputSource.VCR };

  public static InputSource[] INPUTS_AVR450_ZONE_1 = { InputSource.AV, InputSource.DISPLAY, InputSource.AUX, InputSource.CD, InputSource.BD, InputSource.DAB, InputSource.FM, InputSource.GAME, InputSource.NET, InputSource.PVR, InputSource.SAT, InputSource.STB, InputSource.USB, InputSource.VCR };

  /**
   * INPUTS_AVR380_ZONE_2 and INPUTS_ZONE_3_LIMITED are identical. Compared with INPUTS_AVR390_ZONE_2 they
   * also drop SAT and VCR.
   */
  public static InputSource[] INPUTS_AVR380_ZONE_2 = { InputSource.AV, InputSource.AUX, InputSource.CD, InputSource.BD, InputSource.DAB, InputSource.FM, InputSource.FOLLOW_ZONE_1, InputSource.GAME, InputSource.NET, InputSource.PVR, InputSource.STB, InputSource.USB };
  public static InputSource[] INPUTS_ZONE_3_LIMITED = { InputSource.AV, InputSource.AUX, InputSource.CD, InputSource.BD, InputSource.DAB, InputSource.FM, InputSource.FOLLOW_ZONE_1, InputSource.GAME, InputSource.NET, InputSource.PVR, InputSource.STB, InputSource.USB };

  /**
   * 14 entries. DAB and FM are the only ones also found in the zone lists.
   */
  public static InputSource[] SOLO_INPUTS = { InputSource.AUDIO_RETURN_CHANNEL_SOLO, InputSource.AUX_SOLO, InputSource.AV_SOLO, InputSource.BT, InputSource.DISC, InputSource.DAB, InputSource.FM, InputSource.GAME_SOLO, InputSource.LINE, InputSource.MEDIA, InputSource.PVR_SOLO, InputSource.SAT_SOLO, InputSource.STB_SOLO, InputSource.TV };

  public static InputSource[] SA1020_INPUTS = { InputSource.PHONO, InputSource.AUX_SA1020, InputSource.PVR_SA1020, InputSource.AV_SA1020, InputSource.STB_SA1020, InputSource.CD_SA1020, InputSource.BD_SA1020, InputSource.SAT_SA1020 };

  public static InputSource[] INPUTS_MODEL_5802 = { InputSource.AES_5802, InputSource.C1_5802, InputSource.C2_5802, InputSource.T1_5802, InputSource.T2_5802, InputSource.USB_5802, InputSource.BT_5802 };

  public static InputSource[] INPUTS_MODEL_5805 = { InputSource.B1_5805, InputSource.S1_5805, InputSource.S2_5805, InputSource.PHONO_5805, InputSource.C1_5805, InputSource.T1_5805, InputSource.T2_5805, InputSource.USB_5805, InputSource.BT_5805 };

  /**
   * Its five entries are the first five of INPUTS_MODEL_5206, with the same constants in the same
   * order.
   */
  public static InputSource[] INPUTS_MODEL_5203 = { InputSource.B1_5206, InputSource.B2_5206, InputSource.S1_5206, InputSource.S2_5206, InputSource.PHONO_5206 };

  public static InputSource[] INPUTS_MODEL_5206 = { InputSource.B1_5206, InputSource.B2_5206, InputSource.S1_5206, InputSource.S2_5206, InputSource.PHONO_5206, InputSource.AES_5206, InputSource.C1_5206, InputSource.C2_5206, InputSource.T1_5206, InputSource.T2_5206, InputSource.USB_5206, InputSource.BT_5206 };

  /**
   * Each code equals the entry's array index; the same holds for AUTO_OFF_OPTIONS, where "2 hours"
   * sits at index 3 with code 3.
   */
  public static NamedCode[] DIMMER_OPTIONS = { new NamedCode("Off", 0), new NamedCode("Dim", 1), new NamedCode("Full", 2) };

  /**
   * The codes are the consecutive values 0x49 to 0x4B, which is 73 to 75, not array indexes.
   */
  public static NamedCode[] HDMI_OUT_OPTIONS = { new NamedCode("HDMI Out 1", 0x49), new NamedCode("HDMI Out 2", 0x4A), new NamedCode("HDMI Out 1 & 2", 0x4B) };

  public static NamedCode[] AUTO_OFF_OPTIONS = { new NamedCode("Off", 0), new NamedCode("30 mins", 1), new NamedCode("1 hour", 2), new NamedCode("2 hours", 3), new NamedCode("4 hours", 4) };

  /**
   * Codes 0 to 6 match the array indexes.
   */
  public static NamedCode[] DAC_FILTER_OPTIONS = { new NamedCode("Linear Phase Fast", 0), new NamedCode("Linear Phase Slow", 1), new NamedCode("Minimum Phase Fast", 2), new NamedCode("Minimum Phase Slow", 3), new NamedCode("Brick Wall", 4), new NamedCode("Corrected Minimum Phase Fast", 5), new NamedCode("Apodizing", 6) };

  /**
   * The first three entries of DAC_FILTER_OPTIONS with the same codes.
   */
  public static NamedCode[] DAC_FILTER_SHORT_OPTIONS = { new NamedCode("Linear Phase Fast", 0), new NamedCode("Linear Phase Slow", 1), new NamedCode("Minimum Phase Fast", 2) };

  /**
   * The codes skip 1, so after the first entry the code is one more than the index: "AUX" is at
   * index 1 with code 2. Look entries up by code, not by position.
   */
  public static NamedCode[] INPUT_SELECTOR_OPTIONS = { new NamedCode("Off", 0), new NamedCode("AUX", 2), new NamedCode("PVR", 3), new NamedCode("AV", 4), new NamedCode("STB", 5), new NamedCode("CD", 6), new NamedCode("BD", 7), new NamedCode("SAT", 8) };
}
