package live.hatch.view.competition.league;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import f.c.b;

import live.hatch.R;
import live.hatch.view.component.PagerIndicator;

/**
 * Fills the holder's bound view fields from the inflated item view and nulls them again on unbind.
 */
public class PastCompetitionsViewHolder_ViewBinding implements Unbinder {
    public PastCompetitionsViewHolder target;

    public PastCompetitionsViewHolder_ViewBinding(PastCompetitionsViewHolder target, View source) {
        this.target = target;

        target.imageView = b.d(source, R.id.competition_past_image, "field 'imageView'", ImageView.class);
        target.competitionsPager = b.d(source, R.id.competition_past_competitions, "field 'competitionsPager'", ViewPager.class);
        target.pagerIndicator = b.d(source, R.id.competition_past_pager_indicator, "field 'pagerIndicator'", PagerIndicator.class);
    }

    @Override
    public void unbind() {
        PastCompetitionsViewHolder target = this.target;
        // Unbinding twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.competitionsPager = null;
        target.pagerIndicator = null;
    }
}
