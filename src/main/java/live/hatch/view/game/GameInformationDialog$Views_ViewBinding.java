/*
 * Binds the dialog's nested Views holder. That holder is a plain object with no views of its own,
 * so its fields are filled from a separate content root. Both fields must be InfoListItemView
 * instances; unbind clears them and rejects a second call.
 */
package live.hatch.view.game;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class GameInformationDialog$Views_ViewBinding implements Unbinder {
  public GameInformationDialog.Views target;

  public GameInformationDialog$Views_ViewBinding(GameInformationDialog.Views target, View source) {
    this.target = target;

    target.releaseDateView = Utils.findRequiredViewAsType(source, R.id.bottom_popup_game_info_release_date, "field 'releaseDateView'", InfoListItemView.class);
    target.publisherView = Utils.findRequiredViewAsType(source, R.id.bottom_popup_game_info_publisher, "field 'publisherView'", InfoListItemView.class);
  }

  @Override
  public void unbind() {
    GameInformationDialog.Views target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.releaseDateView = null;
    target.publisherView = null;
  }
}
