package app.ui.fragment;

import app.listener.BooleanCallback;

/**
 * Holds a callback that the owner supplies; it is null until setCommandSink is called.
 */
public class ControlFragment extends BaseRemoteFragment {
    protected BooleanCallback commandSink;

    public BooleanCallback getCommandSink() {
        return commandSink;
    }

    public void setCommandSink(BooleanCallback commandSink) {
        this.commandSink = commandSink;
    }

}
