/*
 * Checks a pairing PIN by asking the game service for its playroom. Finding one maps to true. Any
 * error is reported at UI_BLOCKING and then turned into false, so the returned stream does not
 * error. An HTTP 404 is reported with the localized PIN error title and message in place of the
 * raw exception.
 */
package app.pairing;

import android.content.Context;

import live.hatch.R;
import live.hatch.service.IErrorHandler;
import live.hatch.service.impl.exception.DescribedException;

import app.presenter.GameService;
import app.presenter.PlayroomSession;
import app.presenter.SchedulerProvider;
import app.viewmodel.BaseViewModel;

import retrofit2.HttpException;

import rx.Observable;

public class PairingPinController extends BaseViewModel {
    public final SchedulerProvider schedulerProvider;
    public final Context context;
    public final GameService gameService;
    public final PlayroomSession pairingState;

    public PairingPinController(Context context,
                                IErrorHandler errorHandler,
                                GameService gameService,
                                PlayroomSession pairingState,
                                SchedulerProvider schedulerProvider) {
        super(errorHandler);
        this.context = context;
        this.gameService = gameService;
        this.pairingState = pairingState;
        this.schedulerProvider = schedulerProvider;
    }

    /**
     * Validates a pin by looking up its playroom.
     *
     * @param pin pin to use
     * @return 'true' if the playroom was found
     */
    public Observable<Boolean> validatePin(String pin) {
        // doOnError runs before onErrorReturn, so each error is reported first and only then
        // replaced by false; results arrive on the main scheduler.
        return gameService.getPlayroom(pin)
                .doOnError(t -> reportErrorNoContext(mapPinError(t), IErrorHandler.Severity.UI_BLOCKING,
                        new Object(), null, null))
                .map(playroom -> true)
                .onErrorReturn(t -> false)
                .observeOn(schedulerProvider.getMainScheduler());
    }

    private Throwable mapPinError(Throwable t) {
        // Only a 404 HttpException is replaced; any other error, including other HTTP codes, is
        // reported unchanged.
        if (t instanceof HttpException && ((HttpException) t).code() == 404) {
            return new DescribedException(context.getString(R.string.controller_pairing_pin_error_title),
                    context.getString(R.string.controller_pairing_pin_error_message), null);
        }
        return t;
    }
}
