/*
 * Connects a PastCompetitionsViewHolder to the image, pager and indicator views of its layout by
 * id, and unbind() clears those three fields and the stored target.
 */
package live.hatch.view.competition.league;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.PagerIndicator;

public class PastCompetitionsViewHolder_ViewBinding implements Unbinder {
    public PastCompetitionsViewHolder target;

    public PastCompetitionsViewHolder_ViewBinding(PastCompetitionsViewHolder target, View source) {
        this.target = target;

        // A missing id or a wrong view type fails here at construction instead of leaving a null
        // field.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.competition_past_image, "field 'imageView'", ImageView.class);
        target.competitionsPager = Utils.findRequiredViewAsType(source, R.id.competition_past_competitions, "field 'competitionsPager'", ViewPager.class);
        target.pagerIndicator = Utils.findRequiredViewAsType(source, R.id.competition_past_pager_indicator, "field 'pagerIndicator'", PagerIndicator.class);
    }

    @Override
    public void unbind() {
        PastCompetitionsViewHolder target = this.target;
        // A second unbind() throws, since the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.competitionsPager = null;
        target.pagerIndicator = null;
    }
}
