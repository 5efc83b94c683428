package app.sdk.support.presenter;

/**
 * What the search results screen reports the user's choices to.
 */
public interface SearchPresenter {
}
