package live.hatch.view.control.menu;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.content.ContextCompat;

import live.hatch.R;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.view.control.NewItemsIndicatorView;

import app.ui.recycler.LifecycleViewHolder;

import rx.functions.Action0;

/**
 * A menu item holder that displays a single menu item.
 */
public class MenuItemViewHolder extends LifecycleViewHolder {

	/**
	 * The container that groups together all of the menu item views.
	 */
	@BindView(R.id.popup_menu_item_container)
	public ViewGroup containerView;

	/**
	 * The icon to display.
	 */
	@BindView(R.id.popup_menu_item_icon)
	public ImageView iconView;

	/**
	 * The label text view.
	 */
	@BindView(R.id.popup_menu_item_label)
	public ExtendedTextView labelView;

	/**
	 * The new items indicator.
	 */
	@BindView(R.id.popup_menu_item_new_items)
	public NewItemsIndicatorView newItemsIndicatorView;

	/**
	 * The view that demarcates the item from sibling menu items.
	 */
	@BindView(R.id.popup_menu_item_separator)
	public View separatorView;

	/**
	 * An action to run before the menu item's own action when it is clicked.
	 */
	public final Action0 clickAction;

	/**
	 * An optional chevron, tinted with the menu item's tint color.
	 */
	@Nullable
	@BindView(R.id.popup_menu_item_chevron)
	public ImageView chevronView;

	/**
	 * Creates a new menu item view holder.
	 *
	 * @param view        The menu item view itself.
	 * @param clickAction An action to run before the menu item's own action when it is clicked.
	 */
	public MenuItemViewHolder(final View view, final Action0 clickAction) {
		super(view);

		ButterKnife.bind(this, view);

		this.clickAction = clickAction;
	}

	/**
	 * Configures the view to display the specified menu item.
	 *
	 * @param menuItem The menu item to display.
	 * @param lastItem Indicates whether or not the holder the last item in the list.
	 */
	public void bind(final MenuItem menuItem, final boolean lastItem) {
		// An icon id of 0 is the no-icon value.
		if (menuItem.getIconResId() == 0) {
			iconView.setVisibility(View.GONE);
		} else {
			iconView.setImageResource(menuItem.getIconResId());
			iconView.setVisibility(View.VISIBLE);
		}
		labelView.setText(menuItem.getTitle());

		presenter.attachObservable(menuItem.getNewItemsCount(), newItemsIndicatorView::setCount);

		// The holder's action runs before the item's own action. MenuView passes one that
		// dismisses the popup.
		itemView.setOnClickListener(view -> {
			clickAction.call();
			menuItem.getAction().call();
		});

		// The tint applies only to the chevron, and only when the item layout has one.
		if (menuItem.getTintColor() != null) {
			final ColorStateList tintColorList = ColorStateList.valueOf(menuItem.getTintColor());

			if (chevronView != null) {
				chevronView.setImageTintList(tintColorList);
			}
		}

		if (menuItem.getBackgroundColor() != null) {
			containerView.setBackgroundColor(menuItem.getBackgroundColor());
		}
		if (menuItem.getGravity() != null) {
			containerView.setForegroundGravity(menuItem.getGravity());
		}

		// Only the last item hides its separator.
		separatorView.setVisibility(lastItem ? View.GONE : View.VISIBLE);

		// An explicit text color overrides the style. Otherwise WARNING uses fg_warning, and any
		// other style calls restoreTextColor.
		if (menuItem.getTextColor() != null) {
			labelView.setTemporaryTextColor(menuItem.getTextColor());
		} else {
			switch (menuItem.getStyle()) {
				case WARNING:
					labelView.setTemporaryTextColor(ContextCompat.getColor(labelView.getContext(), R.color.fg_warning));
					break;

				case DEFAULT:
				default:
					labelView.restoreTextColor();
					break;
			}
		}
	}
}
