/*
 * Base for bottom share dialogs that lay out share targets, built from ResolveInfo entries, in a
 * grid with COLUMN_COUNT columns across the layout's rows. Binding the content view sizes the grid
 * and asks the live-link service for that many targets minus RESERVED_SLOTS. The grid is filled on
 * the main thread when the targets arrive: each target takes the next cell of a ShareGridCursor,
 * and a spacer pads the last row. Every target's tap then starts sharing with the subclass's
 * resolve-info stream and share text.
 */
package live.hatch.view.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.presenter.ImageUploader;
import app.presenter.ShareTargetPresenter;
import app.result.Result;
import app.viewmodel.BaseViewModel;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import live.hatch.R;
import live.hatch.game.share.AppShareTarget;
import live.hatch.game.share.ExternalShareTarget;
import live.hatch.view.control.OldBottomPopupDialog;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * Base class for in-application share dialogs.
 *
 * Supports configuring and adding the native share targets by row and column.
 * Concrete, derived dialogs are responsible for providing the content
 * to be shared.
 */
public abstract class InAppShareDialog extends OldBottomPopupDialog<BaseViewModel> {

    public static final String TAG = "InAppShareDialog";

    public static final int COLUMN_COUNT = 4;
    public static final int RESERVED_SLOTS = 2;

    public static class Views {
        @BindView(R.id.dialog_bottom_share_root)
        public View rootView;

        @BindViews({R.id.dialog_bottom_share_row1, R.id.dialog_bottom_share_row2})
        public List<LinearLayout> shareGridRowViews;
    }

    /**
     * Walks the share grid cell by cell, moving to the next row once a row is full.
     */
    public static class ShareGridCursor {
        /**
         * Starts before the first cell, so the first advance lands on column 0 of row 0.
         */
        public int column = -1;
        public int row = 0;

        public int getColumn() {
            return column;
        }

        public int getRow() {
            return row;
        }

        /**
         * Moves to the next cell and wraps to column 0 of the next row. With 4 columns and 2 rows,
         * the ninth call reaches row 2 and returns false, which leaves the cursor past the grid.
         */
        public boolean advance(int columnCount, int rowCount) {
            ++column;
            if (column >= columnCount) {
                column = 0;
                ++row;
                if (row >= rowCount) {
                    Log.e(TAG, "Too many items to fit");
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Both abstract methods are read only inside a target's click action, so each tap calls them
     * again.
     */
    public abstract Observable<Result<ImageUploader.ImageSelection>> observeResolveInfos();
    public abstract String getShareText();

    public final Views views = new Views();

    public final List<ExternalShareTarget> shareTargets = new ArrayList<>(6);

    /**
     * Cell count of the grid, set in bindContentView; populateTargets compares the number of
     * placed targets with it to size the spacer.
     */
    public int maxTargets;

    public @Override String getTitle() {
        return getString(R.string.share_title);
    }

    public @Override
    int getContentLayoutId() {
        return R.layout.dialog_bottom_share;
    }

    public @Override
    void bindContentView(View layoutRoot) {
        ButterKnife.bind(views, layoutRoot);
        // Requests fewer targets than the grid holds, leaving RESERVED_SLOTS cells free.
        maxTargets = views.shareGridRowViews.size() * COLUMN_COUNT;
        // With 2 rows this is 8 cells, so 6 targets are requested.
        viewModel.subscribeWith(getHatchApplication().getLiveLinkService()
                .observeShareTargets(maxTargets - RESERVED_SLOTS)
                .observeOn(AndroidSchedulers.mainThread()),
            this::populateTargets);
    }

    /**
     * Returns false without building a view once the grid is full; otherwise the producer builds
     * the target inside the cursor's current row.
     */
    private boolean addTarget(ShareGridCursor cursor,
            Func1<LinearLayout, ExternalShareTarget> producer) {
        if (!cursor.advance(COLUMN_COUNT, views.shareGridRowViews.size())) {
            return false;
        }
        final ExternalShareTarget shareTarget =
            producer.call(views.shareGridRowViews.get(cursor.getRow()));
        // The cast requires the producer's root view to carry LinearLayout layout params.
        final LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) shareTarget.getRootView().getLayoutParams();
        // Equal weights split each row's width evenly among its cells.
        layoutParams.weight = 1;
        if (cursor.getColumn() == COLUMN_COUNT - 1) {
            // Distribute items assuming no margin is needed on last column
            // Even when there *is* in the layout.
            layoutParams.rightMargin = 0;
        }
        shareTarget.getRootView().setLayoutParams(layoutParams);
        shareTargets.add(shareTarget);
        return true;
    }

    private void populateTargets(Iterable<ResolveInfo> resolveInfos) {
        // Clears the previous targets and the row children, so each call replaces what the last
        // call placed.
        shareTargets.clear();
        for (ViewGroup row : views.shareGridRowViews) {
            row.removeAllViews();
        }

        Context context = getSafeContext();
        ShareTargetPresenter liveLinkService = getHatchApplication().getLiveLinkService();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        PackageManager packageManager = context.getPackageManager();

        ShareGridCursor cursor = new ShareGridCursor();
        resolvedLoop:
        for (ResolveInfo resolveInfo : resolveInfos) {
            // Stops at the first target that finds no free cell; any later resolve infos are
            // dropped.
            if (!addTarget(cursor, container ->
                AppShareTarget.create(resolveInfo, layoutInflater, container,
                        liveLinkService, packageManager))) {
                break resolvedLoop;
            }
        }
        int nativeShareTargetCount = shareTargets.size();
        // If we have blank space on last row, throw in an empty last item
        if (nativeShareTargetCount < maxTargets) {
            View spacer = new View(context);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            Resources resources = context.getResources();
            int missingItemCount = maxTargets - shareTargets.size();
            int totalItemWidth =
                missingItemCount *
                resources.getDimensionPixelSize(R.dimen.button_large_size);
            int margin = resources.getDimensionPixelSize(R.dimen.double_global_margin);
            layoutParams.width = totalItemWidth + (missingItemCount - 1) * margin;

            spacer.setLayoutParams(layoutParams);
            // The spacer always goes into the last row.
            views.shareGridRowViews.get(views.shareGridRowViews.size() - 1).addView(spacer);
        }
        // Click actions are attached only after all targets exist, because each one passes the
        // full shareTargets list to startSharing.
        for (ExternalShareTarget shareTarget : shareTargets) {
            shareTarget.setOnClickAction(() -> {
                shareTarget.startSharing(observeResolveInfos(), shareTargets,
                        viewModel.subscriptions.getRegistry(),
                        getShareText());
            });
        }
    }
}
