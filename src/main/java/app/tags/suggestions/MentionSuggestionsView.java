/*
 * Mention version of the shared tag suggestion view. It is backed by a PeopleListAdapter that gets
 * the current suggestions, their source, the margin and the color. setUpAdapter builds and
 * registers that adapter. When small rows are requested, it then waits for the view's height and
 * sizes the adapter's images so that whole rows fit the height better. setUpAdapterWithSmallRows
 * sets the flag before delegating, because setUpAdapter reads it.
 */
package app.tags.suggestions;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import live.hatch.R;
import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.view.control.tags.SocialTagSuggestionsView;

import app.linking.token.UserProfile;
import app.util.ViewUtil;
import q.a.v3.people.PeopleListAdapter;

import rx.functions.Action1;

public class MentionSuggestionsView extends SocialTagSuggestionsView<UserProfile> {

	public static final float ROW_SIZE_RATIO = 0.2f;
	public boolean useSmallRows = false;
	/**
	 * Null until setUpAdapter runs; setRowSizePx does nothing before then.
	 */
	@Nullable public PeopleListAdapter mentionAdapter = null;


	@Override
	public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
	}

	public MentionSuggestionsView(Context context) {
		super(context);
		refresh();
	}

	public MentionSuggestionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		refresh();
	}

	public MentionSuggestionsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		refresh();
	}

	public MentionSuggestionsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		refresh();
	}

	// Row size derived from the view height and the regular row size, never below the minimum row size.
	private int getSmallRowSizePx() {
		int regularRowSizePx = getResources().getDimensionPixelSize(R.dimen.five_times_global_margin);
		int remainingHeight = getHeight() % regularRowSizePx;
		float remainingPercent = remainingHeight / (float) regularRowSizePx;
		// dp holds pixels: a fifth of the regular row, rounded.
		int dp = Math.round(ROW_SIZE_RATIO * regularRowSizePx);
		int adjustedRowSizePx = regularRowSizePx;
		// With a 100px regular row, a height of 1010 leaves 10px (0.1), so the row grows to
		// 100+10+20 = 130. A height of 1090 leaves 90px (0.9), so the row becomes 90-20 = 70. A
		// remainder share from 0.2 to 0.8 keeps 100.
		if (remainingPercent < ROW_SIZE_RATIO) {
			adjustedRowSizePx += (remainingHeight + dp);
		} else if (remainingPercent > (1 - ROW_SIZE_RATIO)) {
			adjustedRowSizePx = (remainingHeight - dp);
		}
		// The quad-margin dimension is the floor, which limits how far the shrinking branch can
		// go.
		return Math.max(adjustedRowSizePx, getResources().getDimensionPixelSize(R.dimen.quad_global_margin));
	}

	private void setRowSizePx(int rowSizePx) {
		if (mentionAdapter != null) {
			mentionAdapter.setImageSize(rowSizePx);
		}
	}

	public void setUpAdapter(Action1<UserProfile> onClick, int topMargin, int backgroundColorRes) {
		listView.setLayoutManager(new CheckingLinearLayoutManager("mentionSuggestions", getContext(), LinearLayoutManager.VERTICAL, false));
		mentionAdapter = new PeopleListAdapter(getContext(), getCurrentSuggestions(), getSuggestionsSource(), null, topMargin, backgroundColorRes);
		mentionAdapter.setOnItemClick(onClick);
		mentionAdapter.setSelectable(true);
		lifecycle.addListener(mentionAdapter);
		listView.setAdapter(mentionAdapter);
		setConfig(onClick, topMargin, backgroundColorRes, mentionAdapter);
		if (useSmallRows) {
			// Deferred until layout, because the row size is computed from the view's height.
			ViewUtil.runWhenHeightKnown(this, () -> setRowSizePx(getSmallRowSizePx()));
		}
	}

	public void setUpAdapterWithSmallRows(Action1<UserProfile> onClick, int topMargin, int backgroundColorRes, boolean useSmallRows) {
		this.useSmallRows = useSmallRows;
		setUpAdapter(onClick, topMargin, backgroundColorRes);
	}

}
