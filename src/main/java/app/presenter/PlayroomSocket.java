/*
 * MessageSocket that is bound to a PlayroomDataSource through connectPlayroom and offers a
 * connection check.
 */
package app.presenter;

public interface PlayroomSocket extends MessageSocket {
    void connectPlayroom(PlayroomDataSource playroomDataSource);

    boolean isConnected();
}
