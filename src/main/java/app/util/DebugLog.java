/*
 * Static logging hooks for tags, messages and byte arrays; none of them writes any output.
 */
package app.util;

/**
 * Debug logging hooks; they produce no output.
 */
public class DebugLog {
    public static void logInfo(String tag, String message) {
    }

    /**
     * Formats each byte as signed decimal and as 0x-prefixed hex into local buffers; a negative
     * byte widens to int first, so its hex form has eight digits.
     */
    public static void logBytes(String tag, byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            buffer.append(bytes[i]);
            buffer.append("    ");
            hex.append("0x");
            hex.append(Integer.toHexString(bytes[i]));
            hex.append("    ");
        }
    }

    public static void logWarning(String tag, String message) {
    }
}
