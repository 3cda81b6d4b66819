package device.command;

import java.util.Timer;
import java.util.TimerTask;

import app.util.DeviceUtils;

public class TimerPollService extends SocketConnection {
    /**
     * Eagerly created single instance, handed out by closeStreams().
     */
    private static TimerPollService instance = new TimerPollService();
    private Timer pollTimer = null;
    private Timer refreshTimer = null;

    private TimerTask pollTask = null;
    private TimerTask refreshTask = null;

    private TimerPollService() {
    }

    /**
     * Cancels both tasks and both timers; a cancelled Timer can't be reused, so onConnected builds
     * new ones.
     */
    private void clearListeners() {

        if (refreshTask != null) {
            refreshTask.cancel();
        }

        if (pollTask != null) {
            pollTask.cancel();
        }

        if (pollTimer != null) {
            pollTimer.cancel();
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    public static TimerPollService closeStreams() {
        return instance;
    }

    @Override
    protected void onDisconnect() {
        clearListeners();
    }

    @Override
    public void onConnected() {

        // Old timer and task are cancelled before being replaced, so a repeated connect never
        // leaves a second schedule running.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();

        if (refreshTask != null) {
            refreshTask.cancel();
        }
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                pollReceive();
            }
        };
        // Receive polling starts at once and repeats every 100 ms.
        refreshTimer.schedule(refreshTask, 0, 100);

        if (pollTimer != null) {
            pollTimer.cancel();
        }
        pollTimer = new Timer();

        if (pollTask != null) {
            pollTask.cancel();
        }
        pollTask = new TimerTask() {
            @Override
            public void run() {
                heartBeat();
            }
        };

        // Legacy models get no heartbeat; others send one every 10 s, starting after 100 ms.
        if (!DeviceUtils.isCurrentLegacyModel()) {
            pollTimer.schedule(pollTask, 100, 10000);
        }
    }
}
