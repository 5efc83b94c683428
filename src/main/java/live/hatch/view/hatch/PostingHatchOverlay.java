/*
 * Shows an overlay with a posting status line and status icons, in progress, failed or completed
 * states. showIn creates one for a RelativeLayout, attaches it to the bottom under the given
 * lifecycle and shows it. inflateContent binds the fields and starts in the progress state. Each
 * state method first hides every icon, so only the new state's icons stay visible.
 */
package live.hatch.view.hatch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import java.util.List;

import live.hatch.R;
import live.hatch.view.control.GlobalNotificationOverlay;

import app.rx.DestructionContext;

import rx.functions.Action0;

public class PostingHatchOverlay extends GlobalNotificationOverlay {
	@BindView(R.id.overlay_posting_hatch_status_text)
	public TextView statusTextView;
	@BindView(R.id.overlay_posting_hatch_progress)
	public View progressView;
	@BindView(R.id.overlay_posting_hatch_error)
	public View errorView;
	@BindView(R.id.overlay_posting_hatch_retry)
	public View retryView;
	@BindView(R.id.overlay_posting_hatch_completed)
	public View completedView;
	/**
	 * Holds the same four views as the single fields, so hideAllIcons can reset them all at once.
	 */
	@BindViews(value = {R.id.overlay_posting_hatch_progress, R.id.overlay_posting_hatch_error, R.id.overlay_posting_hatch_retry, R.id.overlay_posting_hatch_completed })
	public List<View> allIconViews;

	public PostingHatchOverlay(Context context) {
		super(context);
	}

	public PostingHatchOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PostingHatchOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public PostingHatchOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void inflateContent(LayoutInflater inflater, ViewGroup container) {
		inflater.inflate(R.layout.overlay_posting_hatch, container, true);
		// Binding must follow inflation because the views must exist, and showProgress needs the
		// bound fields.
		ButterKnife.bind(this, this);
		showProgress();
	}

	public static PostingHatchOverlay showIn(DestructionContext lifecycle, RelativeLayout rootLayout) {
		PostingHatchOverlay overlay = new PostingHatchOverlay(rootLayout.getContext());
		overlay.attachToBottom(lifecycle, rootLayout);
		overlay.show();
		return overlay;
	}

	private void hideAllIcons() {
		for (View view : allIconViews) {
			view.setVisibility(GONE);
		}
	}

	public void showProgress() {
		hideAllIcons();
		progressView.setVisibility(VISIBLE);
		statusTextView.setText(R.string.hatch_posting_ongoing);
	}

	/**
	 * The error state shows two icons, each with a click action; listeners set by an earlier call
	 * are replaced.
	 */
	public void showError(Action0 onPress, Action0 onRetry) {
		hideAllIcons();
		errorView.setVisibility(VISIBLE);
		errorView.setOnClickListener(v -> onPress.call());
		retryView.setVisibility(VISIBLE);
		retryView.setOnClickListener(v -> onRetry.call());
		statusTextView.setText(R.string.hatch_posting_failed);
	}

	public void showCompleted() {
		hideAllIcons();
		completedView.setVisibility(VISIBLE);
		statusTextView.setText(R.string.hatch_posting_completed);
	}
}
