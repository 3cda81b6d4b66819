/*
 * Five transport commands with no codes or labels attached. CommandHolder carries one of them.
 */
package app.model;

public enum TransportCommand {
    PLAY,
    PAUSE,
    STOP,
    PRE,
    NEXT
}
