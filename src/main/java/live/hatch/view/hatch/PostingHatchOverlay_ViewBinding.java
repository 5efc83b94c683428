/*
 * Assigns PostingHatchOverlay's bound views from a source view by resource id, and nulls them
 * again on unbind. allIconViews is built from a second lookup of the same four ids, in the order
 * progress, error, retry, completed, so its entries are the same views as the single fields. The
 * single-argument constructor uses the overlay itself as the source.
 */
package live.hatch.view.hatch;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class PostingHatchOverlay_ViewBinding implements Unbinder {
	/**
	 * Becomes null after unbind, which is how a second unbind is detected.
	 */
	public PostingHatchOverlay target;

	public PostingHatchOverlay_ViewBinding(PostingHatchOverlay target) {
		this(target, target);
	}

	public PostingHatchOverlay_ViewBinding(PostingHatchOverlay target, View source) {
		this.target = target;

		target.statusTextView = Utils.findRequiredViewAsType(source, R.id.overlay_posting_hatch_status_text, "field 'statusTextView'", TextView.class);
		target.progressView = Utils.findRequiredView(source, R.id.overlay_posting_hatch_progress, "field 'progressView'");
		target.errorView = Utils.findRequiredView(source, R.id.overlay_posting_hatch_error, "field 'errorView'");
		target.retryView = Utils.findRequiredView(source, R.id.overlay_posting_hatch_retry, "field 'retryView'");
		target.completedView = Utils.findRequiredView(source, R.id.overlay_posting_hatch_completed, "field 'completedView'");
		// Each required lookup throws if its id is absent, so the list is always built from four
		// found views.
		target.allIconViews = Utils.listFilteringNull(new View[]{
			Utils.findRequiredView(source, R.id.overlay_posting_hatch_progress, "field 'allIconViews'"),
			Utils.findRequiredView(source, R.id.overlay_posting_hatch_error, "field 'allIconViews'"),
			Utils.findRequiredView(source, R.id.overlay_posting_hatch_retry, "field 'allIconViews'"),
			Utils.findRequiredView(source, R.id.overlay_posting_hatch_completed, "field 'allIconViews'")});
	}

	@Override
	public void unbind() {
		PostingHatchOverlay target = this.target;
		// A second unbind throws instead of clearing the fields twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.statusTextView = null;
		target.progressView = null;
		target.errorView = null;
		target.retryView = null;
		target.completedView = null;
		target.allIconViews = null;
	}
}
