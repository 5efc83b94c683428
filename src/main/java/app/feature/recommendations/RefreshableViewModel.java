package app.feature.recommendations;

import live.hatch.service.IErrorHandler;

import app.util.RxUtils;
import app.viewmodel.BaseViewModel;

import rx.Observable;

/**
 * Base class that provides a refresh behavior. Uses a parent RecommendationsViewModel to do
 * the refresh.
 */
public abstract class RefreshableViewModel extends BaseViewModel
{
    public final RecommendationsViewModel refreshSource;

    public RefreshableViewModel(IErrorHandler errorHandler, RecommendationsViewModel refreshSource) {
        super(errorHandler);

        this.refreshSource = refreshSource;
    }

    /**
     * With no parent, this emits one value at once, so callers that zip on it still proceed.
     */
    public Observable<?> reload() {
        return refreshSource == null ? Observable.just(RxUtils.NO_VALUE) : refreshSource.refresh();
    }
}
