/*
 * Builds on the parent suggestion binding: the parent constructor assigns the shared views, and
 * this class adds the accept view.
 */
package live.hatch.view.chat;

import android.view.View;

import butterknife.internal.Utils;

import live.hatch.R;

public class ChatItemGameSuggestionLeaderViewHolder_ViewBinding extends ChatItemGameSuggestionViewHolder_ViewBinding {
  public ChatItemGameSuggestionLeaderViewHolder target;

  public ChatItemGameSuggestionLeaderViewHolder_ViewBinding(ChatItemGameSuggestionLeaderViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.acceptView = Utils.findRequiredView(source, R.id.chat_item_game_suggestion_accept, "field 'acceptView'");
  }

  @Override
  public void unbind() {
    ChatItemGameSuggestionLeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This class's own field is cleared first, then the parent unbind clears the shared fields; a
    // repeated call throws.
    target.acceptView = null;

    super.unbind();
  }
}
