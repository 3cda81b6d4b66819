/*
 * Builds the byte packets of a text command protocol: each command string gets a CRLF appended and
 * is turned into bytes. Fixed commands are constant strings. Volume and balance take a value,
 * check its range and format it into the string, returning null when it is out of range.
 */
package device.command;

import app.util.DebugLog;

public class TextCommandBuilder {

    private static final String CRLF = "\r\n";

    private static byte[] buildPacket(String cmd) {
        StringBuilder sb = new StringBuilder();
        sb.append(cmd);
        sb.append(CRLF);
        // Every packet except the heartbeat built by cmdHeartbeat is logged; the comparison
        // ignores case and includes the CRLF.
        if (!"!602E\r\n".equalsIgnoreCase(sb.toString())) {
            DebugLog.logInfo("ML", "$$$$$$ packageCmd cmd = " + sb.toString());
        }
        // getBytes() uses the platform default charset; the command strings here are ASCII only.
        return sb.toString().getBytes();
    }

    public static byte[] cmdInputB1() {
        return buildPacket("!103A");
    }

    public static byte[] cmdInputB2() {
        return buildPacket("!1046");
    }

    public static byte[] cmdInputBt() {
        return buildPacket("!1043");
    }

    public static byte[] cmdInputC1() {
        return buildPacket("!103F");
    }

    public static byte[] cmdInputC2() {
        return buildPacket("!1045");
    }

    public static byte[] cmdInputPhono() {
        return buildPacket("!103D");
    }

    public static byte[] cmdInputS1() {
        return buildPacket("!103B");
    }

    public static byte[] cmdInputS2() {
        return buildPacket("!103C");
    }

    public static byte[] cmdInputT1() {
        return buildPacket("!1040");
    }

    public static byte[] cmdInputT2() {
        return buildPacket("!1041");
    }

    public static byte[] cmdInputUsb() {
        return buildPacket("!1042");
    }

    public static byte[] cmdNetwork() {
        return buildPacket("!1050");
    }

    public static byte[] cmdStatus() {
        return buildPacket("!1039");
    }

    public static byte[] cmdMuteToggle() {
        return buildPacket("!1032");
    }

    public static byte[] cmdMenu() {
        return buildPacket("!1051");
    }

    public static byte[] cmdSource() {
        return buildPacket("!1038");
    }

    public static byte[] cmdPowerToggle() {
        return buildPacket("!1005");
    }

    public static byte[] cmdHeartbeat() {
        return buildPacket("!602E");
    }

    /**
     * Level becomes three decimal digits padded with zeros: 5 gives "!2005", 45 gives "!2045", 450
     * gives "!2450". Outside 0 to 800 it returns null.
     */
    public static byte[] buildVolume(int level) {
        if (level < 0 || level > 800) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("!2");
        if (String.valueOf(level).length() == 1) {
            sb.append("00");
        } else if (String.valueOf(level).length() == 2) {
            sb.append("0");
        }
        sb.append(level);
        return buildPacket(sb.toString());
    }

    public static byte[] cmdInputAes() {
        return buildPacket("!1044");
    }

    public static byte[] buildFloatVolume(float f) {
        // Multiplies by ten and truncates toward zero, so 45.56f becomes 455 and "!2455".
        return buildVolume((int) (10 * f));
    }

    public static byte[] buildDoubleBalance(double d) {
        return buildBalance((int) (10 * d));
    }

    /**
     * Format is "!3", a sign digit (0 for negative, 1 otherwise) and the absolute value in
     * lowercase hex padded to two digits: -5 gives "!3005", 200 gives "!31c8". Outside -200 to 200
     * it returns null.
     */
    public static byte[] buildBalance(int level) {
        if (level < -200 || level > 200) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String temp = String.valueOf(level < 0 ? 0 : 1);
        String hex = Integer.toHexString(Math.abs(level));

        sb.append("!3");
        sb.append(temp);

        if (hex.length() < 2) {
            sb.append("0");
        }
        sb.append(hex);
        return buildPacket(sb.toString());
    }
}
