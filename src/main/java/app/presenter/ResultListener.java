/*
 * Callback that receives a ConnectionState; ChatRepository and LeaderboardRepository both extend
 * it.
 */
package app.presenter;

public interface ResultListener {
    void onResult(ConnectionState connectionState);
}
