/*
 * Renders one comment into a TextView. A removed comment shows a gray placeholder. Otherwise the
 * content is run through the TextFormatter with highlight spans in the theme's color and click
 * actions for mentions and hashtags, then gets an "edited" suffix when needed. Because the same
 * TextView may be rebound to different comments, bindComment restores the default text color that
 * was captured when the holder was built. Callbacks groups the click actions the caller supplies.
 */
package live.hatch.view.hatch;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import java.util.Collections;
import java.util.List;

import live.hatch.R;
import live.hatch.view.ThemeType;

import app.hatch.model.Comment;
import app.links.model.Hashtag;
import app.links.model.Links;
import app.links.model.Mention;
import app.linking.token.UserProfile;
import app.presenter.TextFormatter;
import app.presenter.ThemeLoader;
import app.ui.recycler.ThemeColors;
import app.util.SpannableUtils;

import rx.functions.Action1;
import rx.functions.Func0;

public class CommentViewHolder {

  public final Callbacks callbacks;
  public final TextFormatter spanFactory;
  public final ThemeType theme;

  @BindView(R.id.hatch_comment_text) public TextView textView;
  /**
   * This is captured in the constructor, before showDeletedText can recolor the view, so later
   * bindings can restore the original color.
   */
  public int defaultTextColor;

  public CommentViewHolder(TextView textView, TextFormatter textFormatter, Callbacks callbacks, ThemeType theme) {
    this.callbacks = callbacks;
    this.textView = textView;
    this.spanFactory = textFormatter;
    this.theme = theme;
    this.defaultTextColor = textView.getCurrentTextColor();
  }

  private void showDeletedText() {
    final Context context = textView.getContext();
    textView.setText(context.getString(R.string.comment_deleted_text));
    textView.setTextColor(ContextCompat.getColor(context, R.color.fg_highlight_gray_bright));
  }

  /**
   * Example: "hello" becomes "hello - " followed by the edited string. The span covers the whole
   * marker, from 0 to its length, so only the suffix is dark gray.
   */
  private CharSequence appendEditedMarker(CharSequence text) {
    final Context context = textView.getContext();
    final CharSequence marker = " - " + context.getString(R.string.comment_edited);
    final SpannableString markerSpan = new SpannableString(marker);
    final int color = ContextCompat.getColor(context, R.color.fg_highlight_gray_dark);
    markerSpan.setSpan(new ForegroundColorSpan(color), 0, markerSpan.length(), 0);
    return TextUtils.concat(text, markerSpan);
  }

  public void showText(Comment comment, CharSequence caption) {
    textView.setText(caption);
    // LinkMovementMethod is what lets clickable spans in the caption respond to taps. Making the
    // view focusable also allows them to be reached by focus navigation.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    textView.setFocusable(true);
  }

  public void bindComment(Comment comment, Links hatchTaggedLinks) {
    // getRemoved returns a Boolean that may be null, and null counts as not removed. The else
    // branch undoes the gray color a previous deleted comment may have left on this reused view.
    if (comment.getRemoved() != null && comment.getRemoved()) {
      showDeletedText();
      return;
    } else {
      textView.setTextColor(defaultTextColor);
    }

    final String content = comment.getContent();
    if (content == null) {
      // A comment with no content still goes through showText, so the movement method and focus
      // settings stay consistent.
      showText(comment, "");
      return;
    }

    final Links commentTaggedLinks = comment.getLocalTags();
    final Links links;
    // With only hatch links, those are used, and they may be null. With both, the hatch links are
    // merged with the comment's. With only comment links, those are used.
    if (commentTaggedLinks == null) {
      links = hatchTaggedLinks;
    } else if (hatchTaggedLinks != null) {
      links = hatchTaggedLinks.merge(commentTaggedLinks);
    } else {
      links = commentTaggedLinks;
    }

    final int providerColor = ThemeColors.getHighlightColor(theme);
    final Context context = textView.getContext();
    final int highlightColor = ContextCompat.getColor(context, providerColor);
    // The supplier makes a new span on each call, so each highlighted range gets its own span
    // object. It is passed three times below, once for each kind of highlight.
    final Func0<List<Object>> highlightSpans = () -> Collections.singletonList(new ForegroundColorSpan(highlightColor));

    // A comment whose creator is null is treated as not from an official user.
    final boolean officialUser = comment.getCreatedBy() != null && comment.getCreatedBy().isOfficial();
    final ThemeLoader.ThemeRequest builder = spanFactory.buildPage(content, Collections.emptyList(), links,
        highlightSpans, callbacks.getPersonClickAction(),
        highlightSpans, callbacks.getHashtagClickAction(),
        highlightSpans, 0, officialUser
    );
    // The formatter returns a label plus span items, and SpannableUtils.format combines them into
    // the final styled caption.
    final CharSequence caption = SpannableUtils.format(builder.getLabel(), null, builder.getItems());
    showText(comment, comment.isEdited() ? appendEditedMarker(caption) : caption);
  }

  /**
   * Immutable holder for the click actions that a row needs for profile links, mentions and
   * hashtags.
   */
  public static final class Callbacks {
    public final Action1<UserProfile> urlClickAction;
    public final Action1<Mention> personClickAction;
    public final Action1<Hashtag> hashtagClickAction;

    public Callbacks(Action1<UserProfile> urlClickAction, Action1<Mention> personClickAction, Action1<Hashtag> hashtagClickAction) {
      this.urlClickAction = urlClickAction;
      this.personClickAction = personClickAction;
      this.hashtagClickAction = hashtagClickAction;
    }

    public Action1<Hashtag> getHashtagClickAction() {
      return hashtagClickAction;
    }

    public Action1<Mention> getPersonClickAction() {
      return personClickAction;
    }

    public Action1<UserProfile> getUrlClickAction() {
      return urlClickAction;
    }
  }
}
