/*
 * Finds the search input and its clear button under the source view for a SearchViewHolder, and
 * nulls both on unbind, which may be called only once.
 */
package live.hatch.view.people;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class SearchViewHolder_ViewBinding implements Unbinder {
  public SearchViewHolder target;

  public SearchViewHolder_ViewBinding(SearchViewHolder target, View source) {
    this.target = target;

    target.searchView = Utils.findRequiredViewAsType(source, R.id.contacts_search_input, "field 'searchView'", EditText.class);
    target.clearView = Utils.findRequiredView(source, R.id.contacts_search_clear, "field 'clearView'");
  }

  @Override
  public void unbind() {
    SearchViewHolder target = this.target;
    // A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.clearView = null;
  }
}
