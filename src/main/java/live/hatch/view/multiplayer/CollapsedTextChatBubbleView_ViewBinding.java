/*
 * Looks up the bubble's name and message text views inside the bubble itself, since inflateView
 * attaches the layout to the bubble and binds it as its own source; unbind nulls both fields.
 */
package live.hatch.view.multiplayer;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;

public class CollapsedTextChatBubbleView_ViewBinding implements Unbinder {
  public CollapsedTextChatBubbleView target;

  @UiThread
  public CollapsedTextChatBubbleView_ViewBinding(CollapsedTextChatBubbleView target) {
    // Uses the target as the search root, so both IDs must be inside the bubble's own inflated
    // layout.
    this(target, target);
  }

  @UiThread
  public CollapsedTextChatBubbleView_ViewBinding(CollapsedTextChatBubbleView target, View source) {
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.group_collapsed_message_name, "field 'nameView'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.group_collapsed_message_text, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollapsedTextChatBubbleView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Any later unbind call throws because target is now null.
    this.target = null;

    target.nameView = null;
    target.textView = null;
  }
}
