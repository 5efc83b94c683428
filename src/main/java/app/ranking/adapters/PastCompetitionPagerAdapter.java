/*
 * Pages through past competitions, building each page as a PastCompetitionView bound to the shared
 * host view model. instantiateItem adds each page's lifecycle listener to lifecycleTracker, which
 * getLifecycleListener exposes. destroyItem removes that listener, then pauses and destroys it, so
 * the tracker only holds listeners of pages that are still attached. setCompetitions replaces the
 * list and triggers a refresh, and the page count stops at the list's first gap.
 */
package app.ranking.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import live.hatch.R;
import live.hatch.view.competition.league.PastCompetitionView;

import app.rx.DestructionContext;
import app.rx.ResumableComponent;
import app.paging.PartialList2;
import app.competition.data.Competition;
import app.util.ViewUtil;
import app.viewmodel.CompetitionRoomViewModel;

import rx.functions.Action1;

public class PastCompetitionPagerAdapter extends PagerAdapter {
    /**
     * Each page takes 90% of the pager width, leaving the remaining tenth for the edge of the next
     * page.
     */
    public static final float PAGE_WIDTH_RATIO = 0.9f;

    public final DestructionContext lifecycleTracker = new DestructionContext();
    public final CompetitionRoomViewModel host;
    public final Action1<Integer> onAreaClick;

    public PartialList2<Competition> competitions = PartialList2.createIncomplete();

    public PastCompetitionPagerAdapter(CompetitionRoomViewModel host, Action1<Integer> onAreaClick) {
        this.host = host;
        this.onAreaClick = onAreaClick;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PastCompetitionView view = new PastCompetitionView(container.getContext());

        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Registering here lets lifecycle events sent through getLifecycleListener reach this page
        // until destroyItem removes it.
        lifecycleTracker.addListener(view.getLifecycleListener());

        Competition competition = competitions.get(position);

        view.bindCompetition(host, competition);

        View area = view.findViewById(R.id.competition_past_competition_area);
        // onAreaClick is registered as the Integer callback of ViewUtil.onWidthChange for the area
        // view.
        ViewUtil.onWidthChange(area, onAreaClick);

        return view;
    }

    public Competition getCompetition(int position) {
        return competitions.get(position);
    }

    public ResumableComponent getLifecycleListener() {
        return lifecycleTracker;
    }

    public void setCompetitions(PartialList2<Competition> competitions) {
        this.competitions = competitions;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, which is why isViewFromObject
        // can compare by identity.
        PastCompetitionView view = (PastCompetitionView) object;
        container.removeView(view);

        ResumableComponent component = view.getLifecycleListener();
        // The listener leaves the tracker before it is paused and destroyed, so later tracker
        // events never reach a destroyed page.
        lifecycleTracker.removeListener(component);
        component.onPause();
        component.destroy();
    }

    @Override
    public int getCount() {
        // Only the loaded run before the first gap is paged, so get is never asked for a position
        // past it.
        return competitions.firstGap();
    }

    @Override
    public float getPageWidth(int position) {
        return PAGE_WIDTH_RATIO;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
