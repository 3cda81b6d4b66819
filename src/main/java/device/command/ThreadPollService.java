/*
 * Runs the receive and heartbeat loops of a SocketConnection on a two-thread pool: once connected,
 * one thread calls pollReceive() every 100 ms and the other calls heartBeat() every 10 s.
 * Disconnecting clears the flags, and each loop exits after its current sleep. The three boolean
 * flags are the state the loops and callbacks share.
 */
package device.command;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPollService extends SocketConnection {

    /**
     * Eagerly created single instance, handed out by getInstance().
     */
    private static ThreadPollService instance = new ThreadPollService();
    private boolean receiving = false;
    private boolean heartBeating = false;
    private boolean started = false;

    /**
     * Two threads, one per loop; while both loops run, any further task waits in the queue.
     */
    protected ExecutorService loopExecutor = Executors.newFixedThreadPool(2);

    private ThreadPollService() {

    }

    public static ThreadPollService getInstance() {
        return instance;
    }

    @Override
    public void onConnected() {
        // Keeps a second pair of loops from starting while the first pair is still marked as
        // started.
        if (started) {
            return;
        }
        started = true;
        receiving = true;
        heartBeating = true;

        loopExecutor.execute(new Runnable() {

            @Override
            public void run() {
                while (receiving) {
                    pollReceive();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        loopExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (heartBeating) {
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
        receiving = false;
        heartBeating = false;
        started = false;
    }
}
