/*
 * Schedules a SocketConnection's polling on java.util.Timer threads. On connect, a receive task
 * calls pollReceive() every 100 ms from the start, and a heartbeat task calls heartBeat() 100 ms
 * after connect and then every 10 s. Disconnecting cancels both tasks and timers. Each connect
 * cancels the old timers and tasks first, so repeated connects leave one pair running.
 */
package device.command;

import java.util.Timer;
import java.util.TimerTask;

import app.util.DeviceUtils;

public class TimerPollService extends SocketConnection {
    /**
     * Eagerly created single instance, handed out by getInstance().
     */
    private static TimerPollService instance = new TimerPollService();
    private Timer heartBeatTimer = null;
    private Timer receiveTimer = null;

    private TimerTask heartBeatTask = null;
    private TimerTask receiveTask = null;

    private TimerPollService() {
    }

    private void cancelTimers() {

        if (receiveTask != null) {
            receiveTask.cancel();
        }

        if (heartBeatTask != null) {
            heartBeatTask.cancel();
        }

        if (heartBeatTimer != null) {
            heartBeatTimer.cancel();
        }

        if (receiveTimer != null) {
            receiveTimer.cancel();
        }
    }

    public static TimerPollService getInstance() {
        return instance;
    }

    @Override
    protected void onDisconnect() {
        cancelTimers();
    }

    @Override
    public void onConnected() {

        if (receiveTimer != null) {
            receiveTimer.cancel();
        }
        // A cancelled Timer cannot take new tasks, so a fresh Timer is created on every connect.
        receiveTimer = new Timer();

        if (receiveTask != null) {
            receiveTask.cancel();
        }
        receiveTask = new TimerTask() {
            @Override
            public void run() {
                pollReceive();
            }
        };
        receiveTimer.schedule(receiveTask, 0, 100);

        if (heartBeatTimer != null) {
            heartBeatTimer.cancel();
        }
        heartBeatTimer = new Timer();

        if (heartBeatTask != null) {
            heartBeatTask.cancel();
        }
        heartBeatTask = new TimerTask() {
            @Override
            public void run() {
                heartBeat();
            }
        };

        // For a legacy model the heartbeat task is built but never scheduled, so only receiving
        // runs.
        if (!DeviceUtils.isCurrentLegacyModel()) {
            heartBeatTimer.schedule(heartBeatTask, 100, 10000);
        }
    }
}
