package live.hatch.view.multiplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;
import live.hatch.base.HorizontalAlignment;
import live.hatch.view.control.hint.HintView;

import app.util.ViewUtil;
import app.ui.scroll.NotificationController;
import q.a.v3.paging.PagedViewHolder;

import rx.functions.Action2;

/**
 * The "add people" button in the people carousel
 */
public class AddPeopleViewHolder extends PagedViewHolder
{
	/** Window location */
	public static final int[] windowLocation = new int[2];

	/** Icon */
	@BindView(R.id.people_carousel_item_chat_add_icon)
	public View iconView;

	/**
	 * Constructor
	 *
	 * @param inflater  the layout inflater
	 * @param parent    the parent to inflate in
	 * @param onAddTouched  callback fired with the icon's window position when the button is touched
	 */
	public AddPeopleViewHolder(
		@NonNull LayoutInflater inflater,
		@NonNull ViewGroup parent,
		@NonNull Action2<Integer, Integer> onAddTouched)
	{
		// Inflated with attachToRoot false: the RecyclerView attaches the item itself, and the
		// parent only supplies layout params.
		super(inflater.inflate(R.layout.people_carousel_item_chat_add, parent, false));
		ButterKnife.bind(this, itemView);

		// If we're touched, report the icon position once it is sized
		itemView.setOnClickListener(v -> {
			// The position is read only once the icon has a size, so a tap before layout does not
			// report an unsized icon.
			ViewUtil.runWhenSized(iconView, () -> {
				// windowLocation is one static array shared by every instance, so both entries are
				// read straight into the callback arguments.
				iconView.getLocationInWindow(windowLocation);
				onAddTouched.call(windowLocation[0], windowLocation[1]);
			});
		});
	}

	/**
	 * Shows the "add people" hint
	 *
	 * @param targetParent  the parent used to calculate the hint position
	 */
	public NotificationController showHint(@NonNull ConstraintLayout targetParent)
	{
		Context context = itemView.getContext();
		// targetParent is passed both as the hint container and as the reference used to position
		// the hint.
		return HintView.showAligned(
			targetParent,
			iconView,
			context.getString(R.string.multiplayer_expanded_hint_add_people),
			R.layout.popup_hint_above_sequential_center_below,
			R.id.popup_hint_triangle,
			HorizontalAlignment.CENTER,
			0,
			false,
			targetParent,
			false
		);
	}
}
