/*
 * Adapter for one room that fetches its recommendations once, builds them into featured, wide and
 * grid rows, and then preloads their images after a delay. RowAdapter calls loadContent when the
 * room's row is bound. The lock and the loaded flag let only the first call subscribe, either to
 * the featured rooms stream or to the room's filtered recommendations. Each emission goes to
 * buildRows, which replaces the items and keeps them in pendingRows. Preloading runs at most once,
 * ROW_DELAY_MS after rows are built or shown, or REFRESH_INTERVAL_S after building while hidden.
 */
package app.recommend;

import android.content.Context;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import app.catalog.model.RoomSection;
import app.rx.Destroyable;
import app.rx.DestructionContext;
import app.recommendation.RoomContext;
import app.ui.scroll.DimensionPreloader;
import app.util.ListUtil;
import app.util.RxUtils;
import app.util.StaffPicks;
import app.home.HomeViewModel;

import live.hatch.R;
import live.hatch.data.ContentReference;
import live.hatch.data.item.ItemDetails;
import live.hatch.data.item.Room;
import live.hatch.data.item.RoomBlock;
import live.hatch.service.IImageLoadService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * An adapter that loads a room's recommendations and builds them into featured, wide and grid rows.
 */
public class RecommendationPresenter extends ArrayObjectAdapter implements Destroyable {
    /**
     * Base class for one built row: a chunk of items plus the room context. getType is the key
     * passed to StaffPicks.findContent to look up an item's image, and getLayoutRes names the
     * layout that the images are preloaded for.
     */
    public static abstract class RecommendationRow<T> {
        public final List<T> items;
        public final RoomContext factory;

        public RecommendationRow(List<T> items, RoomContext factory) {
            this.items = items;
            this.factory = factory;
        }

        public List<T> getItems() {
            return items;
        }

        public RoomContext getFactory() {
            return factory;
        }

        public abstract String getType();

        public abstract int getLayoutRes();
    }

    public static class FeaturedRow extends RecommendationRow<ItemDetails> {

        public FeaturedRow(List<ItemDetails> items, RoomContext factory) {
            super(items, factory);
        }

        @Override
        public String getType() {
            return "ITEM_FEATURED";
        }

        @Override
        public int getLayoutRes() {
            return R.layout.recommended_grid_row_single;
        }
    }

    public static class MultiRow extends RecommendationRow<ItemDetails> {

        public MultiRow(List<ItemDetails> items, RoomContext factory) {
            super(items, factory);
        }

        @Override
        public String getType() {
            return "ITEM_WIDE";
        }

        @Override
        public int getLayoutRes() {
            return R.layout.recommended_grid_row_multi;
        }
    }

    public static class GridRow extends RecommendationRow<ItemDetails> {

        public GridRow(List<ItemDetails> items, RoomContext factory) {
            super(items, factory);
        }

        @Override
        public String getType() {
            return "ITEM_GRID";
        }

        @Override
        public int getLayoutRes() {
            return R.layout.recommended_grid_row_grid;
        }
    }

    public final static long REFRESH_INTERVAL_S = 20L;
    public final static long ROW_DELAY_MS = 4000L;

    public final Context appContext;
    public final Object lock = new Object();
    public final Room room;
    public final RoomContext rowFactory;
    public final HomeViewModel source;
    /**
     * This adapter's own context for its streams and timers. It is registered with
     * subscriptionHost at construction, then removed and destroyed in destroy.
     */
    public final DestructionContext subscriptions;
    public DestructionContext subscriptionHost;

    public boolean loaded;
    public Func1<Room, Boolean> filter;
    public boolean visible = false;
    public boolean imagesLoaded = false;
    /**
     * Holds the last built rows, so that setVisible(true) can schedule their preload if they were
     * built while the adapter was hidden.
     */
    public List<RecommendationRow<ItemDetails>> pendingRows = null;

    public RecommendationPresenter(Context context, DestructionContext subscriptionHost, HomeViewModel source, Room room, RoomContext factory, PresenterSelector presenterSelector, Func1<Room, Boolean> filter) {
        super(presenterSelector);
        this.appContext = context;
        this.room = room;
        this.rowFactory = factory;
        this.source = source;
        this.subscriptionHost = subscriptionHost;
        this.filter = filter;
        this.subscriptions = new DestructionContext();
        this.subscriptionHost.addListener(subscriptions);
    }

    /**
     * The filter field is read on each call, so reassigning it changes the answer for later calls.
     */
    private boolean passesFilter() {
        return filter.call(room);
    }

    /**
     * An empty section list leaves the current rows in place.
     */
    private void buildRows(List<RoomSection> sections) {
        if (ListUtil.isEmpty(sections)) return;
        List<RecommendationRow<ItemDetails>> rows = new ArrayList<>(30);

        for (RoomSection section : sections) {
            final List<RoomBlock> blocks = section.getSections().getBlocks();
            if (ListUtil.isEmpty(blocks)) continue;
            for (RoomBlock block : blocks) {
                if (ListUtil.isEmpty(block.getItems())) continue;
                final RoomBlock.Type type = block.getType();
                final int span = spanFor(type);
                // Only GAME and MEDIA items are kept, and they are grouped in order into chunks of
                // span. For example, a GRID block with five such items gives chunks of 2, 2 and 1,
                // which become two GridRows and one FeaturedRow below.
                final List<List<ItemDetails>> items = RxUtils.collectBlocking(block.getItems(), observable -> observable
                        .filter(item -> item.getContentType() == ItemDetails.Type.GAME || item.getContentType() == ItemDetails.Type.MEDIA)
                        .buffer(span));

                for (List<ItemDetails> item : items) {
                    // A single-item chunk always becomes a FeaturedRow, whatever its block type.
                    // Other chunks from GRID blocks become GridRows, and the rest become
                    // MultiRows.
                    if (type == RoomBlock.Type.FEATURED || item.size() == 1)
                        rows.add(new FeaturedRow(item, rowFactory));
                    else if (type == RoomBlock.Type.GRID)
                        rows.add(new GridRow(item, rowFactory));
                    else
                        rows.add(new MultiRow(item, rowFactory));
                }
            }
        }

        // The whole item list is replaced without a diff callback, so each emission of the stream
        // rebuilds every row.
        setItems(rows, null);
        pendingRows = rows;
        if (visible) {
            scheduleRefresh(rows);
        } else {
            // While hidden, preloading still happens after REFRESH_INTERVAL_S, unless
            // setVisible(true) starts the shorter ROW_DELAY_MS timer first.
            Observable<Long> observerObservable = Observable.timer(REFRESH_INTERVAL_S, TimeUnit.SECONDS, AndroidSchedulers.mainThread());
            subscriptions.attachObservable(observerObservable, tick -> loadImages(rows));
        }
    }

    private void scheduleRefresh(Iterable<RecommendationRow<ItemDetails>> rows) {
        // Once images are loaded, no new timers are attached; timers already pending still fire,
        // but loadImages then returns at once.
        if (imagesLoaded) return;
        Observable<Long> observerObservable = Observable.timer(ROW_DELAY_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());

        subscriptions.attachObservable(observerObservable, tick -> loadImages(rows));
    }

    private void loadImages(Iterable<RecommendationRow<ItemDetails>> rows) {
        if (imagesLoaded) return;
        imagesLoaded = true;

        DimensionPreloader preloader = DimensionPreloader.getInstance();
        int size = appContext.getResources().getDimensionPixelSize(R.dimen.recommendation_image_size);

        for (RecommendationRow<ItemDetails> row : rows) {
            int layoutId = row.getLayoutRes();
            for (ItemDetails item : row.getItems()) {
                ContentReference image = StaffPicks.findContent(item, row.getType(), ContentReference.MediaType.IMAGE, null);
                if (image == null) continue;

                preloader.preload(image.getUrl(), layoutId, R.id.recommended_item_image,
                        IImageLoadService.Mode.FILL_CENTER, size, size, null, appContext, null);
            }
        }
    }

    /**
     * Featured blocks show one item per row, and every other block type shows two.
     */
    public static int spanFor(RoomBlock.Type type) {
        if (type == RoomBlock.Type.FEATURED) {
            return 1;
        }
        return 2;
    }

    public void loadContent() {
        synchronized (lock) {
            if (loaded) return;
            final Observable<List<RoomSection>> rooms;

            // Recent-items rooms use the featured rooms stream and ignore the filter; other rooms
            // hand passesFilter to the source along with the room.
            if (room.getType() == Room.Type.RECENT_ITEMS) {
                rooms = source.getFeaturedRoomsStream();
            } else {
                rooms = source.getRecommendations(room, this::passesFilter);
            }

            subscriptions.attachObservable(rooms, this::buildRows);
            loaded = true;
        }
    }

    @Override
    public void destroy() {
        for (Presenter presenter : getPresenterSelector().getPresenters()) {
            if (presenter instanceof Destroyable) {
                ((Destroyable) presenter).destroy();
            }
        }

        // The subscription context is unregistered from the host before it is destroyed, and the
        // host reference is then dropped.
        subscriptionHost.removeListener(subscriptions);
        subscriptions.destroy();
        subscriptionHost = null;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // Becoming visible after rows exist schedules a preload; if rows are not built yet,
        // buildRows picks up the visible flag when they are.
        if (visible && pendingRows != null) {
            scheduleRefresh(pendingRows);
        }
    }
}
