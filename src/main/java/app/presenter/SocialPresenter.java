package app.presenter;

import rx.Observable;

public interface SocialPresenter extends BasePresenter {
    Observable<?> loadComments(String id, String otherId);

    Observable<?> loadMessages(String id, String otherId);

    Observable<?> loadReactions(String id, String otherId);

    /**
     * The only loader that takes three Strings; the others take two.
     */
    Observable<?> loadSocialFeed(String first, String second, String third);

    void sendSocialMessage(String id, String message);
}
