/*
 * Shows one recommended item's name, teasers, award badge, staff-pick mark and availability note,
 * and slides those parts in from or out to the sides. bind fills the parts and shows or hides each
 * one. slideOut and animateIn then animate only the parts left visible, over a distance of twice
 * the view's width. slideOut hides the whole view when the name's slide ends, and animateIn(true)
 * stops the slides and snaps every part back into place.
 */
package live.hatch.view.component.rotatingcontent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import butterknife.BindView;

import java.util.List;
import java.util.Locale;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.view.showroom.ItemBadgeView;

import app.core.DebugFlags;
import app.catalog.model.Award;
import app.catalog.model.Testimonial;
import app.util.StaffPicks;
import app.util.ViewUtil;
import app.recommendation.ItemDisplayBinder;
import app.recommendation.BlockId;
import app.ui.recycler.InflatingLayout;

import rx.functions.Action0;

public class SlidingItemDisplayView extends InflatingLayout {
    /**
     * Length of each slide, in milliseconds.
     */
    private static final long ANIMATION_DURATION = 400;
    @BindView(R.id.recommended_item_badge)
    ItemBadgeView awardView;
    @BindView(R.id.recommended_item_teaser1)
    ExtendedTextView teaser1View;
    @BindView(R.id.recommended_item_name)
    ExtendedTextView nameView;
    @BindView(R.id.recommended_item_teaser2)
    ExtendedTextView teaser2View;
    @BindView(R.id.recommended_item_extra_info)
    ExtendedTextView itemExtraInfoView;
    @BindView(R.id.recommended_item_staff_pick)
    View staffPickView;

    private Interpolator enterInterpolator;
    private Interpolator exitInterpolator;

    public SlidingItemDisplayView(Context context) {
        super(context);
        refresh();
    }

    public SlidingItemDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public SlidingItemDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refresh();
    }

    public SlidingItemDisplayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        refresh();
    }

    private static void slideView(int startX, int endX, final View view, Interpolator interpolator) {
        // Invisible or gone views are skipped, so parts hidden by bind do not animate.
        if (view.getVisibility() != VISIBLE) {
            return;
        }
        slideViewWithCallback(startX, endX, view, interpolator, null);
    }

    private static void slideViewWithCallback(int startX, int endX, final View view, Interpolator interpolator, final Action0 callback) {
        // The TranslateAnimation moves the view by pixels on x only, and the offset is not kept
        // after it ends. If the view is not visible, no animation starts and the callback never
        // runs.
        if (view.getVisibility() != VISIBLE) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(startX, endX, 0, 0);
        animation.setDuration(ANIMATION_DURATION);
        animation.setInterpolator(interpolator);
        if (callback != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    callback.call();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        view.startAnimation(animation);
    }

    @Override
    public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        enterInterpolator = new DecelerateInterpolator();
        exitInterpolator = new AccelerateInterpolator();
    }

    @Override
    public int getLayoutId() {
        return R.layout.recommended_item_sliding_display;
    }

    public void bind(CharSequence name, CharSequence teaser1, CharSequence teaser2, BlockId blockId, ItemDetails item) {
        // A null name clears the text; otherwise it is upper-cased with the device locale. When
        // the debug flag hides teasers, teaser1 keeps whatever visibility it had. A non-null block
        // value becomes the font of the name and both teasers. Badges are bound before the
        // testimonial so that teaser1's visibility can depend on whether an award is shown.
        String upperCaseName = name == null ? null : name.toString().toUpperCase(Locale.getDefault());
        nameView.setText(upperCaseName);
        if (!DebugFlags.isTeaserHidden()) {
            teaser1View.setVisibility(VISIBLE);
            teaser1View.setText(teaser1);
        }
        if (teaser2 != null) {
            teaser2View.setText(teaser2);
            teaser2View.setVisibility(VISIBLE);
        } else {
            teaser2View.setVisibility(GONE);
        }
        if (blockId != null && blockId.getValue() != null) {
            nameView.setFontName(blockId.getValue());
            teaser1View.setFontName(blockId.getValue());
            teaser2View.setFontName(blockId.getValue());
        }

        bindExtraInfo(item);

        boolean hasAward = bindBadges(item);
        bindTeaser(item == null ? null : item.getTestimonials(), hasAward);
    }

    private boolean bindBadges(ItemDetails item) {
        // Staff pick and regular award are chosen separately from the same list; returns true only
        // when a regular award is shown.
        List<Award> awards = item == null ? null : item.getAwards();
        Award staffPick = StaffPicks.firstStaffPick(awards);
        staffPickView.setVisibility(staffPick == null ? (View.GONE) : (View.VISIBLE));
        Award firstAward = StaffPicks.firstRegular(awards);
        if (firstAward != null) {
            awardView.setVisibility(VISIBLE);
            awardView.setAwardText(firstAward.getName());
            return true;
        } else {
            awardView.setVisibility(GONE);
            return false;
        }
    }

    private void bindExtraInfo(ItemDetails item) {
        // Invisible by default
        itemExtraInfoView.setVisibility(View.INVISIBLE);

        if (item == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the note's space in the layout, and
        // subscription-required takes precedence over coming-soon when both hold.
        if (item.isSubscriptionRequired()) {
            itemExtraInfoView.setVisibility(VISIBLE);
            itemExtraInfoView.setText(R.string.item_subscription_required);
        } else if (item.isComingSoon()) {
            itemExtraInfoView.setVisibility(VISIBLE);
            itemExtraInfoView.setText(R.string.item_coming_soon);
        }
    }

    private void bindTeaser(List<Testimonial> testimonials, boolean hideWhenEmpty) {
        // With no testimonials, teaser1 is hidden only when an award is shown, keeping its space;
        // otherwise it keeps the text set in bind.
        if (testimonials == null || testimonials.isEmpty()) {
            if (hideWhenEmpty) {
                teaser1View.setVisibility(View.INVISIBLE);
            }
        } else {
            ItemDisplayBinder.bindTestimonial(testimonials, teaser1View);
        }
    }

    public void slideOut() {
        // The slide distance comes from getWidth(), so the work goes through
        // ViewUtil.runWhenWidthKnown instead of running here.
        ViewUtil.runWhenWidthKnown(this, () -> {
            SlidingItemDisplayView.this.slideOutInner();
        });
    }

    private void slideOutInner() {
        // For example, a width of 540 gives 1080 px, so each part travels fully off screen. The
        // name and staff pick go left and the rest go right. Only the name's slide carries the
        // callback that hides the whole view, so if the name is not visible the view is not hidden
        // here.
        int widthDiff = getWidth() * 2;
        slideViewWithCallback(0, -widthDiff, nameView, exitInterpolator, () -> {
            hideView();
        });
        slideView(0, widthDiff, teaser1View, exitInterpolator);
        slideView(0, widthDiff, teaser2View, exitInterpolator);
        slideView(0, widthDiff, awardView, exitInterpolator);
        slideView(0, widthDiff, itemExtraInfoView, exitInterpolator);
        slideView(0, -widthDiff, staffPickView, exitInterpolator);
    }

    private void hideView() {
        setVisibility(INVISIBLE);
    }

    public void animateIn(boolean instantly) {
        if (instantly) {
            // Detaching the name animation's listener keeps an in-flight slideOut's hide callback
            // from running once the view is shown here.
            Animation running = nameView.getAnimation();
            if (running != null) {
                running.setAnimationListener(null);
            }
            nameView.clearAnimation();
            teaser1View.clearAnimation();
            teaser2View.clearAnimation();
            awardView.clearAnimation();
            staffPickView.clearAnimation();
            itemExtraInfoView.clearAnimation();
            // Translation is reset along with the animations, so every part sits at its laid-out
            // position.
            nameView.setTranslationX(0);
            teaser1View.setTranslationX(0);
            teaser2View.setTranslationX(0);
            awardView.setTranslationX(0);
            staffPickView.setTranslationX(0);
            itemExtraInfoView.setTranslationX(0);
            setVisibility(VISIBLE);
        } else {
            ViewUtil.runWhenWidthKnown(this, () -> animateInInner());
        }
    }

    private void animateInInner() {
        // The name and staff pick enter from the right and the other parts from the left, each
        // starting twice the width away.
        int width = getWidth() * 2;
        setVisibility(VISIBLE);
        slideView(width, 0, nameView, enterInterpolator);
        slideView(-width, 0, teaser1View, enterInterpolator);
        slideView(-width, 0, teaser2View, enterInterpolator);
        if (awardView.getVisibility() == VISIBLE) {
            slideView(-width, 0, awardView, enterInterpolator);
        }
        if (itemExtraInfoView.getVisibility() == VISIBLE) {
            slideView(-width, 0, itemExtraInfoView, enterInterpolator);
        }
        if (staffPickView.getVisibility() == VISIBLE) {
            slideView(width, 0, staffPickView, enterInterpolator);
        }
    }
}
