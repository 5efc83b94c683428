/*
 * Assigns PostHatchView's bound views from a source view by resource id, and nulls them again on
 * unbind. The single-argument constructor uses the view itself as the source. Any lookup of a
 * missing id throws, so a successful constructor leaves every listed field set. suggestionArea is
 * not bound here and stays under the view's own control.
 */
package live.hatch.view.hatch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedEditText;

public class PostHatchView_ViewBinding implements Unbinder {
	/**
	 * Becomes null after unbind, which is how a second unbind is detected.
	 */
	public PostHatchView target;

	public PostHatchView_ViewBinding(PostHatchView target) {
		this(target, target);
	}

	public PostHatchView_ViewBinding(PostHatchView target, View source) {
		this.target = target;

		// The quoted field description appears in the exception raised when the id is not found.
		target.backView = Utils.findRequiredView(source, R.id.activity_share_back, "field 'backView'");
		// The typed variant also casts the found view to the given class.
		target.headerView = Utils.findRequiredViewAsType(source, R.id.hatch_post_header, "field 'headerView'", TextView.class);
		target.postView = Utils.findRequiredView(source, R.id.activity_share_post, "field 'postView'");
		target.postLabelView = Utils.findRequiredViewAsType(source, R.id.activity_share_post_label, "field 'postLabelView'", TextView.class);
		target.contentView = Utils.findRequiredView(source, R.id.activity_share_content, "field 'contentView'");
		target.imageHolderView = Utils.findRequiredView(source, R.id.activity_share_image_holder, "field 'imageHolderView'");
		target.imageView = Utils.findRequiredViewAsType(source, R.id.activity_share_image, "field 'imageView'", ImageView.class);
		target.textView = Utils.findRequiredViewAsType(source, R.id.activity_share_text, "field 'textView'", ExtendedEditText.class);
		target.suggestionAreaViewLandscape = Utils.findRequiredViewAsType(source, R.id.activity_share_tag_suggestion_area_landscape, "field 'suggestionAreaViewLandscape'", ViewGroup.class);
		target.suggestionAreaViewPortrait = Utils.findRequiredViewAsType(source, R.id.activity_share_tag_suggestion_area_portrait, "field 'suggestionAreaViewPortrait'", ViewGroup.class);
	}

	@Override
	public void unbind() {
		PostHatchView target = this.target;
		// unbind can succeed only once per binding; a second call throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.backView = null;
		target.headerView = null;
		target.postView = null;
		target.postLabelView = null;
		target.contentView = null;
		target.imageHolderView = null;
		target.imageView = null;
		target.textView = null;
		target.suggestionAreaViewLandscape = null;
		target.suggestionAreaViewPortrait = null;
	}
}
