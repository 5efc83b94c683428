/*
 * Shows a list of comments as stacked rows inside this vertical layout, reusing rows it already
 * inflated and inflating new ones only when the list grows. configure must run before the first
 * bindComments, because addRow passes the stored callbacks and formatter to each new holder and
 * showRow reads the stored margin. Rows beyond the current comment count are hidden with GONE
 * rather than removed, so they can be reused on a later bind. The expanded flag and click action
 * take effect only when a row is first created; reused rows keep the ones they were built with.
 */
package live.hatch.view.hatch;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import g.q.a.a;

import java.util.ArrayList;
import java.util.List;

import live.hatch.R;
import live.hatch.view.ThemeType;

import app.hatch.model.Comment;
import app.links.model.Links;
import app.presenter.TextFormatter;
import app.hatch.feed.ViewMoreCommentViewHolder;

import rx.functions.Action0;

public class InlineCommentsList extends LinearLayout {
	public CommentViewHolder.Callbacks holderFactory;
	public TextFormatter commentSource;
	public int itemMargin;

	/**
	 * One entry per inflated row, in the same order as the views addRow attached; it only grows.
	 */
	public List<CommentRow> rows = new ArrayList<>(2);

	public InlineCommentsList(Context context) {
		super(context);
	}

	public InlineCommentsList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InlineCommentsList(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public InlineCommentsList(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context,attrs,defStyleAttr,defStyleRes);
	}

	public void configure(CommentViewHolder.Callbacks holderFactory, TextFormatter commentSource) {
		this.holderFactory = holderFactory;
		this.commentSource = commentSource;
		this.itemMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.global_margin);
	}

	/**
	 * Example: with 3 existing rows and 2 comments, rows 0 and 1 are rebound and row 2 is hidden;
	 * with isBold true, row 0 gets the itemMargin bottom margin and row 1 gets none.
	 */
	public void bindComments(List<Comment> comments, Links links, boolean isBold, boolean expanded, Action0 onClicked) {
		for (int i = 0; i < comments.size(); i++) {
			Comment comment = comments.get(i);
			// When i reaches rows.size(), addRow appends exactly one row, so index i always
			// matches the new row.
			CommentRow row = i < rows.size() ? rows.get(i) : addRow(onClicked, expanded );
			showRow(row, comment, links, i == comments.size()-1 && isBold);
		}
		for (int i = comments.size(); i < rows.size(); i++) {
			CommentRow row = rows.get(i);
			hideRow(row);
		}
	}

	private CommentRow addRow(Action0 onClicked, boolean expanded) {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.hatch_comment, this, false);
		a commentText = (a)v.findViewById(R.id.hatch_comment_text);
		commentText.setEllipsize(TextUtils.TruncateAt.END);
		// Long comments are cut with a trailing ellipsis after 20 lines when expanded, or after 3
		// otherwise.
		commentText.setMaxLines(expanded ? 20 : 3);
		ViewMoreCommentViewHolder holder = new ViewMoreCommentViewHolder(commentText, commentSource, holderFactory, ThemeType.LIGHT, onClicked);
		// Inflating with this as parent but without attaching gives LinearLayout params, which
		// showRow can cast to MarginLayoutParams; addView then attaches it.
		addView(v);
		CommentRow row = new CommentRow(v, holder);
		rows.add(row);
		return row;
	}

	private void showRow(CommentRow row, Comment comment, Links links, boolean isBold) {
		row.getHolder().bindComment(comment, links);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)row.getView().getLayoutParams();
		// Here isBold is true only for the last comment of a bold bind, which gets no bottom gap.
		layoutParams.bottomMargin = isBold ? 0 : itemMargin;
		row.getView().setLayoutParams(layoutParams);
		row.getView().setVisibility(VISIBLE);
	}

	private void hideRow(CommentRow row) {
		row.getView().setVisibility(GONE);
	}

	public static final class CommentRow {
		public final View view;
		public final CommentViewHolder holder;

		public CommentRow(View view, CommentViewHolder holder) {
			this.view = view;
			this.holder = holder;
		}

		public View getView() {
			return view;
		}

		public CommentViewHolder getHolder() {
			return holder;
		}
	}
}
