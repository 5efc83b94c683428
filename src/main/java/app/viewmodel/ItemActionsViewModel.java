/*
 * Thin view model that forwards each item action to a single ShellNavigator call, with no state or
 * Rx work. updateItem opens the report-profile screen, playItem shows the rating prompt with both
 * flags true and null as the third argument, and sendItemAction passes the id and answer to
 * showTwoLine.
 */
package app.viewmodel;

import live.hatch.service.IErrorHandler;

import app.presenter.ShellNavigator;

/**
 * Each action forwards straight to the navigator. removeItem routes to showComments and addItem
 * routes to showLikedBy.
 */
public class ItemActionsViewModel extends BaseViewModel {

    public final ShellNavigator playService;

    public ItemActionsViewModel(IErrorHandler errorHandler, ShellNavigator playService) {
        super(errorHandler);
        this.playService = playService;
    }

    public void removeItem(String id) {
        playService.showComments(id);
    }

    public void addItem(String id) {
        playService.showLikedBy(id);
    }

    public void updateItem(String id) {
        playService.showReportProfile(id);
    }

    public void playItem() {
        playService.showRatingPrompt(true, true, null);
    }

    public void sendItemAction(String id, String answer) {
        playService.showTwoLine(id, answer);
    }

}
