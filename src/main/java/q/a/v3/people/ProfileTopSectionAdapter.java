/*
 * HeaderAdapter whose header row is a ProfileTopViewHolder. Everything other than the header is
 * passed straight to HeaderAdapter. The profile view model and the activity are kept only for
 * createHeader, which builds the holder and binds it to the profile data, the header view and the
 * recycler view.
 */
package q.a.v3.people;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import live.hatch.view.component.ExtendedRecyclerView;
import live.hatch.view.hatch.HatchDisplay;
import live.hatch.view.people.ProfileTopViewHolder;

import app.hatch.model.Post;
import app.hatch.feed.NativeAdViewHolder;
import app.timeline.recent.HeaderAdapter;
import app.viewmodel.ProfilePageViewModel;

import q.a.v3.paging.PagedViewHolder;

import rx.Observable;

public class ProfileTopSectionAdapter extends HeaderAdapter {
    public final ProfilePageViewModel profileService;
    public final Activity activity;

    public ProfileTopSectionAdapter(Context context,
                             ProfilePageViewModel profileService,
                             View headerView,
                             Observable<List<Post>> feed,
                             Observable<Boolean> fetching,
                             HatchDisplay.HatchCallbacks hatchCallbacks,
                             ExtendedRecyclerView parentView,
                             NativeAdViewHolder.AdConfig adConfig,
                             Activity activity)
    {
        super(context, headerView, feed, fetching, hatchCallbacks, parentView, adConfig);
        this.profileService = profileService;
        this.activity = activity;
    }

    @Override
    public PagedViewHolder createHeader(ViewGroup parent) {
        // The holder is created with the activity and bound at once, so it already carries the
        // profile data when it is returned.
        ProfileTopViewHolder holder = ProfileTopViewHolder.create(context, parent, activity);
        holder.bind(profileService, headerView, recyclerView);
        return holder;
    }
}
