/*
 * A drawer listing games to select or suggest for a group. It slides up into view on show and
 * slides down and hides on close. show sets the title for the action and creates the list adapter
 * on first use, then animates from its own height to zero once that height is known. close
 * animates back down and sets the view to GONE at the end. Only one slide animator runs at a time,
 * since each new slide cancels the previous one. The adapter is registered with lifecycleHelper,
 * which the host gets through getLifecycleListener.
 */
package live.hatch.view.multiplayer.selectgame;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;
import live.hatch.data.multiplayer.GroupSelectGameAction;

import app.rx.DestructionContext;
import app.rx.ResumableComponent;
import app.util.RxUtils;
import app.util.ViewUtil;
import app.ui.animation.AnimatorFactory;
import app.ui.animation.CallbackAnimatorListener;
import app.multiplayer.adapters.selectgame.SelectGameListAdapter;
import app.multiplayer.MultiplayerExpandedGroupViewModel;

import rx.functions.Action0;

/**
 * Game games slide-in/out view.
 */
public class GroupSelectGameView extends ConstraintLayout {

    /**
     * Both slide-in and slide-out use this duration.
     */
    public static final long ANIMATION_DURATION_MS = 150l;

    /** view lifecycle helper */
    public final DestructionContext lifecycleHelper = new DestructionContext();

    /**
     * Flips at the start of show or close, not when the slide ends.
     */
    public boolean expanded = false;

    /** the slide animator currently running, if any */
    private ValueAnimator slideAnimator;


    // bindings
    @BindView(R.id.overlay_multiplayer_group_expanded_games_title)
    public TextView     selectGamesTitleView;
    @BindView(R.id.overlay_multiplayer_group_expanded_games)
    public RecyclerView selectGameGamesView;


    // ---- constructors -----------------
    public GroupSelectGameView(Context context) {
        super(context);
        // Every constructor inflates the content into this view and binds it.
        inflateLayout(context);
    }

    public GroupSelectGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public GroupSelectGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    // ---- ui view ----------

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.multiplayer_group_select_game, this, true);
        // The view is both target and source, because the layout is inflated into itself.
        ButterKnife.bind(this, this);
    }


    // ---- lifecycle ----------

    public ResumableComponent getLifecycleListener() {
        // Hosts forward lifecycle events here, and the list adapter registered in setupGameList
        // receives them.
        return lifecycleHelper;
    }


    // ---- ui ----------

    /**
     * Close drawer.
     */
    public void close() {
        // Slides from 0 down to the view's height once the height is known, so a 300 px drawer
        // moves 300 px down before being set to GONE.
        expanded = false;
        ViewUtil.runWhenHeightKnown(this, () ->
                animateSlide(0, getHeight(), new DecelerateInterpolator(), () ->
                        setVisibility(View.GONE)));
    }

    /**
     * Open drawer
     */
    public void show(GroupSelectGameAction action, MultiplayerExpandedGroupViewModel model) {
        // update view
        int titleResId;
        // Any action other than the two listed throws.
        switch (action) {
            case SELECT_GAME:
                titleResId = R.string.multiplayer_expanded_group_select_game_title;
                break;
            case SUGGEST_GAME:
                titleResId = R.string.multiplayer_expanded_group_suggest_game_title;
                break;
            default:
                throw new RuntimeException("unknown action: " + action);
        }
        // apply message
        selectGamesTitleView.setText(titleResId);

        // create the list only once
        if (selectGameGamesView.getAdapter() == null) {
            // The adapter is created only on the first show. Later calls reuse it and ignore the
            // model passed.
            setupGameList(model);
        }

        // configure expanded state flag for consumers
        expanded = true;

        // keep hidden until the slide-in starts
        setVisibility(View.INVISIBLE);

        // begin slide-in animation
        ViewUtil.runWhenHeightKnown(this, () ->
                animateSlide(getHeight(), 0, new AccelerateInterpolator(), RxUtils.NOOP_ACTION0));
    }

    /**
     * Builds a vertical list whose adapter reads the model's selected games and reports scrolls
     * and selections back to the model.
     */
    private void setupGameList(MultiplayerExpandedGroupViewModel model) {
        Context context = getContext();
        selectGameGamesView.setLayoutManager(new LinearLayoutManager(context));

        final SelectGameListAdapter adapter =
                new SelectGameListAdapter(context, model.observeSelectedGames(),
                        model.getSelectedGamesSubject(), model::onSelectionScrolled, model::selectGame);
        // The adapter joins lifecycleHelper so it receives the view's lifecycle events.
        lifecycleHelper.addListener(adapter);

        selectGameGamesView.setAdapter(adapter);
    }

    /**
     * Determine if selected games list is expanded
     */
    public boolean isExpanded() {
        return expanded;
    }


    // ---- animation ----------

    private void animateSlide(int fromY, int toY, TimeInterpolator interpolator,
            final Action0 onAnimationEnd) {
        // Cancels a slide still running, so reversing midway does not leave two animators moving
        // the view.
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        // For show with a 300 px height this runs 300 to 0, and for close it runs 0 to 300.
        ValueAnimator slideInAnimator = AnimatorFactory.translationY(GroupSelectGameView.this, fromY, toY);
        slideAnimator = slideInAnimator;
        slideInAnimator.setDuration(ANIMATION_DURATION_MS);
        slideInAnimator.setInterpolator(interpolator);

        // onAnimationEnd reaches the animator through a CallbackAnimatorListener.
        slideInAnimator.addListener(new CallbackAnimatorListener(onAnimationEnd));
        slideInAnimator.start();
        // Made visible only after the animator starts, so show's INVISIBLE lasts until the slide
        // begins.
        setVisibility(View.VISIBLE);
    }

}
