/*
 * A list row that extends PersonViewHolder with the comment's text. It inflates the comment layout
 * into the person row's extra content area, binds its text view into views, and hands that view to
 * a CommentViewHolder in the dark theme. bind fills the person part from the comment's author,
 * renders the text, and installs a long-click handler that reports the comment and the row view to
 * the caller.
 */
package live.hatch.view.hatch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;
import live.hatch.view.ThemeType;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.view.people.PersonViewHolder;

import app.hatch.model.Comment;
import app.links.model.Links;
import app.presenter.ThemeLoader;
import app.viewmodel.PersonStatusViewModel;

import rx.functions.Action2;

public class FullCommentViewHolder extends PersonViewHolder {

  public final CommentViewHolder commentViewHolder;

  public static class Views {
    @BindView(R.id.comment_content_text) public ExtendedTextView textView;
  }

  public final Views views = new Views();
  public final Action2<Comment, View> longClickAction;

  public FullCommentViewHolder(LayoutInflater inflater,
                               ViewGroup parent,
                               PersonStatusViewModel<Integer> viewModel,
                               ThemeLoader themeLoader,
                               CommentViewHolder.Callbacks callbacks,
                               Action2<Comment, View> longClickAction) {
    super(inflater, parent, viewModel, null);
    this.longClickAction = longClickAction;

    // The layout is inflated without attaching and then added explicitly, so it becomes a child of
    // extraContentHolder.
    View view = inflater.inflate(R.layout.comment_content, extraContentHolder, false);
    extraContentHolder.addView(view);

    // Binding must come before the CommentViewHolder is built. That constructor reads
    // views.textView, and its current text color, right away.
    ButterKnife.bind(views, view);
    commentViewHolder = new CommentViewHolder(views.textView, themeLoader, callbacks, ThemeType.DARK);
    itemView.setLongClickable(true);
  }

  public void bind(Comment comment, Links links) {
    bindPersonWithSubscription(comment.getCreatedBy(), -1, true, null);
    commentViewHolder.bindComment(comment, links);
    // The listener is replaced on every bind, so the lambda captures the comment now shown.
    // Returning true marks the long click as handled.
    itemView.setOnLongClickListener(v -> {
      longClickAction.call(comment, itemView);
      return true;
    });
  }
}
