/*
 * Adapter listing the apps that can receive a share. Each emitted list of resolved activities
 * replaces the current one with a full refresh. Every row's holder forwards taps to the click
 * handler with its ResolveInfo.
 */
package app.multiplayer.adapters;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import live.hatch.view.multiplayer.ShareGroupAppViewHolder;

import app.ui.recycler.BaseRecyclerViewAdapter;

import rx.Observable;
import rx.functions.Action1;

public class ShareAppsAdapter extends BaseRecyclerViewAdapter<ShareGroupAppViewHolder> {

    /**
     * Empty until the stream emits; each emitted list is stored as given.
     */
    public List<ResolveInfo> shareTargets = Collections.emptyList();
    public final Action1<ResolveInfo> onShareTargetClick;

    public ShareAppsAdapter(Context context,
                            Observable<List<ResolveInfo>> shareTargetsObservable,
                            Action1<ResolveInfo> onShareTargetClick) {
        super(context);
        this.onShareTargetClick = onShareTargetClick;
        // No diffing: every emission redraws all rows.
        lifecycleDispatcher.subscribeAction(shareTargetsObservable, shareTargets -> {
            this.shareTargets = shareTargets;
            notifyDataSetChanged();
        });
    }

    @Override
    public void onBindViewHolder(ShareGroupAppViewHolder holder, int position) {
        holder.bindApp(shareTargets.get(position));
    }

    @Override
    public ShareGroupAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows share one view type and one click handler.
        return new ShareGroupAppViewHolder(inflater, parent, onShareTargetClick);
    }

    @Override
    public int getItemCount() {
        return shareTargets.size();
    }
}
