/*
 * Fills and clears the holder's text view field: the constructor looks it up under the given root
 * view, and unbind nulls both the field and the stored target, so a second unbind throws.
 */
package live.hatch.view.control.tags;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class HashtagViewHolder_ViewBinding implements Unbinder {
  public HashtagViewHolder target;

  public HashtagViewHolder_ViewBinding(HashtagViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.social_tag_suggestion_hashtag_text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    HashtagViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
