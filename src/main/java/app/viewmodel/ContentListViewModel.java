/*
 * Shows a paged list of content references and drives an avatar update with a loading flag. The
 * constructor registers the list with the subscriptions and starts loading its first PAGE_SIZE
 * entries at once. It also builds one shared stream whose errors reload that same page, and the
 * getters hand that stream out on the main scheduler. The loading subject starts false and is
 * raised and cleared around submitQuery.
 */
package app.viewmodel;

import live.hatch.data.ContentReference;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.paging.PartialList;
import app.paging.PartialList2;
import app.linking.token.UserProfile;
import app.presenter.ContentReferenceProvider;
import app.presenter.SchedulerProvider;
import app.util.RxUtils;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class ContentListViewModel extends BaseViewModel {
    public static final int PAGE_SIZE = 20;

    public final IUserDataService userDataService;
    public final SchedulerProvider schedulers;
    public final PartialList<ContentReference> contentList;

    public final Observable<PartialList2<ContentReference>> contentStream;
    /**
     * BehaviorSubject replays the latest flag, so a late subscriber sees the current state at
     * once.
     */
    public final BehaviorSubject<Boolean> loadingSubject = BehaviorSubject.create(false);

    public ContentListViewModel(
            IErrorHandler errorHandler,
            IUserDataService userDataService,
            ContentReferenceProvider contentReferenceProvider,
            SchedulerProvider schedulers) {
        super(errorHandler);
        this.userDataService = userDataService;
        this.schedulers = schedulers;
        contentList = contentReferenceProvider.getContentReferences();
        subscriptions.addListener(contentList);

        subscribeWith(contentList.reloadRange(0, PAGE_SIZE), RxUtils.noopAction1());
        contentStream = contentList.get()
                .compose(handleErrorsForCall(null, () -> contentList.reloadRange(0, PAGE_SIZE)))
                .observeOn(schedulers.getMainScheduler());
    }

    private void setLoading(boolean b) {
        loadingSubject.onNext(b);
    }

    public Observable<?> submitQuery(String value) {
        // Loading turns true before the request. doOnCompleted clears it, so it turns false only
        // once setAvatar completes.
        setLoading(true);
        // On error, bindDefault receives a lambda that calls submitQuery again with the same
        // value.
        return userDataService.setAvatar(value)
                .compose(bindDefault(() -> submitQuery(value)))
                .observeOn(schedulers.getMainScheduler())
                .doOnCompleted(() -> setLoading(false));
    }

    public Observable<PartialList2<ContentReference>> getContentStream() {
        // contentStream already observes on the main scheduler; this adds a second switch to the
        // same scheduler.
        return contentStream.observeOn(schedulers.getMainScheduler());
    }

    public PartialList<ContentReference> getContentList() {
        return contentList;
    }

    public Observable<String> getCurrentUserName() {
        // Errors trigger a fetch of the own profile. The emitted value is the profile image URL,
        // or null when the profile has no image.
        return userDataService.observeOwnProfile()
                .compose(handleErrorsForCall(null, userDataService::fetchOwnProfile))
                .map(UserProfile::getImage)
                .map(i -> i == null ? null : i.getUrl())
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<Boolean> getLoadingState() {
        return loadingSubject;
    }
}
