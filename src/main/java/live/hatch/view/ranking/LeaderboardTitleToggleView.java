/*
 * A toggle between all-player and friends leaderboards with a title above it, built on the
 * two-label toggle base. When the view is inflated from XML, the title comes from the first
 * attribute of its styleable; setTitle can change it later.
 */
package live.hatch.view.ranking;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.view.component.DoubleLabelToggleView;


import rx.functions.Action1;

public class LeaderboardTitleToggleView extends DoubleLabelToggleView {
	@BindView(R.id.leaderboard_title_toggle_title)
	public TextView titleView;

	public LeaderboardTitleToggleView(Context context) {
		super(context);
	}

	public LeaderboardTitleToggleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the constructors that receive attributes read the title. The context-only
		// constructor leaves the layout's own text.
		readStyle(context, attrs, 0, 0);
	}

	public LeaderboardTitleToggleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readStyle(context, attrs, defStyleAttr, 0);
	}

	public LeaderboardTitleToggleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		readStyle(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * titleView must already be bound when this runs, because it is called right after super. A
	 * null string, as when the attribute is absent, keeps the existing text, and the array is
	 * recycled even if setting the text throws.
	 */
	private void readStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LeaderboardTitleToggleView, defStyleAttr, defStyleRes);
		try {
			String title = attributes.getString(0);
			if(title != null)
				titleView.setText(title);
		} finally {
			attributes.recycle();
		}
	}

	@Override
	public void setStateListener(Action1<Boolean> listener, boolean newState) {
		super.setStateListener(listener, newState);
		Context context = getContext();
		setLabels(context.getString(R.string.leaderboard_toggle_all), context.getString(R.string.leaderboard_toggle_friends));
	}

	public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

	@Override
	public int getLayoutId() {
		return R.layout.leaderboard_title_toggle;
	}
}
