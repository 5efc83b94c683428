/*
 * Handles the play and dismiss actions of a competition popup for one item. Dismissing shows the
 * competition itself through the shell navigator. A play click branches on the showAvailablePopup
 * flag fixed at construction. When the flag is true, it builds a default-mode TradeItemsAction for
 * the item and passes it to BackgroundOps.showError with UI_BLOCKING severity. When false, it
 * opens the item's action menu with a COMPETITION_AVAILABLE_POPUP log context.
 */
package app.competition2;

import java.util.Collections;
import java.util.Map;

import live.hatch.base.GameStartMode;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;

import app.account.action.TradeItemsAction;
import app.competition.data.Competition;
import app.presenter.BackgroundOps;
import app.presenter.ShellNavigator;
import app.rx.GameStartOptions;
import app.viewmodel.BaseViewModel;

public class CompetitionPlayPresenter extends BaseViewModel {
    public final ShellNavigator popupHandler;
    public final BackgroundOps navigator;
    public final ItemDetails details;
    public final Competition competition;
    public final boolean showAvailablePopup;

    public CompetitionPlayPresenter(IErrorHandler errorHandler, ItemDetails details, Competition competition, boolean showAvailablePopup, BackgroundOps navigator, ShellNavigator popupHandler) {
        super(errorHandler);
        this.details = details;
        this.competition = competition;
        this.showAvailablePopup = showAvailablePopup;
        this.navigator = navigator;
        this.popupHandler = popupHandler;
    }

    public void onCompetitionDismissed() {
        this.popupHandler.showItem(this.competition);
    }

    public void onPlayClicked() {
        if (this.showAvailablePopup) {
            this.showAvailablePopupOrPlay();
        } else {
            Map<String, String> logContext = Collections.singletonMap("context", "COMPETITION_AVAILABLE_POPUP");
            this.popupHandler.showItemActions(this.details, false, false, logContext);
        }

    }

    public void showAvailablePopupOrPlay() {
        // Default start mode, with null and false for the remaining options. The same details
        // object fills both item positions of the action.
        GameStartOptions startOptions = new GameStartOptions(GameStartMode.DEFAULT, null, false);
        TradeItemsAction action = new TradeItemsAction(this.details, this.details, startOptions, "COMPETITION_AVAILABLE_POPUP");
        this.navigator.showError(action, IErrorHandler.Severity.UI_BLOCKING);
    }
}
