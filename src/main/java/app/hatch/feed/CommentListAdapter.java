/*
 * Lists the comments from a cache stream in the reverse of the order the stream gives them,
 * rebinding all rows on every emission. Each emission also reports growth of the list through
 * onItemCountChange. Until a target comment has been found once, each emission looks for targetId
 * and reports its position through onTargetFound.
 */
package app.hatch.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import live.hatch.view.hatch.CommentViewHolder;
import live.hatch.view.hatch.FullCommentViewHolder;

import app.hatch.model.Comment;
import app.hatch.model.CommentsList;
import app.links.model.Links;
import app.presenter.ThemeLoader;
import app.ui.recycler.BaseRecyclerViewAdapter;
import app.viewmodel.PersonStatusViewModel;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action2;

public class CommentListAdapter extends BaseRecyclerViewAdapter<FullCommentViewHolder> {

    /**
     * Replaced rather than changed in place on each emission; empty until the first one.
     */
    public List<Comment> comments = Collections.emptyList();
    public Links commentsMeta = null;
    public final PersonStatusViewModel<Integer> profiles;
    public final CommentViewHolder.Callbacks commentCallbacks;
    public final ThemeLoader themes;
    public final Action2<Comment, View> onAction;

    public boolean scrolledToTarget = false;

    public CommentListAdapter(Context context,
                              Observable<CommentsList> cache,
                              PersonStatusViewModel<Integer> profiles,
                              ThemeLoader themes,
                              CommentViewHolder.Callbacks commentCallbacks,
                              Action1<Integer> onItemCountChange,
                              String targetId,
                              Action1<Integer> onTargetFound,
                              Action2<Comment, View> onAction) {
        super(context);

        this.profiles = profiles;
        this.themes = themes;
        this.commentCallbacks = commentCallbacks;
        this.onAction = onAction;

        // The subscription runs through lifecycleDispatcher from the base adapter.
        lifecycleDispatcher.subscribeAction(cache, comments -> {
            int lastCount = this.comments.size();

            if (comments.getComments() == null) {
                this.comments = Collections.emptyList();
            } else {
                // Copied into a new list before reversing, so the reverse never touches the list
                // the cache emitted.
                this.comments = new ArrayList<>(comments.getComments());

                Collections.reverse(this.comments);
            }

            this.commentsMeta = comments.getLinks();

            this.notifyDataSetChanged();

            // Only growth of an already non-empty list is reported, with the old size. For
            // example, 5 comments becoming 8 calls onItemCountChange(5), while a first load from 0
            // calls nothing.
            if (lastCount > 0 && this.comments.size() > lastCount) {
                onItemCountChange.call(lastCount);
            }

            // Once the target has been found, later emissions skip the search. If it is not found,
            // each later emission searches again.
            if (targetId == null || scrolledToTarget) {
                return;
            }

            int targetPosition = -1;

            // Positions are counted in the reversed list, which matches the adapter positions
            // passed to onTargetFound.
            for (int i = 0; i < this.comments.size(); i++) {
                if (targetId.equals(this.comments.get(i).getId())) {
                    targetPosition = i;

                    break;
                }
            }

            if (targetPosition >= 0) {
                scrolledToTarget = true;

                onTargetFound.call(targetPosition);
            }
        });
    }

    @Override
    public void onBindViewHolder(FullCommentViewHolder holder, int position) {
        holder.bind(comments.get(position), commentsMeta);
    }

    @Override
    public FullCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FullCommentViewHolder(inflater, parent, profiles, themes, commentCallbacks, onAction);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }
}
