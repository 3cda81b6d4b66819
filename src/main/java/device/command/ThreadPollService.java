package device.command;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPollService extends SocketConnection {

    /**
     * Eagerly created single instance, handed out by clearListeners(); callers get this object,
     * nothing is cleared.
     */
    private static ThreadPollService instance = new ThreadPollService();
    private boolean pollingA = false;
    private boolean pollingB = false;
    private boolean started = false;

    protected ExecutorService executor2 = Executors.newFixedThreadPool(2);

    private ThreadPollService() {

    }

    public static ThreadPollService clearListeners() {
        return instance;
    }

    @Override
    public void onConnected() {
        // A second connect while already started is ignored, so at most one receive loop and one
        // heartbeat loop run.
        if (started) {
            return;
        }
        started = true;
        pollingA = true;
        pollingB = true;

        // Both loops share a pool of two threads, so each keeps its own thread for as long as it
        // runs.
        executor2.execute(new Runnable() {

            @Override
            public void run() {
                // Loops stop only when onDisconnect clears the flag; an interrupt is printed and
                // the loop goes on.
                while (pollingA) {
                    pollReceive();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        executor2.execute(new Runnable() {
            @Override
            public void run() {
                while (pollingB) {
                    heartBeat();
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onDisconnect() {
        // Clearing started lets the next onConnected start fresh loops.
        pollingA = false;
        pollingB = false;
        started = false;
    }
}
