/*
 * Mutable wrapper around one TransportCommand whose value can be swapped after construction. It
 * may hold null.
 */
package app.model;

public class CommandHolder {
    private TransportCommand command = null;

    public CommandHolder(TransportCommand command) {
        this.command = command;
    }

    public TransportCommand getCommand() {
        return command;
    }

    public void setCommand(TransportCommand command) {
        this.command = command;
    }
}
