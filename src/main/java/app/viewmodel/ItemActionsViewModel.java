package app.viewmodel;

import live.hatch.service.IErrorHandler;

import app.presenter.ShellNavigator;

/**
 * Each action forwards straight to the navigator. removeItem routes to selectItem and addItem
 * routes to showItem.
 */
public class ItemActionsViewModel extends BaseViewModel {

    public final ShellNavigator playService;

    public ItemActionsViewModel(IErrorHandler errorHandler, ShellNavigator playService) {
        super(errorHandler);
        this.playService = playService;
    }

    public void removeItem(String id) {
        playService.selectItem(id);
    }

    public void addItem(String id) {
        playService.showItem(id);
    }

    public void updateItem(String id) {
        playService.updateItem(id);
    }

    public void playItem() {
        playService.playItem(true, true, null);
    }

    public void sendItemAction(String id, String answer) {
        playService.sendItemAction(id, answer);
    }

}
