package device.command;

import android.os.Handler;

import app.listener.ByteArrayCallback;

/**
 * Sends commands to the current target and routes replies through the set handler.
 */
public interface CommandSender {

    void setHandler(Handler handler);

    void setTarget(ByteArrayCallback target);

    void clearPending();

    void sendText(String text);

    void sendBytes(byte[] bytes);

    default void send(byte[] bytes) {
        sendBytes(bytes);
    }

    /**
     * Takes the listener to detach from receiving replies.
     */
    void removeTarget(ByteArrayCallback currentListener);

}
