/*
 * Callback with one hook for a tick and one for the first tick.
 */
package remote.ui;

public interface TickListener {
    void onTick();

    void onFirstTick();
}
