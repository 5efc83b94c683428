/*
 * Binds the delete view of the managed rank row on top of the base row binding. The holder goes to
 * the base binding first. unbind clears the delete field before delegating.
 */
package live.hatch.view.competition;

import android.view.View;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.ranking.RankListPersonViewHolder_ViewBinding;

public class ManagedRankListPersonViewHolder_ViewBinding extends RankListPersonViewHolder_ViewBinding {
  /**
   * Kept apart from the base binding's own reference; setting it to null marks this level as
   * unbound.
   */
  public ManagedRankListPersonViewHolder managedTarget;

  public ManagedRankListPersonViewHolder_ViewBinding(ManagedRankListPersonViewHolder managedTarget,
      View source) {
    super(managedTarget, source);

    this.managedTarget = managedTarget;

    managedTarget.deleteView = Utils.findRequiredView(source, R.id.ranking_list_person_managed_delete, "field 'deleteView'");
  }

  @Override
  public void unbind() {
    ManagedRankListPersonViewHolder managedTarget = this.managedTarget;
    // A second unbind throws, because the field was cleared by the first one.
    if (managedTarget == null) throw new IllegalStateException("Bindings already cleared.");
    this.managedTarget = null;

    managedTarget.deleteView = null;

    // The base binding is released last, after this level's field is cleared.
    super.unbind();
  }
}
