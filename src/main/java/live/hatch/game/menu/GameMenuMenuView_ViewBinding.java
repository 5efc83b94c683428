/*
 * Assigns GameMenuMenuView's two recording TextViews by id from a source view, and clears them on
 * unbind. The one-argument constructor uses the target itself as the source. A missing or wrongly
 * typed view makes construction throw. unbind works once; a second call throws
 * IllegalStateException because target is already null.
 */
package live.hatch.game.menu;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class GameMenuMenuView_ViewBinding implements Unbinder {
  public GameMenuMenuView target;

  public GameMenuMenuView_ViewBinding(GameMenuMenuView target) {
    this(target, target);
  }

  public GameMenuMenuView_ViewBinding(GameMenuMenuView target, View source) {
    this.target = target;

    target.soundRecordingView = Utils.findRequiredViewAsType(source, R.id.game_menu_menu_sound_recording, "field 'soundRecordingView'", TextView.class);
    target.videoRecordingView = Utils.findRequiredViewAsType(source, R.id.game_menu_menu_screen_recording, "field 'videoRecordingView'", TextView.class);
  }

  @Override
  public void unbind() {
    GameMenuMenuView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.soundRecordingView = null;
    target.videoRecordingView = null;
  }
}
