package device.command;

import android.os.Handler;

import app.listener.ByteArrayCallback;

/**
 * Connects to a device, sends it commands and passes its replies to the added listeners.
 */
public interface CommandSender {

    void setHandler(Handler handler);

    void addListener(ByteArrayCallback target);

    void disconnect();

    void connect(String ipAddress);

    void sendBytes(byte[] bytes);

    default void send(byte[] bytes) {
        sendBytes(bytes);
    }

    /**
     * Takes the listener to detach from receiving replies.
     */
    void removeListener(ByteArrayCallback currentListener);

}
