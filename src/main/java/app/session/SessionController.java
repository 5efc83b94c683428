/*
 * Exposes the session stream to the view: observeSession returns the source's authenticate stream
 * moved to the main scheduler. Each call builds a new chain, and this class holds no session state
 * of its own.
 */
package app.session;

import live.hatch.service.IErrorHandler;

import app.presenter.SchedulerProvider;
import app.presenter.StreamSource;
import app.viewmodel.BaseViewModel;

import rx.Observable;

public class SessionController extends BaseViewModel {
    public final StreamSource sessionSource;
    public final SchedulerProvider scheduler;

    public SessionController(IErrorHandler errorHandler,
                             StreamSource sessionSource,
                             SchedulerProvider scheduler) {
        super(errorHandler);
        this.sessionSource = sessionSource;
        this.scheduler = scheduler;
    }

    /**
     * Observes the session stream on the main scheduler
     * @return Observable that ticks the session
     */
    public Observable<?> observeSession() {
        return sessionSource.authenticate()
                .observeOn(scheduler.getMainScheduler());
    }

}
