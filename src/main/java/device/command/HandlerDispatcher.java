/*
 * Runs a receive loop on its own HandlerThread for the one shared instance. onConnected starts a
 * fresh thread and posts pollTask, and each run calls pollReceive and then queues itself again.
 * onDisconnect removes the queued task and quits the thread.
 */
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
    private Handler pollHandler = null;

    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            HandlerDispatcher.this.pollReceive();

            // Re-posting at once makes the loop run back to back. If Wi-Fi is reported down, the
            // loop ends and restarts only on the next onConnected. A handler nulled by
            // stopPollThread also ends it.
            if (NetworkUtils.isWifiConnected() && HandlerDispatcher.this.pollHandler != null) {
                HandlerDispatcher.this.pollHandler.post(HandlerDispatcher.this.pollTask);
            }
        }
    };

    private void stopPollThread() {
        if (pollHandler != null) {
            pollHandler.removeCallbacks(pollTask);
            pollHandler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    private HandlerDispatcher() {
    }

    public static HandlerDispatcher getInstance() {
        return INSTANCE;
    }

    private void startPollThread() {
        // Each connect tears down the previous thread and handler first, so repeated onConnected
        // calls replace the poll thread rather than adding another.
        stopPollThread();

        handlerThread = new HandlerThread("receive-command");
        handlerThread.start();
        pollHandler = new Handler(handlerThread.getLooper());
    }

    @Override
    protected void onConnected() {
        startPollThread();
        pollHandler.post(pollTask);
    }

    @Override
    protected void onDisconnect() {
        stopPollThread();
    }
}
