/*
 * Base activity for full-screen tournament stage screens. Launchers pack the competition, item and
 * device group into the intent with putStageExtras, and readStageExtras restores them into fields,
 * stopping at the first missing one. The background is a picture layered under a fixed overlay
 * drawable, either loaded from a preview URL or built for an index from the view's size. Both
 * paths share one SerialSubscription, so starting one cancels the other. The overlay framework is
 * turned off, and loadLogo follows the view model's competition to show its logo.
 */
package app.tournament.stage;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import com.squareup.picasso.Target;

import java.util.concurrent.atomic.AtomicReference;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.activity.FullscreenActivity;
import live.hatch.data.ContentReference;
import live.hatch.data.competition.CompetitionAssetType;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IImageLoadService;
import live.hatch.util.image.FitTransformation;

import app.competition.data.Competition;
import app.competition.data.StageDeviceGroup;
import app.model.PreviewSource;
import app.drawable.ImageUtil;
import app.drawable.BitmapSubjectTarget;
import app.util.RxUtils;
import app.util.ViewUtil;
import app.util.UriUtil;
import q.a.v3.overlay.OverlayDisplayManager;
import app.competition2.CompetitionViewModel;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public abstract class TournamentStageActivity<VMType extends CompetitionViewModel> extends FullscreenActivity<VMType> {
    public static final String EXTRA_COMPETITION = "competition-";
    public static final String EXTRA_DEVICE_GROUP = "device-group";
    public static final String EXTRA_ITEM = "item";
    public static final String LOG_TAG = "TournamentStageA";
    public Competition competition;
    /**
     * Index of the background last drawn by applyBackgroundForIndex; loadBackground resets it to
     * 0.
     */
    public int currentIndex = 0;
    public ItemDetails item;
    public StageDeviceGroup deviceGroup;
    /**
     * Holds at most one background subscription; each set() unsubscribes the one it replaces.
     */
    public final SerialSubscription subscription = new SerialSubscription();

    public StageDeviceGroup getDeviceGroup() {
        return this.deviceGroup;
    }

    public Competition getCompetition() {
        return this.competition;
    }

    public ItemDetails getItem() {
        return this.item;
    }

    /**
     * Writes under the same keys that readStageExtras reads back with getParcelable.
     */
    public static void putStageExtras(
            Intent intent,
            Competition competition,
            ItemDetails item,
            StageDeviceGroup deviceGroup
    ) {
        intent.putExtra(EXTRA_COMPETITION, competition);
        intent.putExtra(EXTRA_ITEM, item);
        intent.putExtra(EXTRA_DEVICE_GROUP, deviceGroup);
    }

    /**
     * Returns false and logs at the first missing extra. A field whose lookup failed is left null,
     * and fields read before the failure keep their new values; for example, a missing item leaves
     * competition set and item null.
     */
    public boolean readStageExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            Log.e(LOG_TAG, "No parameters");
            return false;
        }
        Competition competition;
        ItemDetails item;
        StageDeviceGroup deviceGroup;
        // Lets the bundle find the app's own Parcelable classes when it unparcels these values.
        extras.setClassLoader(StageDeviceGroup.class.getClassLoader());
        this.competition = competition = (Competition)extras.getParcelable(EXTRA_COMPETITION);
        if (competition == null) {
            Log.e(LOG_TAG, "No competition");
            return false;
        }
        this.item = item = (ItemDetails)extras.getParcelable(EXTRA_ITEM);
        if (item == null) {
            Log.e(LOG_TAG, "No item ID");
            return false;
        }
        this.deviceGroup = deviceGroup = (StageDeviceGroup)extras.getParcelable(EXTRA_DEVICE_GROUP);
        if (deviceGroup == null) {
            Log.e(LOG_TAG, "No device group code");
            return false;
        }
        return true;
    }

    /**
     * Stage screens show no overlay, so initOverlay below does nothing.
     */
    @Override
    public boolean canShowOverlay() {
        return false;
    }

    @Override
    public void initOverlay(RelativeLayout relativeLayout, Observer<OverlayDisplayManager> observer) {
    }

    /**
     * A null source or URL replaces any pending load with an empty subscription and paints a solid
     * color. Otherwise each image builder from the loader is sent into a new BitmapSubjectTarget,
     * and every decoded bitmap becomes the background.
     */
    public void loadBackground(ViewGroup viewGroup, PreviewSource previewSource) {
        this.currentIndex = 0;
        IImageLoadService iImageLoadService = HatchApplication.getGlobalImageLoader();
        // Keeps the latest target so that a newer builder can cancel the request of the one before
        // it.
        AtomicReference atomicReference = new AtomicReference<>(null);
        String url = previewSource == null ? null : previewSource.getUrl();
        if (url == null) {
            this.subscription.set(Subscriptions.empty());
            viewGroup.setBackgroundColor(this.getColor(R.color.bg_medium_blue));
            return;
        }
        // switchMap drops the earlier bitmap stream whenever the loader emits a new builder.
        this.subscription.set(subscriptions.subscribeObservableAction(
                iImageLoadService.loadUriForView(viewGroup, UriUtil.parseUri(url),
                        IImageLoadService.Mode.FILL_CENTER, false).switchMap(builder -> {
                            BitmapSubjectTarget bitmapSubjectTarget = new BitmapSubjectTarget();
                            builder.into(bitmapSubjectTarget);
                            // Cancel the request of the previously loading target, if any
                            Target target = (Target) atomicReference.getAndSet(bitmapSubjectTarget);
                            if (target != null) {
                                Picasso.get().cancelRequest(target);
                            }
                            // Bitmaps are delivered on the main thread because
                            // setOverlayBackground changes the view.
                            return bitmapSubjectTarget.getSubject();
                        }).observeOn(AndroidSchedulers.mainThread()),
                bitmap -> setOverlayBackground(viewGroup, new BitmapDrawable(getResources(), bitmap))));
    }

    public void loadLogo(ImageView imageView) {
        // switchMap keeps only the logo load for the latest competition active; the noop action
        // ignores the results.
        subscriptions.attachObservable(this.viewModel.observeCompetition().switchMap(competition -> {
            ContentReference contentReference = competition.getAsset(CompetitionAssetType.LOGO);
            IImageLoadService iImageLoadService = HatchApplication.getGlobalImageLoader();
            IImageLoadService.Mode mode = IImageLoadService.Mode.FIT_CENTER;
            IImageLoadService.RequestOptions requestOptions = IImageLoadService.RequestOptions.getDefault();
            return iImageLoadService.loadReferenceWithOptions(imageView, contentReference, mode, 0, requestOptions);
        }), RxUtils.noopAction1());
    }

    public void applyBackgroundForIndex(ViewGroup viewGroup, int i) {
        // Replaces any background subscription and reacts to size changes of the view, but draws
        // only when i differs from currentIndex. Starting from 0, calling with i = 2 draws once
        // and sets currentIndex to 2, so later size changes are skipped; calling with i = 0 draws
        // nothing at all.
        this.subscription.set(subscriptions.subscribeObservableAction(ViewUtil.sizeChanges(viewGroup), pair -> {
            if (this.currentIndex == i) {
                return;
            }
            this.currentIndex = i;
            // The size pair from sizeChanges gives the dimensions the drawable is fitted to with
            // FILL.
            Drawable drawable = ImageUtil.fitDrawable(getResources(), pair.first, pair.second, i, FitTransformation.FitType.FILL);
            setOverlayBackground(viewGroup, drawable);
        }));
    }

    public void setOverlayBackground(ViewGroup viewGroup, Drawable drawable) {
        // The overlay goes last in the LayerDrawable, so it is drawn on top of the picture.
        Drawable drawable2 = this.getResources().getDrawable(R.drawable.competition_start_bg_overlay, null);
        viewGroup.setBackground(new LayerDrawable(new Drawable[]{drawable, drawable2}));
    }

}
