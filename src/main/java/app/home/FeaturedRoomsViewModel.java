/*
 * Turns the user's recent items into sorted featured room sections and lets callers reload them.
 * userDataService holds the shared state: the constructor triggers a reload, roomsPager reloads
 * through the same call, and observeFeaturedRooms reacts to each new stored list by sorting a copy
 * by access time and passing it through the RoomBlockTransforms steps.
 */
package app.home;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import live.hatch.data.item.RoomBlock;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.rx.RefreshController;
import app.catalog.model.RecentItem;
import app.catalog.model.RoomSection;
import app.presenter.SchedulerProvider;
import app.util.RoomBlockTransforms;
import app.util.RxUtils;
import app.viewmodel.BaseViewModel;

import rx.Observable;

public class FeaturedRoomsViewModel extends BaseViewModel {

    /**
     * Registered with subscriptions so that it follows this view model's lifecycle; refresh drives
     * it.
     */
    public final RefreshController<List<RecentItem>> roomsPager;
    public final IUserDataService userDataService;
    public final SchedulerProvider schedulers;

    public FeaturedRoomsViewModel(
            IErrorHandler errorHandler,
            IUserDataService userDataService,
            SchedulerProvider schedulers) {

        super(errorHandler);

        this.userDataService = userDataService;
        this.schedulers = schedulers;

        // Trigger an initial load of the user data
        userDataService.reloadRecentItems();

        // Refreshes reload through loadRooms, values come from the stored list
        roomsPager = new RefreshController<>(this::loadRooms, userDataService.getRecentItems());

        subscriptions.addListener(roomsPager);
    }

    private Observable<?> loadRooms() {
        return userDataService.reloadRecentItems();
    }

    /**
     * refresh is handed to handleErrors as the action tied to errors on the recent items stream.
     */
    public Observable<List<RoomSection>> observeFeaturedRooms() {
        return userDataService.getRecentItems()
                .compose(handleErrors(null, this::refresh))
                .map(list -> {
                    // Sort a copy of the list
                    ArrayList<RecentItem> copy = new ArrayList<>(list);
                    Collections.sort(copy, new RecentItem.AccessedAtComparator());
                    return copy;
                })
                .compose(RoomBlockTransforms.toItemDetails("ITEM_FEATURED"))
                .compose(RoomBlockTransforms.toRoomBlocks(RoomBlock.Type.FEATURED))
                .compose(RoomBlockTransforms.toBlockResults())
                .observeOn(schedulers.getMainScheduler());
    }

    public void refresh() {
        // The result of the reload is discarded; new data reaches subscribers through
        // getRecentItems instead.
        subscribeWith(roomsPager.refresh(), RxUtils.noopAction1());
    }

}
