/*
 * Extends the base row binding with the coming-soon indicator, which it binds after the base
 * fields and clears before them.
 */
package live.hatch.view.multiplayer.selectgame;

import android.view.View;

import butterknife.internal.Utils;

import live.hatch.R;

public class GroupSelectGameComingSoonViewHolder_ViewBinding extends GroupSelectGameItemBaseViewHolder_ViewBinding {
  public GroupSelectGameComingSoonViewHolder target;

  public GroupSelectGameComingSoonViewHolder_ViewBinding(GroupSelectGameComingSoonViewHolder target,
      View source) {
    // The base binding fills imageView before this class looks up its own field.
    super(target, source);

    this.target = target;

    // Required lookup: a layout without the indicator id throws here.
    target.comingSoonView = Utils.findRequiredView(source, R.id.recommended_item_wide_mp_select_image_coming_soon_indicator, "field 'comingSoonView'");
  }

  @Override
  public void unbind() {
    GroupSelectGameComingSoonViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.comingSoonView = null;

    // Own field first, then the base clears imageView with its own target reference.
    super.unbind();
  }
}
