package app.settings;

import android.view.KeyEvent;

import live.hatch.service.IErrorHandler;
import live.hatch.service.ISharedContentService;
import live.hatch.service.IUserDataService;

import app.linking.token.OwnProfile;
import app.linking.token.SocialStats;
import app.linking.token.UserProfile;
import app.presenter.PlayroomSession;
import app.presenter.SchedulerProvider;
import app.rx.RefreshController;
import app.result.Result;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Supplies the user's own profile, its social stats and key events to a screen.
 */
public class SharedContentViewModel extends BaseViewModel {
    /**
     * BehaviorSubject replays the latest result to each new subscriber. The serialized wrapper
     * keeps onNext calls from different threads in order, as the Rx contract requires.
     */
    public final Subject<Result<OwnProfile>, Result<OwnProfile>> contentSubject =
            new SerializedSubject<>(BehaviorSubject.create());
    public final SchedulerProvider scheduler;
    public final ISharedContentService sharedContent;
    public final PlayroomSession keySource;
    public final RefreshController<OwnProfile> contentLoader;

    /**
     * Dependency injecting constructor.
     * @param errorHandler The error handler
     * @param userService The provider for the content
     * @param keySource The source for key events
     * @param scheduler The Rx schedulers
     */
    public SharedContentViewModel(IErrorHandler errorHandler,
                                  IUserDataService userService,
                                  ISharedContentService sharedContent,
                                  PlayroomSession keySource,
                                  SchedulerProvider scheduler) {
        super(errorHandler);
        this.scheduler = scheduler;
        this.sharedContent = sharedContent;
        this.keySource = keySource;
        this.contentLoader = new RefreshController<>(userService::fetchOwnProfile,
                                                    userService.observeOwnProfile());
        this.subscriptions.addListener(contentLoader);
        // Each profile result from the user service is pushed into the subject, where
        // observeContent picks it up.
        subscribeWith(userService.observeOwnProfile(),
                contentSubject::onNext);
    }

    private void refreshContent() {
        subscribeWith(refresh(), RxUtils.noopAction1());
    }

    /**
     * Shared by observeContent and observeItems. On error, handleErrors is given refreshContent,
     * which requests the profile again.
     */
    private Observable<OwnProfile> loadContent() {
        return contentSubject.compose(
                handleErrors(null, this::refreshContent));
    }

    /**
     * Monitors for changes to button presses, reporting on the main thread.
     * @return An observable for all key events
     */
    public Observable<KeyEvent> observeKeys() {
        return keySource.observeKeyEvents().observeOn(scheduler.getMainScheduler());
    }

    /**
     * Supplies {@link OwnProfile} objects, reporting on the main thread. Non-terminal.
     * @return An observable for the content
     */
    public Observable<OwnProfile> observeContent() {
        return loadContent().observeOn(scheduler.getMainScheduler());
    }

    /**
     * Supplies {@link SocialStats} objects, reporting on the main thread. Non-terminal.
     * @return An observable for the content
     */
    public Observable<SocialStats> observeItems() {
        // Emits one SocialStats per profile, mapped before the switch to the main thread.
        return loadContent().map(UserProfile::getSocialStatistics)
                .observeOn(scheduler.getMainScheduler());
    }

    /**
     * Requests the profile again immediately.
     * @return The refresh observable of the profile loader
     */
    public Observable<?> refresh() {
        return contentLoader.refresh();
    }
}
