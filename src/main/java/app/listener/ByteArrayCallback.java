/*
 * Callback interface that hands a raw byte array to a listener in one call.
 */
package app.listener;

public interface ByteArrayCallback {
    public void onData(byte[] data);
}
