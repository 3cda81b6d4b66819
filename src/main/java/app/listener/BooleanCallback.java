/*
 * Callback interface that reports a single boolean state change to a listener.
 */
package app.listener;

public interface BooleanCallback {
    public void onChanged(boolean enabled);
}
