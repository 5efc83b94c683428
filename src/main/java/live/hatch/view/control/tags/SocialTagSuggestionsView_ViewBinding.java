/*
 * Binds and clears the view's suggestion list field. The one-argument constructor uses the view
 * itself as the search root. The required lookup fails if the id is absent or does not point to a
 * RecyclerView. unbind clears the target before the field, so calling it a second time throws.
 */
package live.hatch.view.control.tags;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class SocialTagSuggestionsView_ViewBinding implements Unbinder {
  public SocialTagSuggestionsView target;

  public SocialTagSuggestionsView_ViewBinding(SocialTagSuggestionsView target) {
    this(target, target);
  }

  public SocialTagSuggestionsView_ViewBinding(SocialTagSuggestionsView target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.social_tag_suggestions_list, "field 'listView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SocialTagSuggestionsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
