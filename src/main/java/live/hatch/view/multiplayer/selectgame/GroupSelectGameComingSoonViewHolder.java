/*
 * A selection row for a game that cannot be played yet. It reuses the base row's name and image
 * binding, but a tap shakes the coming-soon indicator instead of starting play. Each tap builds a
 * new shake animation of three cycles over 400 ms, using a distance read from a dimension
 * resource.
 */
package live.hatch.view.multiplayer.selectgame;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import butterknife.BindView;

import live.hatch.R;

import app.catalog.model.ReferencedItem;
import app.ui.animation.ViewShakeAnimation;

public class GroupSelectGameComingSoonViewHolder extends GroupSelectGameItemBaseViewHolder {

    /**
     * The shake repeats this many times within one ANIMATION_DURATION.
     */
    public static final float WIGGLE_CYCLES      = 3f;
    public static final long  ANIMATION_DURATION = 400l;


    // bindings
    @BindView(R.id.recommended_item_wide_mp_select_image_coming_soon_indicator)
    public View comingSoonView;


    // ---- constructors -----------------

    public GroupSelectGameComingSoonViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflates the same row layout as playable games, and the base constructor binds its
        // views.
        super(inflater.inflate(R.layout.recommended_item_wide_mp_select, parent, false));
    }


    // ---- view holder implementations ----------

    @Override
    public void bindItem(ReferencedItem item, int position) {
        // The base binds name and image, and the click listener is then replaced on every bind.
        super.bindItem(item, position);

        // add wiggle behavior to item
        itemView.setOnClickListener(view -> wiggle());
    }


    // ---- ui widget methods ----------

    private void wiggle() {
        // The dimension resource is converted to whole pixels for the shake distance.
        float wiggleDistance =
                itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.wiggle_distance);
        final Animation animation = new ViewShakeAnimation(comingSoonView, wiggleDistance, WIGGLE_CYCLES);
        animation.setDuration(ANIMATION_DURATION);
        // Each tap starts a new animation on the indicator, which replaces one already running on
        // that view.
        comingSoonView.startAnimation(animation);
    }

}
