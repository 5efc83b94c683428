/*
 * Base for fragments that show a party share link. bindShareLink shows the link, formatted by
 * SpannableUtils, and makes a tap on it copy the link to the clipboard, show a short toast and log
 * a USER-stream event. closeParentDialog lets subclasses dismiss the popup that hosts them.
 */
package app.invite;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;

import live.hatch.R;
import live.hatch.activity.multiplayer.InviteToGroupPopupFragment;
import live.hatch.data.LogStream;

import app.activity.BaseFragment;
import app.activity.CloseableFragment;
import app.util.ClipboardUtils;
import app.util.SpannableUtils;
import app.multiplayer.PartyLinkShareViewModel;

public abstract class InviteLinkFragment<VMType extends PartyLinkShareViewModel>
    extends BaseFragment<VMType> {

  // ========= HANDLERS =========

  private void copyLinkToClipboard(final String link) {
    // One context serves both the clipboard copy and the toast that confirms it.
    final Context context = getSafeContext();
    ClipboardUtils.copyToClipboard(link, context);
    Toast.makeText(context, R.string.multiplayer_share_party_link_copied, Toast.LENGTH_SHORT)
         .show();

    // Logged after the copy and toast; the single-entry map records "clipboard" as the share
    // method.
    getHatchApplication().getEventLogger().logStreamWithContext(LogStream.USER,
                                                    "APP_SHARE_GROUPLINK",
                                                    Collections.singletonMap("shareMethod", "clipboard"));
  }

  // ========= METHODS =========

  public void closeParentDialog() {
    // Close the dialog if we're hosted by one
    final CloseableFragment parent =
        (InviteToGroupPopupFragment) getParentFragment();
    // A null parent means the fragment is not nested, so nothing is closed. A non-null parent of
    // another type would make the cast above fail.
    if (parent != null) {
      parent.close();
    }
  }

  /**
   * Each call replaces the click listener, so a tap copies the link from the most recent bind.
   */
  public void bindShareLink(final TextView text, final String link) {
    // Copy the link on click
    text.setOnClickListener(v -> copyLinkToClipboard(link));

    // Format the link for display
    text.setText(SpannableUtils.formatLink(link, getSafeContext()));
  }
}
