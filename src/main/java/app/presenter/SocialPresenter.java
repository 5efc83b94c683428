/*
 * Loads comments, messages, reactions and a social feed as wildcard Observables keyed by String
 * pairs, or by three Strings for the feed. sendSocialMessage is void.
 */
package app.presenter;

import rx.Observable;
import app.rx.ResumableComponent;

public interface SocialPresenter extends ResumableComponent {
    Observable<?> loadComments(String id, String otherId);

    Observable<?> loadMessages(String id, String otherId);

    Observable<?> loadReactions(String id, String otherId);

    Observable<?> loadSocialFeed(String first, String second, String third);

    void sendSocialMessage(String id, String message);
}
