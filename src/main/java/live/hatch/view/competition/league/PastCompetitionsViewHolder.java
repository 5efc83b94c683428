/*
 * Shows a pager of past competitions above a background image that follows the selected page.
 * bind() builds a new adapter from the room's feed source and subscribes to its top-competitions
 * stream. Each page of results fills the adapter, sends its first gap to the pager indicator and
 * pushes the current card's image URI into uriSubject. Page swipes push the selected card's URI
 * the same way. bindImage() turns that URI stream into drawables through the global image loader
 * and Picasso, and shows each one with a transition. The adapter reports card heights, and the
 * pager grows to the tallest one.
 */
package live.hatch.view.competition.league;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.competition.data.Competition;
import app.rx.ResumableComponent;
import app.ui.recycler.LifecycleViewHolder;
import app.ranking.adapters.PastCompetitionPagerAdapter;
import app.recommendation.RoomContext;
import app.util.UriUtil;
import app.drawable.BitmapSubjectTarget;
import app.drawable.TransitionUtil;
import app.viewmodel.CompetitionRoomViewModel;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import com.squareup.picasso.RequestCreator;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.ContentReference;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IImageLoadService;
import live.hatch.view.component.PagerIndicator;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.SerialSubscription;

/** Displays past competitions in a pager. */
public class PastCompetitionsViewHolder extends LifecycleViewHolder {
    @BindView(R.id.competition_past_image)
    public ImageView imageView;
    @BindView(R.id.competition_past_competitions)
    public ViewPager competitionsPager;
    @BindView(R.id.competition_past_pager_indicator)
    public PagerIndicator pagerIndicator;

    public static final int MAX_IMAGE_HEIGHT = 300;
    public static final String TAG = "PastCompetitionsVH";

    // Subscription to the competitions observable
    public final SerialSubscription competitionSubscription = new SerialSubscription();
    // Send the next image URI here
    public final BehaviorSubject<Uri> uriSubject = BehaviorSubject.create();
    // Sends the page changes to the indicator
    public final BehaviorSubject<Integer> pageSubject = BehaviorSubject.create();
    // Adapter with our competition cards in it
    public PastCompetitionPagerAdapter adapter = null;
    // Adapter will signal its own height
    public int pagerHeight = 0;
    // Reference to the view model we are using
    public RoomContext viewModel = null;
    // Reference to the Target that is loading images
    public BitmapSubjectTarget target;

    public PastCompetitionsViewHolder(LayoutInflater inflater, ViewGroup parent) {
        super(inflater.inflate(R.layout.competition_past, parent, false));

        // Views must be bound before the setup calls below, since each of them reads a bound
        // field.
        ButterKnife.bind(this, itemView);

        setupPageListener();
        bindImage();
        setupIndicator();
    }

    private void bindImage() {
        // distinctUntilChanged skips a repeated URI, so two nulls in a row, or the same image
        // twice, cause no reload. switchMap drops the load for an older URI once a newer one
        // arrives, so a slow earlier image never replaces a later one.
        presenter.attachObservable(uriSubject
            .distinctUntilChanged()
            .switchMap(this::loadImage)
            .compose(TransitionUtil.createTransition(true, true, "pastCompetitions")),
            drawable -> {
                imageView.setImageDrawable(drawable);
                TransitionUtil.startTransition(drawable, 300);
            });
    }

    private void setupPageListener() {
        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Competition changed, load the background image for it
                if (adapter == null) return;

                Competition competition = adapter.getCompetition(position);
                emitUriForItem(competition);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        };
        competitionsPager.addOnPageChangeListener(pageListener);
    }

    private void setupIndicator() {
        pagerIndicator.bindPagerWithLayout(competitionsPager, pageSubject, R.layout.pager_indicator_competition);
    }

    private void emitUriForItem(Competition competition) {
        // Any missing link gives a null URI: no competition, no first item details or no wide
        // image. The null is still sent and loadImage maps it to the empty drawable, so the
        // previous page's image is cleared.
        ItemDetails details = competition == null ? null : competition.getFirstItemDetails();
        ContentReference wideImage = details != null ? details.getWideImage() : null;
        Uri uri = wideImage != null ? UriUtil.parseUri(wideImage.getUrl()) : null;

        uriSubject.onNext(uri);
    }

    private Observable<Drawable> loadImage(Uri uri) {
        // A null URI emits the empty drawable at once, with no load.
        if (uri == null) {
            return Observable.just(imageView.getResources()
                .getDrawable(R.drawable.empty, null));
        }

        return HatchApplication.getGlobalImageLoader()
            .loadUriForView(imageView, uri, IImageLoadService.Mode.FILL_CENTER, false)
            .switchMap(creator -> {
                // Each RequestCreator gets a fresh target whose subject carries the bitmap. The
                // field holds the newest target because Picasso references targets weakly, so a
                // target kept only in this lambda could be collected mid-load.
                target = new BitmapSubjectTarget();
                RequestCreator builder = creator.priority(Picasso.Priority.HIGH);
                builder.error(R.drawable.empty);
                builder.into(target);
                return target.getSubject();
            }).map(bitmap -> new BitmapDrawable(imageView.getResources(), bitmap));
    }

    private void updatePagerHeight(int newHeight) {
        // Height only grows: with pagerHeight 0 and cards reporting 200, 350 and 300, the pager
        // becomes 200, then 350, and stays 350. bind() resets pagerHeight to 0.
        if (newHeight <= pagerHeight) return;

        pagerHeight = newHeight;

        ViewGroup.LayoutParams params = competitionsPager.getLayoutParams();
        params.height = newHeight;
        competitionsPager.setLayoutParams(params);

        hashCode();
    }

    public void bind(RoomContext viewModel) {
        // Binding the same RoomContext object again does nothing, so the adapter, page and
        // subscription are kept.
        if (this.viewModel == viewModel) return;
        this.viewModel = viewModel;

        if (adapter != null) {
            // The old adapter's lifecycle listener is detached from the presenter, paused and
            // destroyed before the adapter is replaced.
            ResumableComponent lifecycleListener = adapter.getLifecycleListener();
            presenter.removeListener(lifecycleListener);
            lifecycleListener.onPause();
            lifecycleListener.destroy();
        }

        CompetitionRoomViewModel feedSource = viewModel.getFeedSource();
        hashCode();
        // Reset image and height
        pagerHeight = 0;
        // The previous room's image is cleared until the new stream's first page arrives.
        uriSubject.onNext(null);
        // Create new adapter and bind to the view,
        // set to the first page (in case it was moved)
        adapter = new PastCompetitionPagerAdapter(feedSource, this::updatePagerHeight);
        presenter.addListener(adapter.getLifecycleListener());
        competitionsPager.setAdapter(adapter);
        competitionsPager.setCurrentItem(0);
        // Make our subscriptions
        competitionSubscription.set(
            presenter.subscribeObservableAction(feedSource.getTopCompetitionsStream(), page -> {
                    adapter.setCompetitions(page);
                    pageSubject.onNext(page.firstGap());
                    // Set initial URI for image
                    emitUriForItem(adapter.getCompetition(competitionsPager.getCurrentItem()));
                }));
    }

    @Override
    public void destroy() {
        // The adapter is detached from the pager before the base class tears down the holder.
        competitionsPager.setAdapter(null);

        super.destroy();
    }
}
