package app.settings;

import android.view.KeyEvent;

import live.hatch.service.IErrorHandler;

import app.presenter.PlayroomSession;
import app.presenter.SchedulerProvider;
import app.viewmodel.BaseViewModel;

import rx.Observable;

/**
 * Exposes the session's key events to a settings screen.
 */
public class KeyEventViewModel extends BaseViewModel {
    public final PlayroomSession keySource;
    public final SchedulerProvider scheduler;

    /**
     * Dependency injecting constructor.
     * @param scheduler The Rx schedulers
     * @param keySource The source for key events
     */
    public KeyEventViewModel(IErrorHandler errorHandler,
                             PlayroomSession keySource,
                             SchedulerProvider scheduler) {
        super(errorHandler);
        this.keySource = keySource;
        this.scheduler = scheduler;
    }

    /**
     * Monitors for changes to button presses, reporting on the main thread.
     * @return An observable for all key events
     */
    public Observable<KeyEvent> observeKeys() {
        // Delivery moves to the main scheduler so subscribers can update views directly, whatever
        // thread the session emits on.
        return keySource.observeKeyEvents().observeOn(scheduler.getMainScheduler());
    }
}
