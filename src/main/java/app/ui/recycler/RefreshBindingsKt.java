/*
 * Wires a SwipeRefreshLayout to loading state. bindRefresh ties swipes to a view model's refresh
 * and mirrors its loading flag in the spinner, while bindRefreshing drives the spinner from
 * request results and errors. Every subscription is attached to the given DestructionContext.
 */
package app.ui.recycler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.rx.DestructionContext;
import app.result.Result;
import app.util.RxUtils;
import app.viewmodel.LoadingContract;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class RefreshBindingsKt {
    public static void bindRefresh(
            SwipeRefreshLayout refreshLayout, LoadingContract viewModel,
            DestructionContext context) {
        // Sets up the listener and the subscription through RxUtils.runOnSubscriber on the
        // main-thread scheduler, because the layout is a view.
        RxUtils.runOnSubscriber(context, AndroidSchedulers.mainThread(), () -> {
            refreshLayout.setOnRefreshListener(viewModel::refresh);
            context.attachObservable(viewModel.observeFlag(), (Boolean loading) -> {
                // Only update when the state actually differs.
                if (refreshLayout.isRefreshing() != loading) {
                    refreshLayout.setRefreshing(loading);
                }
            });
        });
    }

    public static void bindRefreshing(SwipeRefreshLayout refreshLayout, Observable<Result<?>> request,
                                      Observable<Throwable> errors, DestructionContext context) {
        // The spinner shows while a result is not fresh; for example, getFresh returning false
        // sets refreshing to true.
        context.attachObservable(request.map(Result::getFresh).observeOn(AndroidSchedulers.mainThread()),
                (Boolean isFresh) -> refreshLayout.setRefreshing(!isFresh));
        // Errors are delivered on the main thread to a SwipeRefreshStopper built on the same
        // layout.
        context.attachObservable(errors.observeOn(AndroidSchedulers.mainThread()),
                new SwipeRefreshStopper(refreshLayout));
    }

}
