package live.hatch.view.multiplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;
import live.hatch.base.HorizontalAlignment;
import live.hatch.view.control.hint.HintView;

import app.ui.scroll.NotificationController;
import q.a.v3.paging.PagedViewHolder;

import rx.functions.Action0;

/**
 * The "expand" button in the group chat row
 */
public class ExpandGroupViewHolder extends PagedViewHolder
{
	/** The expand icon/container */
	@BindView(R.id.people_carousel_item_chat_minified_expand_icon)
	public View iconView;

	/** The last hint shown by showHint */
	public HintView hintView = null;

	/**
	 * Constructor
	 * @param inflater   the layout inflater
	 * @param parent     the parent to inflate in
	 * @param collapsed  whether in the collapsed state
	 * @param onExpand   callback fired when the button is touched
	 */
	public ExpandGroupViewHolder(
		@NonNull LayoutInflater inflater,
		@NonNull ViewGroup parent,
		boolean collapsed,
		@NonNull Action0 onExpand)
	{
		// Both layouts chosen by getLayoutId must contain the icon ID the binding looks up.
		super(inflater.inflate(getLayoutId(collapsed), parent, false));
		ButterKnife.bind(this, itemView);

		itemView.setOnClickListener(v -> {
			// A local copy is used because closing the hint runs the listener that sets hintView
			// to null.
			HintView currentHint = hintView;
			if (currentHint != null)
				currentHint.close();
			onExpand.call();
		});
	}

	/**
	 * Shows expanding hint
	 *
	 * @param targetParent    the parent container for the popup
	 * @param popupAlignment  the horizontal alignment for the hint
	 * @param layoutId        the ID of the layout to show
	 */
	public NotificationController showHint(
		@NonNull ConstraintLayout targetParent,
		@NonNull HorizontalAlignment popupAlignment,
		@LayoutRes int layoutId)
	{
		Context context = itemView.getContext();
		hintView = HintView.showPositioned(
			targetParent,
			iconView,
			context.getString(R.string.multiplayer_collapsed_hint_expand),
			layoutId,
			R.id.popup_hint_triangle,
			popupAlignment,
			0,
			false,
			targetParent,
			false
		);
		// The reference is cleared whenever the hint closes, by any path, so a later tap does not
		// close it again. Only the latest hint is tracked.
		hintView.setAction(() -> hintView = null);
		return hintView;
	}

	/**
	 * @param isCollapsed  whether in the collapsed state or not
	 * @return the ID of the layout to inflate, based on the state
	 */
	@LayoutRes
	public static int getLayoutId(boolean isCollapsed)
	{
		// true selects the collapsed-row layout, false the expanded one.
		return isCollapsed ? R.layout.people_carousel_item_chat_collapsed_expand : R.layout.people_carousel_item_chat_expand;
	}
}
