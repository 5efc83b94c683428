/*
 * Butter Knife binding for the fragment's search field, result list and cancel view. Every lookup
 * is required, and unbind clears the three fields.
 */
package live.hatch.activity.competition;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class SelectGameFragment_ViewBinding implements Unbinder
{
  public SelectGameFragment target;

  public SelectGameFragment_ViewBinding(SelectGameFragment target, View source)
  {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is missing from the inflated page
    // layout.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.page_game_search_search,
        "field 'searchView'", EditText.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.page_game_search_list,
        "field 'listView'", RecyclerView.class);
    target.cancelView = Utils.findRequiredView(source, R.id.page_game_search_cancel,
        "field 'cancelView'");
  }

  @Override
  public void unbind()
  {
    SelectGameFragment target = this.target;
    // Unbinding twice throws. The target reference is dropped before its fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.listView = null;
    target.cancelView = null;
  }
}
