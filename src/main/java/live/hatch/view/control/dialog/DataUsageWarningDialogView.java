/*
 * Full-screen warning overlay placed over a container. show creates the view, adds it at
 * match-parent size and binds it. Accept removes the overlay and then runs the action; the Wi-Fi
 * button opens the system Wi-Fi settings and leaves the overlay in place. The view consumes every
 * touch, so views beneath it get none while it is attached.
 */
package live.hatch.view.control.dialog;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;

import rx.functions.Action0;

public class DataUsageWarningDialogView
				extends LinearLayout {

	@BindView(R.id.dialog_data_usage_warning_text)
	public TextView textView;

	@BindView(R.id.dialog_5g_warning_accept)
	public View acceptView;

	@BindView(R.id.dialog_5g_warning_switch_to_wifi)
	public View switchToWifiView;


	public DataUsageWarningDialogView(Context context) {
		super(context);
		this.init(context);
	}

	public DataUsageWarningDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public DataUsageWarningDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.init(context);
	}

	public DataUsageWarningDialogView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.init(context);
	}


	/**
	 * The layout from getLayoutId is inflated before binding, so that layout must contain the
	 * required accept and Wi-Fi ids. The text view is optional.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(this.getLayoutId(), this, true);

		ButterKnife.bind(this,this);

		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		this.setBackgroundColor(context.getColor(R.color.bg_medium_blue_overlay_hardest));

		// Returning true marks every touch as handled, so it doesn't pass through the overlay.
		this.setOnTouchListener(DataUsageWarningDialogView::consumeTouch);
	}


	public static DataUsageWarningDialogView show(
					ViewGroup container,
					Action0 acceptAction,
					int messageId) {

		final DataUsageWarningDialogView dialogView =
						new DataUsageWarningDialogView(container.getContext());

		container.addView(dialogView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

		dialogView.bind(acceptAction, messageId);

		return dialogView;
	}


	public static boolean consumeTouch(View view, MotionEvent event) {	return true; }

	public int getLayoutId() {
		return R.layout.dialog_data_usage_warning;
	}

	private void openWifiSettings() {
		this.getContext()
						.startActivity(
										new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
	}

	/**
	 * Removes this view from its parent if it is attached; once detached, calling it again does
	 * nothing.
	 */
	public void dismiss() {
		final ViewManager layoutParams = (ViewManager) this.getParent();

		if (layoutParams != null) {
			layoutParams.removeView(this);
		}
	}

	public void bind(Action0 acceptAction, int messageId) {
		// textView can be null because its binding is optional, and messageId 0 keeps the text
		// from the layout.
		if (this.textView != null && messageId != 0) {
			this.textView.setText(messageId);
		}

		// The overlay is dismissed before the action runs, so the action sees it already removed.
		this.acceptView.setOnClickListener(v -> {
			this.dismiss();

			acceptAction.call();
		});

		this.switchToWifiView.setOnClickListener(v -> this.openWifiSettings());
	}

}
