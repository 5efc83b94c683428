package app.core.presenter;

import rx.Observable;

/**
 * The running game session's server side, as the multiplayer view model uses it.
 */
public interface GameService {
    Observable<?> joinSession(String clientId);

    Observable<?> sendMessageTo(String clientId, String message);
}
