/*
 * Base page for the premium purchase screen; the host activity must be a PremiumPurchaseActivity,
 * because the code casts to it. The page index is stored in the arguments by setPageIndex.
 * onFirstStart reads it back, takes the activity's view model as its own, and loads that page's
 * FeatureSlot. If either the index or the slot is missing, it logs an error and stops before the
 * background and padding setup. Otherwise, the background image is applied once the root view has
 * a size, and padding follows the offsets that the activity publishes.
 */
package live.hatch.activity.premium;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.util.image.FitTransformation;

import app.activity.BaseFragment;
import app.core.model.feature.FeatureSlot;
import app.util.ViewUtil;
import app.drawable.ImageUtil;
import app.premium2.BasePremiumViewModel;

public abstract class PremiumFeatureFragment extends BaseFragment<BasePremiumViewModel> {

    public static final String TAG = "PremiumFeatureF";
    public static final String PAGE_INDEX_KEY = "page-index";

    /**
     * Root view of fragment.
     */
    @BindView(R.id.root_view)
    public View rootView;

    /**
     * Data associated with this fragment.
     */
    public FeatureSlot featureData;

    /**
     * Replaces any existing arguments bundle, so call it before adding other arguments.
     */
    public static void setPageIndex(PremiumFeatureFragment fragment, int pageIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE_INDEX_KEY, pageIndex);
        fragment.setArguments(bundle);
    }

    private BasePremiumViewModel getPurchaseComponent() {
        return ((PremiumPurchaseActivity) getActivity()).getViewModel();
    }

    private void applyBackgroundImage() {
        // The slot's background value is passed on as the image to fit, and it is captured before
        // the deferred callback runs.
        final int fragmentIndex = featureData.getBackgroundImage();

        // Apply background image once the view has its size.
        ViewUtil.runWhenSized(rootView, () -> {
            // The callback runs later, after sizing, when the fragment may already have been
            // detached or unbound.
            if (getActivity() == null || rootView == null) {
                return;
            }
            Drawable background = ImageUtil.fitDrawable(getResources(), rootView.getWidth(), rootView.getHeight(),
                    fragmentIndex, FitTransformation.FitType.FILL);
            Drawable gradient = getResources().getDrawable(R.drawable.competition_start_bg_overlay, null);
            // LayerDrawable draws later layers on top, so the gradient overlays the fitted image.
            rootView.setBackground(new LayerDrawable(new Drawable[] { background, gradient }));
        });
    }

    private void observeInsets() {
        PremiumPurchaseActivity parentActivity = (PremiumPurchaseActivity) getActivity();

        // The page stays hidden until the first content offset arrives, so it is never shown
        // without its bottom padding.
        rootView.setVisibility(View.INVISIBLE);
        // The base padding is captured once, so each offset replaces the previous one instead of
        // adding to it. With a base bottom of 16 and an offset of 40, the padding is 56; a later
        // offset of 20 gives 36, not 76.
        final int baseStartPadding = rootView.getPaddingStart();
        final int baseBottomPadding = rootView.getPaddingBottom();

        // Show the page once a content offset is received.
        subscriptions.attachObservable(parentActivity.getContentOffset(), offset -> {
            rootView.setVisibility(View.VISIBLE);
            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(), rootView.getPaddingRight(),
                    baseBottomPadding + offset);
        });

        subscriptions.attachObservable(parentActivity.getIndicatorOffset(),
                offset -> rootView.setPadding(baseStartPadding + offset, rootView.getPaddingTop(),
                rootView.getPaddingRight(), rootView.getPaddingBottom()));
    }

    @Override
    public void onFirstStart() {
        Bundle arguments = getArguments();
        // -1 marks a missing bundle or key, and the check below rejects it.
        int pageIndex = arguments != null ? arguments.getInt(PAGE_INDEX_KEY, -1) : -1;

        if (pageIndex < 0) {
            Log.e(TAG, "No page index");
            return;
        }
        // Pages share the activity's view model instead of creating their own.
        setViewModelExternal(getPurchaseComponent());
        this.featureData = viewModel.getPage(pageIndex);
        if (this.featureData == null) {
            Log.e(TAG, "No feature data for index: " + pageIndex);
            return;
        }
        applyBackgroundImage();
        observeInsets();
    }
}
