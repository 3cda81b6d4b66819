package app.ui.fragment;

import app.listener.BooleanCallback;

/**
 * Holds a callback that the owner supplies; it is null until setStandbyCallback is called.
 */
public class ControlFragment extends BaseRemoteFragment {
    protected BooleanCallback standbyCallback;

    public BooleanCallback getStandbyCallback() {
        return standbyCallback;
    }

    public void setStandbyCallback(BooleanCallback standbyCallback) {
        this.standbyCallback = standbyCallback;
    }

}
