/*
 * Adds a start call and a connected check to the message-socket contract.
 */
package app.presenter;

public interface ConnectionState extends MessageSocket {
    void start();

    boolean isConnected();
}
