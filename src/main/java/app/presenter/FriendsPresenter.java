/*
 * Friends and lobby presenter that combines LobbyPresenter, LobbyStateSource, ResultListener and
 * ResumableComponent. It adds friend lists, blocked users, friend requests, game-session deletion
 * and lobby leaving. setLastLeftLobbyId and observeLastLeftLobbyId are a String setter and a
 * String stream.
 */
package app.presenter;

import java.util.List;

import app.linking.token.UserProfile;
import app.result.Result;

import rx.Observable;
import app.rx.ResumableComponent;

public interface FriendsPresenter extends LobbyPresenter, LobbyStateSource, ResultListener, ResumableComponent {
    void playGame(String id);

    void setLastLeftLobbyId(String id);

    void leaveLobbyIfJoined(String id);

    Observable<Result<List<String>>> observeBlockedUsers(String id);

    Observable<?> observeLeaveLobby();

    Observable<String> observeLastLeftLobbyId();

    Observable<Result<List<String>>> observeFriendRequests(String id);

    Observable<Result<?>> deleteGameSession(String id);

    Observable<Result<List<UserProfile>>> observeFriendsOnline(String id);

    Observable<Result<List<UserProfile>>> observeRecentFriends(String id);

    void leaveLobby();
}
