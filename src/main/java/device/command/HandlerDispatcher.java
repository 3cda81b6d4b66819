package device.command;

import android.os.Handler;
import android.os.HandlerThread;
import app.util.NetworkUtils;

/**
 * Polls for received commands on a dedicated handler thread, re-posting the poll task
 * while {@link NetworkUtils#isWifiConnected()} holds.
 */
public class HandlerDispatcher extends TextConnection {
    private static HandlerDispatcher INSTANCE = new HandlerDispatcher();
    private HandlerThread handlerThread = null;
    private Handler handler2 = null;

    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            HandlerDispatcher.this.pollReceive();

            if (NetworkUtils.isWifiConnected() && HandlerDispatcher.this.handler2 != null) {
                HandlerDispatcher.this.handler2.post(HandlerDispatcher.this.pollTask);
            }
        }
    };

    private void clearListeners() {
        if (handler2 != null) {
            handler2.removeCallbacks(pollTask);
            handler2 = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    private HandlerDispatcher() {
    }

    public static HandlerDispatcher closeStreams() {
        return INSTANCE;
    }

    private void expectedPrompt() {
        clearListeners();

        handlerThread = new HandlerThread("receive-command");
        handlerThread.start();
        handler2 = new Handler(handlerThread.getLooper());
    }

    @Override
    protected void onConnected() {
        expectedPrompt();
        handler2.post(pollTask);
    }

    @Override
    protected void onDisconnect() {
        clearListeners();
    }
}
