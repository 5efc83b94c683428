/*
 * Extends the shared item details view model with streams for a TV-style details page. The
 * parent's detailsValue is the main source: it is overridden so content is marked landscape, and
 * both the background and the controller streams are built on top of it. The background stream
 * picks the first wide image URL, loads it through Picasso into the shared imageCache target, and
 * lays a dark color over the result. Key events, pin codes and spend state come straight from the
 * injected session and host services, and most public streams are moved to the main scheduler
 * before they are returned.
 */
package app.details;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.KeyEvent;

import com.squareup.picasso.Picasso;

import com.squareup.picasso.RequestCreator;

import java.util.Collections;
import java.util.List;

import live.hatch.HatchApplication;
import live.hatch.base.GameStartMode;
import live.hatch.data.ContentReference;
import live.hatch.data.LogStream;
import live.hatch.data.Orientation;
import live.hatch.data.item.Controller;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IImageLoadService;
import live.hatch.service.ISharedContentService;
import live.hatch.service.IUserDataService;
import live.hatch.util.image.FitTransformation;

import org.apache.commons.lang3.ObjectUtils;

import app.rx.GameEvent;
import app.rx.GameStartOptions;
import app.model.ContentAttachments;
import q.a.i3.playroom.PinCode;
import app.game3.GameSessionManager;
import app.presenter.AccountService;
import app.presenter.KidsModeSettings;
import app.presenter.EventLogger;
import app.presenter.PlayroomHostContract;
import app.presenter.InvitationTracker;
import app.presenter.PlayroomSession;
import app.presenter.MediaSourceProvider;
import app.presenter.ItemFormatter;
import app.presenter.LeaderboardRepository;
import app.presenter.ItemCatalog;
import app.presenter.ItemStore;
import app.presenter.LobbyStateSource;
import app.presenter.ShellNavigator;
import app.presenter.SchedulerProvider;
import app.presenter.InlineAdPresenter;
import app.presenter.ShareTargetPresenter;
import app.drawable.BitmapSubjectTarget;
import app.util.ListUtil;
import app.viewmodel.ItemDetailsViewModel;

import q.a.v3.overlay.BottomSheetFragment;

import rx.Observable;
import rx.functions.Action1;

public class TvDetailsViewModel extends ItemDetailsViewModel {

    public final Context context;
    /**
     * One Picasso target shared by all background loads; each call to loadBackgroundImage points
     * Picasso at this same instance and reads the bitmaps back from its subject.
     */
    public final BitmapSubjectTarget imageCache = new BitmapSubjectTarget();
    public final PlayroomSession remoteKeys;
    /**
     * Holds the host contract passed as userDataService1, not the IUserDataService handed to the
     * parent; the pin code and can-spend streams read from it.
     */
    public final PlayroomHostContract userDataService;
    public final ItemStore gameLauncher;
    public final SchedulerProvider schedulers;
    public final EventLogger tracker;

    public TvDetailsViewModel(
            Context context,
            IErrorHandler errorHandler,
            ItemCatalog gameService,
            ISharedContentService sharedContentService,
            IUserDataService userDataService,
            ShellNavigator leaderboardService,
            InlineAdPresenter adManager,
            MediaSourceProvider mediaService,
            ItemFormatter itemService,
            GameSessionManager gameSessionManager,
            LeaderboardRepository rankService,
            EventLogger tracker,
            PlayroomSession remoteKeys,
            PlayroomHostContract userDataService1,
            KidsModeSettings kidsModeSettings,
            InvitationTracker multiplayerService,
            AccountService itemEventService,
            LobbyStateSource multiplayerSessionService,
            ShareTargetPresenter sharedImageService,
            ItemStore gameLauncher,
            SchedulerProvider schedulers,
            String gameId,
            String gameEvent,
            GameEvent cachedGameEvent,
            Action1<BottomSheetFragment<?>> launchStreams
    ) {

        super(errorHandler, gameService, sharedContentService, userDataService, adManager, mediaService, itemService, gameSessionManager,
                rankService, tracker, kidsModeSettings, multiplayerService, sharedImageService, gameLauncher, itemEventService, multiplayerSessionService,
                leaderboardService, schedulers, gameId, gameEvent, cachedGameEvent, launchStreams);

        this.context = context;
        this.remoteKeys = remoteKeys;
        this.userDataService = userDataService1;
        this.gameLauncher = gameLauncher;
        this.schedulers = schedulers;
        this.tracker = tracker;
    }

    /**
     * Starts a Picasso load of url, scaled and center-cropped to width by height, and returns the
     * loaded bitmaps as drawables. A null url yields Observable.never, so nothing is emitted and a
     * surrounding switchMap just waits for the next URL.
     */
    private Observable<Drawable> loadBackgroundImage(String url, int width, int height) {

        if (url == null) {
            return Observable.never();
        }

        // buildTransformed already asks for FILL_CENTER at the target size; the calls below turn
        // off the placeholder, raise the priority and add an explicit centered fill
        // transformation.
        RequestCreator builder = HatchApplication.getGlobalImageLoader().buildTransformed(context, width, height, Uri.parse(url), IImageLoadService.Mode.FILL_CENTER, 0, false, null);

        builder.noPlaceholder();
        builder.priority(Picasso.Priority.HIGH);
        builder.transform(new FitTransformation(width, height, FitTransformation.HorizontalCropType.CENTER, FitTransformation.VerticalCropType.CENTER, FitTransformation.FitType.FILL));
        // into starts the request, but the bitmap arrives later through imageCache's subject, so
        // the returned stream reads from that subject rather than from this call.
        builder.into(imageCache);

        // Null bitmaps from the subject are dropped, and each remaining bitmap is wrapped with the
        // context's resources so it is drawn at the display density.
        return imageCache
                .getSubject()
                .filter(b -> b != null)
                .map(b -> new BitmapDrawable(context.getResources(), b));
    }

    /**
     * Every subscriber, including getBackgroundDrawable and getControllers, sees content forced to
     * landscape; the content object is changed in place, not copied.
     */
    @Override
    public Observable<ItemDetails> detailsValue() {

        return super.detailsValue()
                .map(gameDetails -> {

                    // Force landscape orientation on the content
                    if (gameDetails.getContent() != null) {
                        gameDetails.getContent().setNormalizedOrientation(Orientation.LANDSCAPE);
                    }

                    return gameDetails;
                })
                .observeOn(schedulers.getMainScheduler());
    }

    public void showTvRequestPairing() {
        // Only logs a user-stream event; it has no other effect.
        tracker.logStream(LogStream.USER, "APP_SHOW_TVREQUESTPAIRING");
    }

    public void launchGame(ItemDetails details) {
        // Starts the game in the default start mode; no other start options are set.
        gameLauncher.startGame(details, new GameStartOptions(GameStartMode.DEFAULT));
    }

    public Observable<? extends Drawable> getBackgroundDrawable(int width, int height) {

        // For each details emission, takes the URL of the first ITEM_WIDE image asset and drops
        // nulls at every step; distinctUntilChanged skips a repeated URL, so an identical image is
        // not reloaded. switchMap abandons the previous load when a new URL arrives. The loaded
        // drawable is the bottom layer and the bg_black_overlay_medium color is drawn over it,
        // because later layers in a LayerDrawable paint over earlier ones.
        return detailsValue()
                .map(game -> game.findArt("ITEM_WIDE", ContentReference.MediaType.IMAGE, null))
                .map(list -> list != null && !list.isEmpty() ? list.get(0) : null)
                .map(asset -> asset == null ? null : asset.getUrl())
                .filter(url -> url != null)
                .distinctUntilChanged()
                .switchMap(uri -> loadBackgroundImage(uri, width, height))
                .map(drawable -> new LayerDrawable(new Drawable[]{
                        drawable,
                        new ColorDrawable(context.getColor(live.hatch.R.color.bg_black_overlay_medium))
                }));
    }

    /**
     * Key events are forwarded unchanged but delivered on the main scheduler.
     */
    public Observable<KeyEvent> getKeyEvents() {
        return remoteKeys.observeKeyEvents().observeOn(schedulers.getMainScheduler());
    }

    public Observable<PinCode> getUserDataUpdates() {
        // allNotNull with one argument only drops null pin codes.
        return userDataService.observePinCode()
                .filter(user -> ObjectUtils.allNotNull(user))
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<List<Controller>> getControllers() {
        // Missing content passes null on to ListUtil.isEmpty, and an empty controller list is
        // replaced by a one-element list holding PHONE; for example, content whose controller list
        // is [] yields [PHONE].
        return detailsValue()
                .map(details -> details.getContent() == null ? null : details.getContent().getController())
                .map(c -> ListUtil.isEmpty(c) ? Collections.singletonList(Controller.PHONE) : c)
                .observeOn(schedulers.getMainScheduler());
    }

    public Observable<Boolean> getSignedInState() {
        // Repeated identical can-spend values are suppressed, so subscribers hear only changes.
        return userDataService.observeCanSpend()
                .distinctUntilChanged()
                .observeOn(schedulers.getMainScheduler());
    }
}
