package live.hatch.view.control.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.BindView;

import eightbitlab.com.blurview.BlurView;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import eightbitlab.com.blurview.RenderScriptBlur;

import live.hatch.R;

import app.rx.DestructionContext;
import app.rx.ResumableComponent;
import app.ui.recycler.LifecycleLayout;

import rx.functions.Action0;

/**
 * A view that displays a list of menu items.
 */
public class MenuView extends LifecycleLayout {

	/**
	 * Indicates how the menu view should be anchored to the view that is used to trigger the popup view.
	 */
	public enum MenuViewAnchor {

		/**
		 * Places the menu over the trigger view, like {@link #TOP}.
		 */
		DEFAULT,

		/**
		 * Places the menu over the trigger view, offset upward by the trigger view's height.
		 */
		TOP,

		/**
		 * Places the menu directly below the trigger view.
		 */
		BOTTOM
	}

	/**
	 * A layer that blurs the background.
	 */
	@Nullable
	@BindView(R.id.popup_menu_blur)
	public BlurView blurView;

	/**
	 * The container holding the menu item views.
	 */
	@BindView(R.id.popup_menu_list)
	public ViewGroup listView;

	/**
	 * Creates a new menu view.
	 *
	 * @param context The context to use.
	 */
	public MenuView(final Context context) {
		super(context);

		refresh();
	}

	public MenuView(final Context context, @Nullable final AttributeSet attrs) {
		super(context, attrs);

		refresh();
	}

	public MenuView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		refresh();
	}

	@Override
	public void onApplyAttributes(@Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {

	}

	@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
	public MenuView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		refresh();
	}

	/**
	 * Creates and adds a new menu item holder to the specified parent.
	 *
	 * @param inflater    The inflater to use.
	 * @param parent      The parent to add the menu item to.
	 * @param clickAction An action to run before the menu item is selected.
	 * @return Returns the newly-created menu item holder.
	 */
	public static MenuItemViewHolder createItemHolder(final LayoutInflater inflater, final ViewGroup parent,
													  final Action0 clickAction) {
		// Inflating with the parent but without attaching gives the item layout params from the
		// parent. The view is then added by hand.
		final View view = inflater.inflate(R.layout.popup_menu_item, parent, false);
		parent.addView(view);

		return new MenuItemViewHolder(view, clickAction);
	}

	/**
	 * Displays a popup for the specified anchor view.
	 *
	 * @param anchor             The anchor view to align the popup to.
	 * @param items              The menu items to bind.
	 * @param activity           The activity whose content is blurred behind the menu.
	 * @param activityCycle      The lifecycle the menu is registered with; pausing it dismisses the window.
	 * @param onDismiss          An action to invoke when the window closes for whatever reason.
	 * @param menuViewAnchor     Indicates how the menu view should be anchored to the view that is used to trigger the
	 *                           popup view.
	 */
	public static PopupWindow showPopup(final View anchor, final List<MenuItem> items, final Activity activity,
										final DestructionContext activityCycle, final Action0 onDismiss,
										final MenuViewAnchor menuViewAnchor) {
		// Create a new menuView.
		final MenuView menuView = new MenuView(anchor.getContext());
		menuView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The menu view joins the activity lifecycle. The dismiss listener removes it again.
		activityCycle.addListener(menuView);

		// Create a reference to hold the window.
		final AtomicReference<PopupWindow> windowRef = new AtomicReference<>(null);

		// Bind the menuView.
		menuView.populateItems(items, activity, () -> {
			// getAndSet(null) makes an item click and an activity pause dismiss the window at most
			// once between them.
			final PopupWindow popup = windowRef.getAndSet(null);
			if (popup != null) {
				popup.dismiss();
			}
		});
		menuView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		// Create the window.
		final PopupWindow window = new PopupWindow(menuView, menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
		// Transparent, so only the menu's own views are drawn.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		// Focusable, so the popup takes input focus while shown.
		window.setFocusable(true);
		// Holds the pause listener so that dismissal can unregister it.
		final AtomicReference<ResumableComponent> pauseRef = new AtomicReference<>(null);
		// Runs for every kind of dismissal. Clearing windowRef makes later item clicks and pauses
		// do nothing.
		window.setOnDismissListener(() -> {
			windowRef.set(null);
			activityCycle.removeListener(menuView);
			final ResumableComponent pauseListener = pauseRef.getAndSet(null);
			if (pauseListener != null) {
				activityCycle.removeListener(pauseListener);
			}

			// Destroy the menu and run the onDismiss action.
			menuView.destroy();
			onDismiss.call();
		});

		// Pausing the activity closes the popup.
		final ResumableComponent pauseListener = new ResumableComponent() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResume() {
			}

			@Override
			public void onPause() {
				final PopupWindow popup = windowRef.getAndSet(null);
				if (popup != null) {
					popup.dismiss();
				}
			}

			@Override
			public void onStop() {
			}

			@Override
			public void destroy() {
			}
		};
		pauseRef.set(pauseListener);
		activityCycle.addListener(pauseListener);

		// Until this point, item clicks and pauses find no window to dismiss.
		windowRef.set(window);

		// TOP and DEFAULT shift the drop-down up by the anchor's height, so the menu covers the
		// anchor. For example, a 48 px anchor gives an offset of -48. BOTTOM and any other value
		// use 0, which places the menu right below the anchor.
		final int offset;
		switch (menuViewAnchor) {
			case TOP:
			case DEFAULT:
				offset = -anchor.getHeight();
				break;

			case BOTTOM:
			default:
				offset = 0;
				break;
		}

		window.showAsDropDown(anchor, 0, offset);

		return window;
	}

	@Override
	public int getLayoutId() {
		return R.layout.popup_menu;
	}

	/**
	 * Blurs the original activity background.
	 *
	 * @param activity The activity to use to blur the window.
	 */
	public void applyBlur(final Activity activity) {
		// Only called when the layout contains a blur view, because blurView is used here without
		// a null check.
		final float radius = 10f;

		final View decorView = activity.getWindow().getDecorView();
		// Blur the activity's content view, drawing the window background behind it.
		final View rootView = decorView.findViewById(android.R.id.content);
		final Drawable windowBackground = decorView.getBackground();

		final BlurView.ControllerSettings blurSettings = blurView.setupWith(rootView);
		blurSettings.windowBackground(windowBackground);
		blurSettings.blurAlgorithm(new RenderScriptBlur(activity, true));
		blurSettings.blurRadius(radius);
	}

	@Override
	public void destroy() {
		// blurView is optional in the layout, so only a present one is handled before the base
		// destroy runs.
		if (blurView != null) {
			blurView.destroy();
		}
		super.destroy();
	}

	/**
	 * Replaces the displayed items with holders bound to the specified menu items.
	 *
	 * @param items       The menu items to bind.
	 * @param activity    The activity whose content is blurred behind the menu.
	 * @param clickAction An action to run before the menu item is selected.
	 */
	public void populateItems(final List<MenuItem> items, final Activity activity,
							  final Action0 clickAction) {

		// The blur is set up before the items are added.
		if (blurView != null) {
			applyBlur(activity);
		}

		final LayoutInflater inflater = LayoutInflater.from(getContext());
		// Existing item views are removed, so a repeat call replaces the items rather than
		// appending to them.
		listView.removeAllViews();

		for (int i = 0; i < items.size(); i++) {
			final MenuItem item = items.get(i);
			final MenuItemViewHolder holder = createItemHolder(inflater, listView, clickAction);
			lifecycle.addListener(holder);
			// Only the final item (index size - 1) hides its separator. An empty list adds no
			// views.
			holder.bind(item, i == items.size() - 1);
		}
	}
}
