/*
 * Rx error action that turns off a SwipeRefreshLayout's refreshing indicator whenever it receives
 * a Throwable and ignores the error itself, so a failed load still stops the spinner.
 */
package app.ui.recycler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import rx.functions.Action1;

public final class SwipeRefreshStopper implements Action1<Throwable> {
    public final SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public final void call(Throwable throwable) {
        swipeRefreshLayout.setRefreshing(false);
    }

    public SwipeRefreshStopper(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }
}
