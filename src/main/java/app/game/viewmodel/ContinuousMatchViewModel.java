/*
 * Derives three streams for a continuous match screen from the multiplayer view model and an item
 * source. They report whether the local client has type 2, how many other sessions have client
 * type 0, and the item's own content count. The first two are delivered on the main scheduler; the
 * item count is not moved off its source's thread.
 */
package app.game.viewmodel;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Predicate;
import com.annimon.stream.operator.ObjFilter;

import java.util.Iterator;
import java.util.List;

import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;

import app.presenter.SchedulerProvider;
import app.viewmodel.BaseViewModel;

import rx.Observable;

public class ContinuousMatchViewModel extends BaseViewModel {

    public static final String TAG = "ContinuousMMVM";
    public final Observable<Boolean> localIsType2;
    public final Observable<Integer> typeZeroCounts;
    public final Observable<Integer> itemCount;

    public ContinuousMatchViewModel(IErrorHandler errorHandler, MultiplayerSessionViewModel multiplayerViewModel,
            Observable<ItemDetails> items,
            SchedulerProvider schedulers) {
        super(errorHandler);

        // Emits false when there is no local client info, and emits again only when the value
        // changes.
        localIsType2 = multiplayerViewModel.observeLocalClientInfo()
                .doOnNext(con -> new StringBuilder("My client type: ")
                        .append(con == null ? "[no client info]" : con.getClientType()).toString())
                .map(con -> con != null && con.getClientType() == 2)
                .distinctUntilChanged()
                .observeOn(schedulers.getMainScheduler());

        typeZeroCounts = multiplayerViewModel.observeOtherSessions().map(ContinuousMatchViewModel::countClientType0)
                .observeOn(schedulers.getMainScheduler());

        itemCount = items.map(i -> i.getOwnContentCount());
    }

    /**
     * Counts the sessions whose client type is 0 by walking a lazy filter; for types 0, 2 and 0 it
     * returns 2, and an empty list gives 0.
     */
    public static Integer countClientType0(List<ClientSession> infos) {
        Stream stream = Stream.of(infos);
        Predicate<ClientSession> predicate = info -> info.getClientInfo().getClientType() == 0;
        Iterator<ClientSession> iterator = new ObjFilter<>(stream.iterator(), predicate);
        long count = 0L;
        while (iterator.hasNext()) {
            iterator.next();
            count += 1L;
        }
        return (int) count;
    }

    public Observable<Integer> observeItemCount() {
        return itemCount;
    }

    public Observable<Integer> observePlayerCount() {
        return typeZeroCounts;
    }

    public Observable<Boolean> observeIsType2() {
        return localIsType2;
    }
}
