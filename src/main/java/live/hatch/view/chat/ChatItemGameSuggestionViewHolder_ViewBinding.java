/*
 * Assigns the suggestion layout's image view, suggester text and item name text to the holder by
 * id, and nulls all three on unbind.
 */
package live.hatch.view.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import live.hatch.R;

public class ChatItemGameSuggestionViewHolder_ViewBinding implements Unbinder {
  public ChatItemGameSuggestionViewHolder target;

  public ChatItemGameSuggestionViewHolder_ViewBinding(ChatItemGameSuggestionViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.chat_item_game_suggestion_image, "field 'imageView'", ImageView.class);
    target.suggesterView = Utils.findRequiredViewAsType(source, R.id.chat_item_game_suggestion_suggester, "field 'suggesterView'", TextView.class);
    target.itemNameView = Utils.findRequiredViewAsType(source, R.id.chat_item_game_suggestion_item_name, "field 'itemNameView'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatItemGameSuggestionViewHolder target = this.target;
    // unbind can run only once; a repeated call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.suggesterView = null;
    target.itemNameView = null;
  }
}
